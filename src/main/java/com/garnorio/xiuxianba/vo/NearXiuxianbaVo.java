/*
 * Jackson bean for one nearby shop in a list: name, distance text, registered count, coordinates
 * and address, with unknown keys skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 附近的休闲吧（店铺）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearXiuxianbaVo {

    private String name;
    /**
     * A String, so the distance arrives already formatted and is not computed from lat and lon
     * here.
     */
    private String distances;
    private int jsCount;//已注册的技师数
    /**
     * lat and lon are primitive doubles, so a shop sent without coordinates reads as 0.0, 0.0
     * rather than as missing.
     */
    private double lat;
    private double lon;
    private String locationdes;

    public NearXiuxianbaVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public int getJsCount() {
        return jsCount;
    }

    public void setJsCount(int jsCount) {
        this.jsCount = jsCount;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLocationdes() {
        return locationdes;
    }

    public void setLocationdes(String locationdes) {
        this.locationdes = locationdes;
    }
}
