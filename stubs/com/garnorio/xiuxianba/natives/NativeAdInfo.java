// Stand-in for the bundled ad SDK's NativeAdInfo (missing from the first commit); the stand-in ad SDK never delivers one.
package com.garnorio.xiuxianba.natives;

import android.view.View;

/** One in-feed ad. */
public class NativeAdInfo {
    protected String title;
    protected String description;
    protected String iconUrl;
    protected String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** A click on the ad; there is no ad service to report it to. */
    public void onClick(View view) {
    }
}
