/*
 * Lets an activity's window paint the status bar background itself. This happens only on Android
 * 5.0 (Lollipop) and later; earlier versions and a null activity are left untouched.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatebarUtil {

    /**
     * 让状态栏与页面颜色一致：去掉半透明状态栏，由窗口绘制状态栏背景（颜色取主题的 colorPrimaryDark）。
     */
    public static void initSystemBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared before the window takes over drawing the bar, so the bar
        // shows the window's own colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
