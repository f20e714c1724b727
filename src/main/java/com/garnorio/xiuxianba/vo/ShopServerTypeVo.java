/*
 * Describes one service offered by a shop, with an index string, a description and a price, as a
 * Jackson bean held in ShopEnterVo's serverContents list.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopServerTypeVo {

    private String sindex;
    private String sdescribe;
    /**
     * A float, so the price keeps about seven significant digits, and it reads 0.0 when absent.
     */
    private float sprice;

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

    public float getSprice() {
        return sprice;
    }

    public void setSprice(float sprice) {
        this.sprice = sprice;
    }
}
