/*
 * Jackson bean with a store's name and its working hours.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 店铺名称与营业时间
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopStoreVo {

    private String name;
    /**
     * One String, so the hours are kept as text and not parsed into times here.
     */
    private String worktime;

    public ShopStoreVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
