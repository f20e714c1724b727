// Stand-in for the JPush SDK (cn.jpush.android.api), not served as a Java library: no push service, setAlias is answered locally.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Push client: there is no push service here, so nothing arrives; an alias is accepted as set. */
public class JPushInterface {
    private JPushInterface() {
    }

    /** The callback hears code 0 (success) and the alias, on the main looper. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }
}
