// Stand-in for the bundled ad SDK's network helper sub.g.a_2 (missing from the first commit).
package com.garnorio.xiuxianba.sub.g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a_2 {
    private a_2() {
    }

    /** Whether the device has a connected network. */
    public static boolean isConnectInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Deletes the ad SDK's cached files in the folder; the stand-in caches none, so there is nothing to delete. */
    public static void ae(String folder) {
        com.garnorio.xiuxianba.util.AdViewUtil.logInfo("clean " + folder);
    }
}
