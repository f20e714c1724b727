/*
 * One invitation record with name, phone and xstate, all strings. Jackson fills them and skips
 * unknown keys.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 邀请记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryVo {

    private String name;
    private String phone;
    /**
     * Kept as raw text; nothing here maps it to fixed values.
     */
    private String xstate;//状态

    public HistoryVo() {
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

    public String getXstate() {
        return xstate;
    }

    public void setXstate(String xstate) {
        this.xstate = xstate;
    }
}
