/*
 * Jackson bean for the nickname, avatar and gender taken from a QQ user-info reply; every other
 * key in that reply is skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * QQ 用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QQInfoVo {

    private String nickname;
    private String figureurl;//头像
    /**
     * Gender arrives as text here, not as the int that MyselfInfoVo.sex holds.
     */
    private String gender;//"男"或"女"

    public QQInfoVo() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
