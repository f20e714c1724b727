/*
 * Jackson bean pairing an image path with a type string; the type is free text and is not checked
 * against any set of values.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 店铺图片地址及类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopImageVo {

    private String type;
    private String path;

    public ShopImageVo() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
