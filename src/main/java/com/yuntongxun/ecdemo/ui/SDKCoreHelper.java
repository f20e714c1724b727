package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.content.Intent;

import com.garnorio.xiuxianba.XXBApplication;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * Logs the CCPAppManager client user in and out of the IM service and tells the screens by
 * broadcast: ACTION_SDK_CONNECT with int extra "error" (200 connected, -1 failed) after a login,
 * ACTION_LOGOUT after a logout. The broadcasts are limited to this app's package.
 */
public class SDKCoreHelper {

    private static final String TAG = LogUtil.getLogUtilsTag(SDKCoreHelper.class);

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";
    public static final String EXTRA_ERROR = "error";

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

    private static void sendConnectBroadcast(Context context, int error) {
        Intent intent = new Intent(ACTION_SDK_CONNECT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ERROR, error);
        context.sendBroadcast(intent);
    }
}
