/*
 * Evaluation sent when an order is finished: the order id, the comment text and a satisfaction
 * value. Jackson binds these and ignores unknown keys. No range is checked on satisfaction, so any
 * int is stored as given.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 完成订单时提交的评价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompeleteOrderVo {

    private int orderId;
    private String comment;
    private int satisfaction;

    public CompeleteOrderVo() {
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }
}
