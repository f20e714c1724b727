// Stand-in for the Tencent live SDK's log (com.tencent.rtmp): written to the Android log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
