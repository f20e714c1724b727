/*
 * Serializable, Jackson-bound order record. It pairs a sender side (from id, nickname, header
 * image and phone) with a receiver side (to id, nickname, header image and phone). It also holds
 * the order's number, state, type, total cost, creation and update times, and one item payload.
 * All members are plain accessors, so the record does no validation and applies no defaults beyond
 * Java's zero and null.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * @功能描述 :我的支出订单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MineZhiChuOrderVo implements Serializable {
	/**
	 * Fixed at 1L, so adding or removing fields does not break reading older serialized instances;
	 * missing fields come back as defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String orderState;//订单状态
	private String orderNumber;//订单编号
	private int touserid;//店铺id和技师id
	private String toPhoneNumber;
	private String toHeaderImg;//店铺和技师头像
	private String toNickName;//店铺和技师昵称
	private String fromPhoneNumber;
	private int fromuserid;//用户id
	private String fromHeaderImg;//用户头像
	private String fromNickName;//用户昵称
	/**
	 * Held as a double, so totals such as 0.1 + 0.2 are not exact decimal amounts.
	 */
	private double allcost;//订单价格
	/**
	 * Jackson derives the JSON name "order_createtime" from the getOrder_createtime accessor, so
	 * the underscore is part of the wire format.
	 */
	private String order_createtime;// --成交订单的时间
	private String ordertype;//订单类型

	 

	private String updatetime;
	/**
	 * A single item object, not a list; a JSON array here would not bind.
	 */
	private ZhiChuOrderItemVo contents;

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

	/**
	 * orderId is declared further down; Java allows accessors to refer to a field declared later
	 * in the class.
	 */
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	private int orderId;


	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	 


	public ZhiChuOrderItemVo getContents() {
		return contents;
	}

	public void setContents(ZhiChuOrderItemVo contents) {
		this.contents = contents;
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

	public double getAllcost() {
		return allcost;
	}

	public void setAllcost(double allcost) {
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

	/**
	 * Static, so Jackson does not treat it as a property and the serialVersionUID is never written
	 * to JSON.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

 }
