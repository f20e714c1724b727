/*
 * Shows a message with cancel and OK texts chosen by the caller, sizes the window to three
 * quarters of the screen width, and routes both buttons through one listener that closes the
 * dialog before calling back.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 确认对话框：一句提示和“取消”“确定”两个按钮。Either button closes the dialog and then calls
 * the matching method of the callback.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Kept only to read the display metrics in onCreate.
     */
    private Context context;
    private String msg;
    private String cancelText;
    private String okText;
    /**
     * May be null; then either button just closes the dialog.
     */
    private onClickCallBack clickCallBack;

    public ConfirmDialog(Context context, String msg, String cancelText, String okText,
                         onClickCallBack clickCallBack) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.msg = msg;
        this.cancelText = cancelText;
        this.okText = okText;
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_confirm_dialog);
        TextView tvMsg = (TextView) findViewById(R.id.confirm_dialog_msg);
        TextView tvCancel = (TextView) findViewById(R.id.confirm_dialog_cancel);
        TextView tvOk = (TextView) findViewById(R.id.confirm_dialog_ok);
        tvMsg.setText(msg);
        tvCancel.setText(cancelText);
        tvOk.setText(okText);
        tvCancel.setOnClickListener(onClickListener);
        tvOk.setOnClickListener(onClickListener);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Width is 75 percent of the screen, truncated to whole pixels: a 1080-pixel-wide screen
        // gives 810.
        lp.width = (int) (d.widthPixels * 0.75);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Initialized as a field, so it already exists when onCreate attaches it to both buttons.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is already dismissed when either callback runs.
            dismiss();
            if (clickCallBack == null) {
                return;
            }
            // Only the OK view leads to onConfirm; the cancel view, the only other view using this
            // listener, leads to onCancel.
            if (v.getId() == R.id.confirm_dialog_ok) {
                clickCallBack.onConfirm();
            } else {
                clickCallBack.onCancel();
            }
        }
    };

    /**
     * 对话框按钮的回调
     */
    public interface onClickCallBack {
        void onConfirm();

        void onCancel();
    }
}
