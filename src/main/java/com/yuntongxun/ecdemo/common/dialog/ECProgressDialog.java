package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown while the IM module waits (login, logout).
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, int msgRes) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
        setMessage(context.getString(msgRes));
    }
}
