/*
 * Carries an order id with two boolean flags and a reject comment, as a Jackson bean that skips
 * unknown keys.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShouRuRejectOrToushuVo {

    private int orderId;
    /**
     * Jackson names boolean properties from isReceive()/setReceive and isCancel()/setCancel, so
     * the JSON keys are receive and cancel, not isReceive and isCancel. An isReceive key would be
     * ignored and leave the flag false.
     */
    private boolean isReceive;
    private boolean isCancel;
    private String rejectComment;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setReceive(boolean receive) {
        isReceive = receive;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public String getRejectComment() {
        return rejectComment;
    }

    public void setRejectComment(String rejectComment) {
        this.rejectComment = rejectComment;
    }
}
