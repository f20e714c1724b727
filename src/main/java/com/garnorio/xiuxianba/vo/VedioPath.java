/*
 * Links a video path and its image to the int id of a user, as a Jackson bean whose JSON keys are
 * vedioimage, vediopath and vediouerid, spelled as the accessors give them.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VedioPath {

    private String vedioimage;
    private String vediopath;
    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    private int vediouerid;

    public String getVedioimage() {
        return vedioimage;
    }

    public void setVedioimage(String vedioimage) {
        this.vedioimage = vedioimage;
    }

    public String getVediopath() {
        return vediopath;
    }

    public void setVediopath(String vediopath) {
        this.vediopath = vediopath;
    }

    public int getVediouerid() {
        return vediouerid;
    }

    public void setVediouerid(int vediouerid) {
        this.vediouerid = vediouerid;
    }
}
