package com.yuntongxun.ecdemo.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * Logs the CCPAppManager client user in and out of the IM service and tells the screens by
 * broadcast: ACTION_SDK_CONNECT with int extra "error" (200 connected, -1 failed) after a login,
 * ACTION_LOGOUT after a logout, ACTION_NEW_MESSAGE for a message received. The broadcasts are
 * limited to this app's package.
 */
public class SDKCoreHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    public static final String EXTRA_ERROR = "error";
    /**
     * Ordered, with the sender in extra ChattingActivity.RECIPIENTS: the open chat with the sender
     * shows the message and answers RESULT_OK; else a notification tells of it.
     */
    public static final String ACTION_NEW_MESSAGE = "com.yuntongxun.ECDemo_new_message";

    /** Takes each message delivered to this account (a group's message has no chat screen here). */
    private static final ECDevice.OnChatReceiveListener RECEIVER = new ECDevice.OnChatReceiveListener() {
        @Override
        public void onReceivedMessage(final ECMessage msg) {
            if (!msg.getTo().equals(ECDevice.getLoginUser())) {
                return;
            }
            Context context = XXBApplication.getInstance();
            Intent intent = new Intent(ACTION_NEW_MESSAGE).setPackage(context.getPackageName())
                    .putExtra(ChattingActivity.RECIPIENTS, msg.getFrom());
            context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getResultCode() != Activity.RESULT_OK) {
                        notifyNewMessage(context, msg);
                    }
                }
            }, null, Activity.RESULT_CANCELED, null, null);
        }
    };

    /** Connects the client user; the result comes as the ACTION_SDK_CONNECT broadcast. */
    public static void init(Context context, ECInitParams.LoginMode mode) {
        final Context appContext = context.getApplicationContext();
        ClientUser user = CCPAppManager.getClientUser();
        if (user == null) {
            LogUtil.e(TAG, "init: no client user");
            sendConnectBroadcast(appContext, -1);
            return;
        }
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user.getUserId());
        params.setAppKey(user.getAppKey());
        params.setToken(user.getAppToken());
        params.setAuthType(user.getLoginAuthType());
        params.setMode(mode);
        LogUtil.i(TAG, "login " + user.getUserId() + " mode " + mode);
        ECDevice.setOnChatReceiveListener(RECEIVER);
        ECDevice.login(params, new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                LogUtil.i(TAG, "connect state " + state + " " + error);
                if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                    sendConnectBroadcast(appContext, ECError.SUCCESS);
                } else if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
                    sendConnectBroadcast(appContext, -1);
                }
            }
        });
    }

    public static ECDevice.ECConnectState getConnectState() {
        return ECDevice.getECConnectState();
    }

    /**
     * Disconnects and then sends ACTION_LOGOUT. With isReconnect the client user (if still set)
     * is logged in again afterwards.
     */
    public static void logout(final boolean isReconnect) {
        ECDevice.logout(new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                Context context = XXBApplication.getInstance();
                Intent intent = new Intent(ACTION_LOGOUT);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                if (isReconnect && CCPAppManager.getClientUser() != null) {
                    init(context, ECInitParams.LoginMode.FORCE_LOGIN);
                }
            }
        });
    }

    /**
     * The sender's name over the message's text; tapping it opens the chat with the sender. It
     * sounds and vibrates as the Settings switches say.
     */
    private static void notifyNewMessage(Context context, ECMessage msg) {
        boolean sound = isOn(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND);
        boolean shake = isOn(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE);
        String name = ChattingActivity.peerName(msg);
        int id = msg.getFrom().hashCode();
        Intent chat = CCPAppManager.chattingIntent(context, msg.getFrom(), name, true);
        PendingIntent open = PendingIntent.getActivity(context, id, chat,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setContentTitle(name)
                .setContentText(ChattingActivity.messageText(msg))
                .setAutoCancel(true)
                .setContentIntent(open)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0)
                        | (shake ? Notification.DEFAULT_VIBRATE : 0));
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // a channel keeps the sound and vibration it was made with: one channel for each choice
            NotificationChannel channel = new NotificationChannel("ec_new_msg_" + sound + "_" + shake,
                    context.getString(R.string.ec_new_msg), NotificationManager.IMPORTANCE_HIGH);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(shake);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }
        manager.notify(id, builder.build());
    }

    private static boolean isOn(ECPreferenceSettings setting) {
        return ECPreferences.getSharedPreferences()
                .getBoolean(setting.getId(), (Boolean) setting.getDefaultValue());
    }

    private static void sendConnectBroadcast(Context context, int error) {
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ERROR, error);
        context.sendBroadcast(intent);
    }
}
