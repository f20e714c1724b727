/*
 * Carries a text comment with two separate lists of image strings, one private and one public, as
 * a Jackson-mapped bean that skips unknown JSON keys.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseDynamicStateVo {


    private String comment;
    /**
     * Either list stays null when its key is absent from the JSON, so readers must handle null as
     * well as an empty list.
     */
    private List<String> privateImages;
    private List<String> publicImages;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getPrivateImages() {
        return privateImages;
    }

    public void setPrivateImages(List<String> privateImages) {
        this.privateImages = privateImages;
    }

    public List<String> getPublicImages() {
        return publicImages;
    }

    public void setPublicImages(List<String> publicImages) {
        this.publicImages = publicImages;
    }
}
