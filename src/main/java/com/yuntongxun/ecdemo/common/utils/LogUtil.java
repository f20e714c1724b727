package com.yuntongxun.ecdemo.common.utils;

import android.util.Log;

/**
 * Log helper of the IM module; tags are prefixed with "ECDemo.".
 */
public class LogUtil {

    public static final String TAG_PREFIX = "ECDemo.";

    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG_PREFIX + clazz.getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
