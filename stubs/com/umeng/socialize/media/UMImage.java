// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), not served by any registry.
package com.umeng.socialize.media;

import android.content.Context;

/** A picture to share, by URL. */
public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    public UMImage(Context context, String url) {
    }
}
