/*
 * Eight order categories, which Jackson reads and writes by constant name by default.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum OrderType {
    SERVER,DASHANG,PIC,TUIGUANG,HUIYUAN,TOUSU,CHONGZHI,INKE;
}
