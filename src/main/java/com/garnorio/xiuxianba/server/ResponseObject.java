/*
 * Holds a decoded server reply. It carries login results (access token, expiry, customer id), a
 * status code and message, a customer-service number, a manager's id and phone, and advertising
 * switches. Every field is exposed through JavaBean accessors for a JSON mapper to fill.
 */
package com.garnorio.xiuxianba.server;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields do no
 * harm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseObject implements Serializable {

	/**
	 * Unlike the other fields this one is public, so it can be read or written directly as well as
	 * through its accessors.
	 */
	public String Android_AD_SDK;	// 广告平台选择标识

	private String access_token;
	private int customerId; // 客户id
	private String businessParam;
	/**
	 * Starts at 0 and stays 0 when the reply has no responseStatus key.
	 */
	private int responseStatus=0;
	private String responseMsg;
	private int isHy;
	private String customePhone; // 客服电话

	/**
	 * Kept as the raw string; nothing here parses it into a time.
	 */
	private String expires_in; // token过期时间

	private int orderManagerId; // 经理id
	private String orderManagerPhone; // 经理手机号

    /**
     * Primitive flags read false when the reply omits them, and flowAdStep reads 0.
     */
    private boolean whether_show_ad;    // 是否显示广告
    private boolean whether_show_h_ad;
    private int flowAdStep;

	/**
	 * Accessor names keep the underscores so Jackson derives property names matching the
	 * snake_case keys, e.g. getExpires_in maps to expires_in.
	 */
	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public int getOrderManagerId() {
		return orderManagerId;
	}

	public void setOrderManagerId(int orderManagerId) {
		this.orderManagerId = orderManagerId;
	}

	public String getOrderManagerPhone() {
		return orderManagerPhone;
	}

	public void setOrderManagerPhone(String orderManagerPhone) {
		this.orderManagerPhone = orderManagerPhone;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setBusinessParam(String businessParam) {
		this.businessParam = businessParam;
	}

	public String getBusinessParam() {
		return businessParam;
	}

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public int getIsHy() {
		return isHy;
	}

	public void setIsHy(int isHy) {
		this.isHy = isHy;
	}

	public String getCustomePhone() {
		return customePhone;
	}

	public void setCustomePhone(String customePhone) {
		this.customePhone = customePhone;
	}

    public boolean isWhether_show_ad() {
        return whether_show_ad;
    }

    public void setWhether_show_ad(boolean whether_show_ad) {
        this.whether_show_ad = whether_show_ad;
    }

    public boolean isWhether_show_h_ad() {
        return whether_show_h_ad;
    }

    public void setWhether_show_h_ad(boolean whether_show_h_ad) {
        this.whether_show_h_ad = whether_show_h_ad;
    }

    public int getFlowAdStep() {
        return flowAdStep;
    }

    public void setFlowAdStep(int flowAdStep) {
        this.flowAdStep = flowAdStep;
    }

	public String getAndroid_AD_SDK() {
		return Android_AD_SDK;
	}

	public void setAndroid_AD_SDK(String android_AD_SDK) {
		Android_AD_SDK = android_AD_SDK;
	}

}
