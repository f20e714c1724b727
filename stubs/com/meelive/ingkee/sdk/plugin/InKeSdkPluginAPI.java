// Stand-in for the InKe live-video plugin (com.meelive.ingkee.sdk.plugin), not served by any registry: live rooms are not available.
package com.meelive.ingkee.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

/** The live-video host: there is no live service here, entering or opening a room only says so. */
public class InKeSdkPluginAPI {
    private InKeSdkPluginAPI() {
    }

    public static void start(Context context, UserInfo userInfo, String roomId) {
        Toast.makeText(context, "直播间暂不可用", Toast.LENGTH_SHORT).show();
    }

    /** Opening one's own room: there is no live service either, so it only says so. */
    public static void createLive(Activity activity, UserInfo userInfo) {
        Toast.makeText(activity, "直播间暂不可用", Toast.LENGTH_SHORT).show();
    }

    public static void preload(Activity activity) {
    }

    public static void dealPay(String orderNumber, boolean paid) {
    }

    public static void logout() {
    }
}
