/*
 * Bundles a shop's service list (ShopServerTypeVo), store record (ShopStoreVo), images
 * (ShopImageVo) and location (ShopEnterLocationVo) into one Jackson-mapped object. A single JSON
 * document therefore carries all four as nested objects and arrays, and unknown keys are skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopEnterVo {

    private List<ShopServerTypeVo> serverContents;
    private ShopStoreVo xstore;
    /**
     * The key is spelled storeImags, as the accessors give it; a payload that uses any other
     * spelling leaves this null, because unknown keys are silently ignored.
     */
    private List<ShopImageVo> storeImags;
    private ShopEnterLocationVo location;

    public List<ShopServerTypeVo> getServerContents() {
        return serverContents;
    }

    public void setServerContents(List<ShopServerTypeVo> serverContents) {
        this.serverContents = serverContents;
    }

    public ShopStoreVo getXstore() {
        return xstore;
    }

    public void setXstore(ShopStoreVo xstore) {
        this.xstore = xstore;
    }

    public List<ShopImageVo> getStoreImags() {
        return storeImags;
    }

    public void setStoreImags(List<ShopImageVo> storeImags) {
        this.storeImags = storeImags;
    }

    public ShopEnterLocationVo getLocation() {
        return location;
    }

    public void setLocation(ShopEnterLocationVo location) {
        this.location = location;
    }
}
