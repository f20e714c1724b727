/*
 * Carries the validateCode string from a response. Other keys are ignored, and the code is null if
 * absent.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 获取验证码的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetBusinessParam {

    private String validateCode;

    public GetBusinessParam() {
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
