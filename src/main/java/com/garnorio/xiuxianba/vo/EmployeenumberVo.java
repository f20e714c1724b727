/*
 * Work number and shop name, both strings. Jackson fills them through the setters and ignores
 * other keys, so a missing key leaves null.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 技师的工号与店名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EmployeenumberVo {

    private String employeenumber;
    private String sname;

    public EmployeenumberVo() {
    }

    public String getEmployeenumber() {
        return employeenumber;
    }

    public void setEmployeenumber(String employeenumber) {
        this.employeenumber = employeenumber;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
