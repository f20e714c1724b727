/*
 * Bean for a withdrawal account. Jackson reads and writes its five String fields through the
 * getters and setters named after them. ignoreUnknown = true makes extra JSON keys be skipped
 * rather than fail the parse, and a missing key leaves its field null.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 提现账户
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountVo {

    private String account;//户名
    private String bank;
    private String city;
    private String cnumber;//银行卡号
    private String zhifubaoNum;

    /**
     * Jackson needs this no-argument constructor to create the object before calling the setters.
     */
    public AccountVo() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCnumber() {
        return cnumber;
    }

    public void setCnumber(String cnumber) {
        this.cnumber = cnumber;
    }

    public String getZhifubaoNum() {
        return zhifubaoNum;
    }

    public void setZhifubaoNum(String zhifubaoNum) {
        this.zhifubaoNum = zhifubaoNum;
    }
}
