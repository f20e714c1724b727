// Stand-in for the QQ open SDK (com.tencent.tauth), not served by any registry: sign-in is not rebuilt; login completes at once with the stand-in QQ account of this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The QQ client: one stand-in QQ account is signed in on this device, and login hands out its session. */
public class Tencent {
    /** Seconds a session lasts. */
    static final String EXPIRES_IN = "7776000";

    private static String openId = "QQ00000000000000000000000000000001";
    private static JSONObject profile = profile("QQ用户", "", "男");

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The QQ account that login signs in as from now on (a test may set another). */
    public static void signInAs(String openId, String nickname, String figureurl, String gender) {
        Tencent.openId = openId;
        Tencent.profile = profile(nickname, figureurl, gender);
    }

    /** The profile UserInfo answers for the account with this openid, or null for another account. */
    public static JSONObject profileOf(String openId) {
        return Tencent.openId.equals(openId) ? profile : null;
    }

    private static JSONObject profile(String nickname, String figureurl, String gender) {
        try {
            return new JSONObject().put("ret", 0).put("nickname", nickname).put("figureurl", figureurl)
                    .put("gender", gender);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Valid from login until logout. */
    public boolean isSessionValid() {
        return token.getOpenId() != null && token.getAccessToken() != null;
    }

    /** Signs the device's QQ account in with a new access token; the listener hears onComplete on the main looper. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject values = new JSONObject();
        try {
            values.put("ret", 0).put("openid", openId).put("access_token", UUID.randomUUID().toString())
                    .put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        token.setOpenId(values.optString("openid"));
        token.setAccessToken(values.optString("access_token"), EXPIRES_IN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    /** No QQ screen is opened, so no result comes back through here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
