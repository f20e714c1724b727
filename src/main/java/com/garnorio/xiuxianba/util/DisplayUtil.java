package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 尺寸换算与窗口显示
 */
public class DisplayUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 设置窗口背景透明度（弹出菜单时把背后的页面调暗，1.0f 恢复）。
     * Only an Activity has a window; other contexts are left as they are.
     */
    public static void setBackgroundAlpha(Context context, float bgAlpha) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
