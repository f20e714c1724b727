/*
 * Carries a message payload: a message type string, the message data, a business data string, an
 * int live type, the sender's name and header image, an int gift and a user id. Jackson maps it
 * through the getter/setter pairs, keeps underscored names such as txt_msgType and msg_data as the
 * JSON keys, and skips unknown keys. It implements Serializable, so instances can also go through
 * Java serialization.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserData implements Serializable {
    private String txt_msgType;

    private String msg_data;

    private String bussinessData;
    private int liveType;
    private String fromName;
    private String fromHeaderImg;

    private int gift;
    /**
     * The user id is a String here, while other classes in this package hold user ids as ints, so
     * values must be converted when they move between them.
     */
    private String userId;

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getGift() {
        return gift;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromHeaderImg() {
        return fromHeaderImg;
    }

    public void setFromHeaderImg(String fromHeaderImg) {
        this.fromHeaderImg = fromHeaderImg;
    }

    public String getBussinessData() {
        return bussinessData;
    }

    public void setBussinessData(String bussinessData) {
        this.bussinessData = bussinessData;
    }

    public String getTxt_msgType() {
        return txt_msgType;
    }

    public void setTxt_msgType(String txt_msgType) {
        this.txt_msgType = txt_msgType;
    }

    public String getMsg_data() {
        return msg_data;
    }

    public void setMsg_data(String msg_data) {
        this.msg_data = msg_data;
    }
}
