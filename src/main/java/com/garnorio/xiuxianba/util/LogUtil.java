package com.garnorio.xiuxianba.util;

import android.util.Log;

/**
 * 封装一层log操作类
 */
public class LogUtil {
    /** Tag */
    public static final String TAG = "ECSDK_Demo";
    /** 是否发布版本 */
    private static boolean released = false;

    /**
     * I级别的Log
     *
     * @param TAG
     * @param msg
     *            Log.i(String tag, String msg) 以 info 级别输出日志
     */
    public static void i(String TAG, String msg) {
        // released is private and nothing in this class sets it, so every non-null message is
        // written. Null messages are dropped before reaching Log.
        if (!released && msg != null) {
            Log.i(TAG, msg);
        }
    }

    /**
     * e级别log
     *
     * @param TAG
     * @param msg
     *            Log.e(String tag, String msg)
     */
    public static void e(String TAG, String msg) {
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Only msg is written; the Throwable is not passed to Log.
     */
    public static void e(String TAG, String msg, Throwable e) {
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * e级log
     *
     * @param TAG
     * @param msg
     */
    public static void d(String TAG, String msg) {
        // Debug messages are written at error level, like v, w and wtf below.
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * v级别log,以e级输出
     *
     * @param TAG
     * @param msg
     */
    public static void v(String TAG, String msg) {
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * w级别log,以e级输出
     *
     * @param TAG
     * @param msg
     */
    public static void w(String TAG, String msg) {
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * wtf级别log,以e级输出
     *
     * @param TAG
     * @param msg
     */
    public static void wtf(String TAG, String msg) {
        if (!released && msg != null) {
            Log.e(TAG, msg);
        }
    }

	/**
     * @param clazz
     * @return 根据类名获取logTag
     */
    public static String getLogUtilsTag(Class<? extends Object> clazz) {
        // For example, HasImagesManager gives "ECSDK_Demo.HasImagesManager".
        return LogUtil.TAG + "." + clazz.getSimpleName();
    }

}
