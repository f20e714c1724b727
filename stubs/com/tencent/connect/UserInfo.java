// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect), not served by any registry: answers the profile of the stand-in QQ account the token's session belongs to.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/** Reads the signed-in QQ user's profile (nickname, figureurl, gender "男"/"女"). */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The listener hears the profile on the main looper, or onError without a session of the account. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = token.getAccessToken() == null ? null : Tencent.profileOf(token.getOpenId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError());
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }
}
