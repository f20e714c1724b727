/*
 * Path of an uploaded image with its type, both strings taken as they are from JSON. No allowed
 * values of type are defined here, and unknown keys are ignored.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上传的图片地址及类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagePathVo {

    private String type;
    private String path;

    public ImagePathVo() {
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
