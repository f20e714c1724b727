// Stand-in for the Alipay SDK PayTask (com.alipay.sdk.app; the served AAR needs the Alipay app and its merged resources): no payment service here, every payment answers failed (not 9000).
package com.alipay.sdk.app;

import android.app.Activity;

/** A payment through Alipay; the stand-in never pays. */
public class PayTask {
    static final String UNPAID_RESULT = "resultStatus={4000};result={};memo={支付服务不可用}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID_RESULT;
    }
}
