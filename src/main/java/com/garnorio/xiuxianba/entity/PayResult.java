package com.garnorio.xiuxianba.entity;

import android.text.TextUtils;

/**
 * 支付宝支付结果。Parses the result string the pay call returns, of the form
 * resultStatus={9000};result={...};memo={...} (the memo is not kept).
 * A missing part reads as null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = valueOf(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result=")) {
                result = valueOf(resultParam, "result");
            }
        }
    }

    /**
     * 取出 key={value} 中的 value
     */
    private String valueOf(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix)) {
            return null;
        }
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return content.substring(prefix.length());
        }
        return content.substring(prefix.length(), end);
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the result
     */
    public String getResult() {
        return result;
    }
}
