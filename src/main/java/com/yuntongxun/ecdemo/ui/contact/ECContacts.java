package com.yuntongxun.ecdemo.ui.contact;

/**
 * A chat contact: the IM account (a phone number), the name to show and a remark (the app keeps
 * the contact's header image path there).
 */
public class ECContacts {

    private String contactid;
    private String nickname;
    private String remark;
    private int type;

    public ECContacts(String contactid) {
        this.contactid = contactid;
    }

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
