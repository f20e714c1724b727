/*
 * One image with an int id and two addresses, sourceimg and compressimg. Jackson binds them and
 * ignores extra keys. Either address is null when its key is omitted, and id defaults to 0.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一张图片：原图与压缩图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Images {

    private int id;
    private String sourceimg;
    private String compressimg;

    public Images() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourceimg() {
        return sourceimg;
    }

    public void setSourceimg(String sourceimg) {
        this.sourceimg = sourceimg;
    }

    public String getCompressimg() {
        return compressimg;
    }

    public void setCompressimg(String compressimg) {
        this.compressimg = compressimg;
    }
}
