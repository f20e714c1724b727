// Stand-in for the InKe live-video plugin (com.meelive.ingkee.sdk.plugin), not served by any registry: its rooms are a plain stand-in screen (InKeRoomActivity) with no live video.
package com.meelive.ingkee.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

/**
 * The live-video host. Its rooms' purchase and share buttons call the hooks the app registers;
 * dealPay hands the outcome of a purchase back to the room.
 */
public class InKeSdkPluginAPI {

    /** What the app does for a room's purchase (money in fen) and share buttons. */
    public interface Hooks {
        void onPay(Activity room, int money);

        void onShare(Activity room, String platform, String text, String content, String picUrl, String url);
    }

    static Hooks hooks;

    private InKeSdkPluginAPI() {
    }

    public static void setHooks(Hooks appHooks) {
        hooks = appHooks;
    }

    /** Enters the room roomId as this viewer. */
    public static void start(Context context, UserInfo userInfo, String roomId) {
        Intent intent = new Intent(context, InKeRoomActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("nickname", userInfo.nickname);
        intent.putExtra("portrait", userInfo.portrait);
        context.startActivity(intent);
    }

    /** Opens the user's own room, which has the user's id. */
    public static void createLive(Activity activity, UserInfo userInfo) {
        start(activity, userInfo, userInfo.uId);
    }

    public static void preload(Activity activity) {
    }

    /** The app's answer for a purchase: the room that is open shows it. */
    public static void dealPay(String orderNumber, boolean paid) {
        if (InKeRoomActivity.open != null) {
            InKeRoomActivity.open.payAnswered(orderNumber, paid);
        }
    }

    public static void logout() {
    }
}
