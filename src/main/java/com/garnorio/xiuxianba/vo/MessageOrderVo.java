/*
 * Jackson bean for the order details attached to a chat message; unknown JSON keys are skipped,
 * and keys absent from the JSON leave the strings null and the numbers 0. Bean property names come
 * from the getters, so spellings such as order_createtime, ordertype and fromuserid are the JSON
 * keys and must match them exactly.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 聊天消息里附带的订单信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageOrderVo {

    private String orderNumber;
    private String ordertype;
    /**
     * Kept as a String, so no date parsing happens here and the text stays as the sender supplied
     * it.
     */
    private String order_createtime;
    private int fromuserid;
    private String fromNickName;
    private String fromPhoneNumber;
    private String toPhoneNumber;
    /**
     * Unlike MembersType.price this is a double, so a value such as 12345.0 fen (123.45 in the
     * main unit) can also carry a fraction.
     */
    private double allcost;//订单价格（分）

    public MessageOrderVo() {
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getOrder_createtime() {
        return order_createtime;
    }

    public void setOrder_createtime(String order_createtime) {
        this.order_createtime = order_createtime;
    }

    public int getFromuserid() {
        return fromuserid;
    }

    public void setFromuserid(int fromuserid) {
        this.fromuserid = fromuserid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getFromPhoneNumber() {
        return fromPhoneNumber;
    }

    public void setFromPhoneNumber(String fromPhoneNumber) {
        this.fromPhoneNumber = fromPhoneNumber;
    }

    public String getToPhoneNumber() {
        return toPhoneNumber;
    }

    public void setToPhoneNumber(String toPhoneNumber) {
        this.toPhoneNumber = toPhoneNumber;
    }

    public double getAllcost() {
        return allcost;
    }

    public void setAllcost(double allcost) {
        this.allcost = allcost;
    }
}
