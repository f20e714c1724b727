/*
 * Live-streaming helpers. One opens the system overlay-permission page when drawing over other
 * apps is not allowed. Another counts characters with non-ASCII ones weighted double, and the last
 * forwards the network check to NetUtil.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;

/**
 * 直播相关的小工具。
 */
public class TCUtils {

    /**
     * 录屏直播要在其他应用上层显示：没有悬浮窗权限时打开系统的授权页面。
     */
    public static void checkFloatWindowPermission(Activity activity) throws IOException {
        // Overlay permission is a runtime setting only from Android 6.0 (M); below that nothing is
        // opened. The package: URI points the settings screen at this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }

    /**
     * 字符数：汉字等非 ASCII 字符算 2 个，其余算 1 个。For example "直播ab" counts 6.
     */
    public static int getCharacterNum(String content) {
        if (content == null) {
            return 0;
        }
        int num = 0;
        for (int i = 0; i < content.length(); i++) {
            // Any char above 0x7F adds 2, not only Chinese ones. A null string counts 0, as an
            // empty one does.
            num += content.charAt(i) > 0x7F ? 2 : 1;
        }
        return num;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
