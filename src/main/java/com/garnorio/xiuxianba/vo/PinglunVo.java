/*
 * Jackson bean for one review: the reviewer's id, nickname, avatar and phone number, the review
 * text, a satisfaction score and a time. Unknown keys are skipped and absent ones leave null or 0.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 技师收到的一条评价
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PinglunVo {

    private int userId;
    private String nickname;
    private String headerImg;
    /**
     * Kept as a String, so leading zeros and a plus sign survive.
     */
    private String phonenumber;
    private String comment;
    /**
     * An int score whose range is not checked here; whatever the JSON holds is kept.
     */
    private int satisfaction;
    /**
     * Stored as a long number; no conversion to a date is done in this class.
     */
    private long updatetime;

    public PinglunVo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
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

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
