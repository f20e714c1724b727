/*
 * Holds a named place with a distance string, latitude, longitude and a description. Its only
 * constructor takes all five values, so Java code builds it in one step, and Jackson writes it out
 * through the getters.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopLocationVo {

    private String locationname;
    /**
     * The distance is kept as text, not as a number, so it must be parsed before it can be
     * compared or sorted numerically.
     */
    private String locationdistance;
    private double lat;
    private double lon;
    private String locationdes;

    /**
     * Lat and lon arrive boxed and are unboxed into primitive fields, so passing null throws
     * NullPointerException; setLat and setLon behave the same way.
     */
    public ShopLocationVo(String name,String diance,Double lat,Double lon,String locationdes){
        this.locationname = name;
        this.locationdistance = diance;
        this.lat = lat;
        this.lon = lon;
        this.locationdes = locationdes;
    }

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getLocationdistance() {
        return locationdistance;
    }

    public void setLocationdistance(String locationdistance) {
        this.locationdistance = locationdistance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public double getLon() {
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
