package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 支付宝预支付订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrepayOrderzfbVo {

    /**
     * Jackson bean returned to start an Alipay payment: an order info string with its signature,
     * plus body, subject, order number and the same nested display object as PrepayOrderwxVo.
     * Unknown keys are skipped.
     */
    private String orderInfo;
    /**
     * Unlike PrepayOrderwxVo there are no separate app, nonce or timestamp fields; only orderInfo
     * and this sign are carried.
     */
    private String sign;
    private String body;
    private String subject;
    /**
     * The JSON key is ordernum, the same as in PrepayOrderwxVo.
     */
    private String ordernum;
    private Resp_ordersDisPlayInfoVo resp_ordersDisPlayInfoVo;

    public PrepayOrderzfbVo() {
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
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
