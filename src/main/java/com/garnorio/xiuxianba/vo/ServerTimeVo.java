/*
 * Represents one schedule item with its sid, item text, order state, order id and sending user id,
 * and WorktimeItemVo holds lists of it for each day. Three more fields, the service type, the
 * price and the description, are kept out of JSON in both directions. They carry values only when
 * Java code sets them.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerTimeVo {

    private String scheduleItem;
    private int sid;
    private String orderState;

    private int orderId;
    private int fromUserId;
    /**
     * Annotated on the field, so Jackson ignores the whole property in both directions even though
     * public accessors exist; the same holds for sPrice and descript below.
     */
    @JsonIgnore
    private String serverType;
    @JsonIgnore
    private double sPrice;
    @JsonIgnore
    private String descript;

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public double getsPrice() {
        return sPrice;
    }

    public void setsPrice(double sPrice) {
        this.sPrice = sPrice;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getScheduleItem() {
        return scheduleItem;
    }

    public void setScheduleItem(String scheduleItem) {
        this.scheduleItem = scheduleItem;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }
}
