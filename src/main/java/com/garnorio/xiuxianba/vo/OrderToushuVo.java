/*
 * Jackson bean for a complaint: the id of the user complained about and the reason text.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 投诉
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderToushuVo {

    /**
     * An int, so an absent key reads as 0 and no null check is possible.
     */
    private int toUserId;
    private String resation;//投诉原因

    public OrderToushuVo() {
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getResation() {
        return resation;
    }

    public void setResation(String resation) {
        this.resation = resation;
    }
}
