// Stand-in for the bundled ad SDK's AdViewUtil (missing from the first commit): logging.
package com.garnorio.xiuxianba.util;

import android.util.Log;

public class AdViewUtil {
    private static final String TAG = "AdView";

    private AdViewUtil() {
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logWarn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
