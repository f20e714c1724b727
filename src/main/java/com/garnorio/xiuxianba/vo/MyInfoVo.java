/*
 * Mutable holder for one row of the profile-editing list: a nickname plus three tag strings,
 * filled through setters after the no-argument constructor. It carries no Jackson annotation, so
 * Jackson's default of failing on unknown keys would apply if it were read from JSON.
 */
package com.garnorio.xiuxianba.vo;

/**
 * 资料编辑列表的一项
 */
public class MyInfoVo {

    private String nickname;
    private String signTag;
    private String timeTag;
    private String typeTag;

    public MyInfoVo() {
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignTag() {
        return signTag;
    }

    public void setSignTag(String signTag) {
        this.signTag = signTag;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public String getTypeTag() {
        return typeTag;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }
}
