// Stand-in for the Umeng share SDK's UMWeb (com.umeng.socialize.media), not served by any registry.
package com.umeng.socialize.media;

/** A web page to share, with its title, thumbnail and description. */
public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
