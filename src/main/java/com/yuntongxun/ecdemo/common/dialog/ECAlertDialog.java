package com.yuntongxun.ecdemo.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garnorio.xiuxianba.R;

/**
 * A confirm dialog with a message and two buttons. Either button closes the dialog after its
 * listener (if any) has run.
 */
public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Message from a resource, buttons "取消" (cancelListener) and "确定" (okListener).
     */
    public static ECAlertDialog buildAlert(Context ctx, int msgRes,
                                           DialogInterface.OnClickListener cancelListener,
                                           DialogInterface.OnClickListener okListener) {
        return buildAlert(ctx, ctx.getString(msgRes), ctx.getString(R.string.sure),
                ctx.getString(R.string.ec_dialog_cancel), okListener, cancelListener);
    }

    /**
     * Message and both button texts given: positiveText runs positiveListener, negativeText runs
     * negativeListener.
     */
    public static ECAlertDialog buildAlert(Context ctx, String message, String positiveText,
                                           String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        ECAlertDialog dialog = new ECAlertDialog(ctx);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
        dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
        return dialog;
    }
}
