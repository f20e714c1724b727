/*
 * Jackson bean for a place: latitude, longitude and an address string.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 位置：纬度、经度、地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopEnterLocationVo {

    /**
     * Boxed Double, so a key missing from the JSON stays null instead of 0.0; unboxing a null into
     * a double throws NullPointerException.
     */
    private Double lat;
    private Double lon;
    private String locationdes;

    public ShopEnterLocationVo() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getLocationdes() {
        return locationdes;
    }

    public void setLocationdes(String locationdes) {
        this.locationdes = locationdes;
    }
}
