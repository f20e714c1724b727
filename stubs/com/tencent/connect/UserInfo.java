// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect), not served by any registry: no QQ sign-in, so the request reports cancel.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/** Reads the signed-in QQ user's profile; without QQ sign-in the listener hears onCancel. */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
