/*
 * Describes one order for display: its id and number, the receiving and sending users with their
 * nicknames and header images, the total cost, the creation time, the type and the state. Jackson
 * maps it through its getter/setter pairs and skips unknown keys, except updatetime, which is kept
 * out of JSON entirely. Type and state are free strings, and nothing here limits them to a fixed
 * set.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Resp_ordersDisPlayInfoVo {

    /**
     * The ids are primitive ints, so a missing id reads as 0.
     */
    private int orderId;
    private int touserid;
    private String toNickName;
    private String toHeaderImg;
    private int fromuserid;
    private String fromNickName;
    private String fromHeaderImg;
    /**
     * An int, so the cost has no fractional part, and it reads 0 when absent.
     */
    private int allcost;
    /**
     * The getter keeps the underscore, so the JSON key is order_createtime, while the other keys
     * are camel case or lower case.
     */
    private String order_createtime;
    private String ordertype;
    private String orderState;
    private String orderNumber;
    /**
     * Because the annotation is on the field, Jackson drops the whole updatetime property, getter
     * and setter included. It is neither written to nor read from JSON, so only Java code can set
     * it.
     */
    @JsonIgnore
    private String  updatetime;

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getTouserid() {
        return touserid;
    }

    public void setTouserid(int touserid) {
        this.touserid = touserid;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getToHeaderImg() {
        return toHeaderImg;
    }

    public void setToHeaderImg(String toHeaderImg) {
        this.toHeaderImg = toHeaderImg;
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

    public String getFromHeaderImg() {
        return fromHeaderImg;
    }

    public void setFromHeaderImg(String fromHeaderImg) {
        this.fromHeaderImg = fromHeaderImg;
    }

    public int getAllcost() {
        return allcost;
    }

    public void setAllcost(int allcost) {
        this.allcost = allcost;
    }

    public String getOrder_createtime() {
        return order_createtime;
    }

    public void setOrder_createtime(String order_createtime) {
        this.order_createtime = order_createtime;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
