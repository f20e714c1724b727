// Stand-in for the image library's log (com.taobao.tcommon.log.FLog), not served by any registry: it writes to Android's log.
package com.taobao.tcommon.log;

import android.util.Log;

public class FLog {
    private FLog() {
    }

    /** Debug line; the message is a String.format pattern. */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
