package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 微信预支付订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrepayOrderwxVo {

    /**
     * Jackson bean returned to start a WeChat payment: the app and merchant ids, prepay id, nonce,
     * timestamp and signature of a WeChat app payment request, plus body, subject, order number
     * and a nested display object for the order. Unknown keys are skipped.
     */
    private String appid;
    private String mchid;
    private String prepayid;
    /**
     * The underscore is part of the JSON key nonce_str, so renaming the field's getter would stop
     * it binding.
     */
    private String nonce_str;
    /**
     * Held as a String so the value reaches the payment request exactly as it was signed;
     * reformatting it would no longer match the signature.
     */
    private String timestamp;
    /**
     * The signature covers the other payment fields as sent, so those values have to be passed on
     * unchanged.
     */
    private String sign;
    private String body;
    private String subject;
    private String ordernum;
    /**
     * The getter name makes the JSON key resp_ordersDisPlayInfoVo; the same nested type appears in
     * PrepayOrderzfbVo.
     */
    private Resp_ordersDisPlayInfoVo resp_ordersDisPlayInfoVo;

    public PrepayOrderwxVo() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public Resp_ordersDisPlayInfoVo getResp_ordersDisPlayInfoVo() {
        return resp_ordersDisPlayInfoVo;
    }

    public void setResp_ordersDisPlayInfoVo(Resp_ordersDisPlayInfoVo resp_ordersDisPlayInfoVo) {
        this.resp_ordersDisPlayInfoVo = resp_ordersDisPlayInfoVo;
    }
}
