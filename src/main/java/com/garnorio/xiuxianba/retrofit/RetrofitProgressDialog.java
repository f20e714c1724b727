package com.garnorio.xiuxianba.retrofit;

import android.content.Context;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;

public class RetrofitProgressDialog {
    private static AligatorProgressDialog aligatorProgressDialog;

    public static void showProgressDialog(Context context) {
        // Each call closes any dialog still showing before replacing the static reference, so
        // dismissProgressDialog only ever has one dialog to close.
        dismissProgressDialog();
        aligatorProgressDialog = new AligatorProgressDialog(context, R.style.aligator_progressDialog);
        if (!aligatorProgressDialog.isShowing()) {
            aligatorProgressDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (aligatorProgressDialog != null && aligatorProgressDialog.isShowing()) {
            aligatorProgressDialog.dismiss();
        }
    }
}
