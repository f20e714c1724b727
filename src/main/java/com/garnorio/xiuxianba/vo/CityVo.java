/*
 * Holds one city name for a list row; the empty constructor leaves it null until setCityName is
 * called.
 */
package com.garnorio.xiuxianba.vo;

/**
 * 城市列表的一项
 */
public class CityVo {

    private String cityName;

    public CityVo() {
    }

    public CityVo(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
