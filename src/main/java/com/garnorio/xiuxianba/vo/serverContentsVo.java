/*
 * Jackson bean for one service offer: an index, a description and a price, with unknown keys
 * skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 技师的一项服务：序号、描述、价格
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class serverContentsVo {

    /**
     * A String, so when ordered as text "10" comes before "2".
     */
    private String sindex;
    private String sdescribe;
    /**
     * A primitive double; an absent key reads as 0.0.
     */
    private double sprice;

    public serverContentsVo() {
    }

    public String getSindex() {
        return sindex;
    }

    public void setSindex(String sindex) {
        this.sindex = sindex;
    }

    public String getSdescribe() {
        return sdescribe;
    }

    public void setSdescribe(String sdescribe) {
        this.sdescribe = sdescribe;
    }

    public double getSprice() {
        return sprice;
    }

    public void setSprice(double sprice) {
        this.sprice = sprice;
    }
}
