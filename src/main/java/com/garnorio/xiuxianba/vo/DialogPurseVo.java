/*
 * Row for the withdrawal-account dialog, holding a bank name and a bank number. The two-argument
 * constructor fills both; the empty one leaves them null for the setters.
 */
package com.garnorio.xiuxianba.vo;

/**
 * 选择提现账户对话框的一项
 */
public class DialogPurseVo {

    private String bankname;
    private String banknum;

    public DialogPurseVo() {
    }

    public DialogPurseVo(String bankname, String banknum) {
        this.bankname = bankname;
        this.banknum = banknum;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBanknum() {
        return banknum;
    }

    public void setBanknum(String banknum) {
        this.banknum = banknum;
    }
}
