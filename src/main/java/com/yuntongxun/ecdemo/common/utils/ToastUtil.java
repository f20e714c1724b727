/*
 * Shows toasts through the application instance, so callers need no Context; the one-argument form
 * uses the short duration.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.widget.Toast;

import com.garnorio.xiuxianba.XXBApplication;

/**
 * Shows toasts on the application context.
 */
public class ToastUtil {

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String msg, int duration) {
        Toast.makeText(XXBApplication.getInstance(), msg, duration).show();
    }
}
