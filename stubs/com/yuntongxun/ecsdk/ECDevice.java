// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The IM connection of this process: one account at a time. Login and logout finish
 * asynchronously; their listeners run on the main thread.
 */
public class ECDevice {

    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface OnECDeviceConnectListener {
        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnChatReceiveListener {
        /** A message delivered to the logged-in account (its copy), on the main thread. */
        void onReceivedMessage(ECMessage msg);
    }

    private static final ECChatManager chatManager = new ECChatManager();
    private static final ECGroupManager groupManager = new ECGroupManager();
    private static volatile ECConnectState connectState = ECConnectState.CONNECT_FAILED;
    private static volatile String loginUser;
    private static volatile OnChatReceiveListener chatReceiveListener;

    /**
     * Connects the account in params. It needs an account id, and for NORMAL_AUTH an app key and
     * token; otherwise the connect fails with ECError.ERROR_PARAMS.
     */
    public static void login(final ECInitParams params, final OnECDeviceConnectListener listener) {
        connectState = ECConnectState.CONNECTING;
        postToMain(new Runnable() {
            @Override
            public void run() {
                ECError error;
                boolean valid = params != null && !TextUtils.isEmpty(params.getUserid());
                if (valid && params.getAuthType() == ECInitParams.LoginAuthType.NORMAL_AUTH) {
                    valid = !TextUtils.isEmpty(params.getAppKey()) && !TextUtils.isEmpty(params.getToken());
                }
                if (valid) {
                    loginUser = params.getUserid();
                    connectState = ECConnectState.CONNECT_SUCCESS;
                    error = new ECError(ECError.SUCCESS, "");
                } else {
                    loginUser = null;
                    connectState = ECConnectState.CONNECT_FAILED;
                    error = new ECError(ECError.ERROR_PARAMS, "account, app key or token missing");
                }
                if (listener != null) {
                    listener.onConnectState(connectState, error);
                }
            }
        });
    }

    /** Disconnects the current account. */
    public static void logout(final OnLogoutListener listener) {
        loginUser = null;
        connectState = ECConnectState.CONNECT_FAILED;
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    public static ECConnectState getECConnectState() {
        return connectState;
    }

    /** The connected account id, or null. */
    public static String getLoginUser() {
        return connectState == ECConnectState.CONNECT_SUCCESS ? loginUser : null;
    }

    /** The listener that gets the messages delivered to the logged-in account; null for none. */
    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatReceiveListener = listener;
    }

    /** Hands a message delivered to account to the receive listener, if that account is logged in. */
    static void received(String account, final ECMessage msg) {
        final OnChatReceiveListener listener = chatReceiveListener;
        if (listener != null && account.equals(getLoginUser())) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onReceivedMessage(msg);
                }
            });
        }
    }

    public static ECChatManager getECChatManager() {
        return chatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return groupManager;
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
