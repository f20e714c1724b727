// Stand-in for the bundled ad SDK's sub.g.h (missing from the first commit): its constants.
package com.garnorio.xiuxianba.sub.g;

public class h {
    /** The folder of the ad SDK's cached files. */
    public static final String aC = "adview_cache";

    private h() {
    }
}
