/*
 * A contact to invite, with name and phone as strings. The phone's format is not checked here, and
 * unknown JSON keys are ignored.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 邀请的联系人
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteVo {

    private String name;
    private String phone;

    public InviteVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
