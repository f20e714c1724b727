/*
 * One booked time slot, holding the time text, service description, price and sid. The fields are
 * plain Jackson properties; unknown keys are ignored, and absent numbers default to 0.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 预约提交的一个时间段：时间、服务内容、价格
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentsVo {

    private String time;
    private String serverDesc;
    /**
     * No check is made here, so zero or negative prices are stored as given.
     */
    private double prices;
    private int sid;

    public ContentsVo() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getServerDesc() {
        return serverDesc;
    }

    public void setServerDesc(String serverDesc) {
        this.serverDesc = serverDesc;
    }

    public double getPrices() {
        return prices;
    }

    public void setPrices(double prices) {
        this.prices = prices;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
