package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 技师列表的一项（首页、搜索、同城）。cityName is filled when the item is cached for a city.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDisplayVo {

    private int jsId;//技师id
    private String headerImgUrl;//头像路径
    private String nickName;
    private int sex;
    private int age;
    private String distances;
    private int ordersCount;//服务单数
    private long updatetime;//服务上架时间
    private String lat;
    private String lon;
    private int satisfaction;//满意度
    private int lingState;//在线状态，1为在线
    private String cityName;
    private boolean jsRole;//是否是技能小伙伴

    public JSDisplayVo() {
    }

    public int getJsId() {
        return jsId;
    }

    public void setJsId(int jsId) {
        this.jsId = jsId;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public int getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(int ordersCount) {
        this.ordersCount = ordersCount;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(int satisfaction) {
        this.satisfaction = satisfaction;
    }

    public int getLingState() {
        return lingState;
    }

    public void setLingState(int lingState) {
        this.lingState = lingState;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isJsRole() {
        return jsRole;
    }

    public void setJsRole(boolean jsRole) {
        this.jsRole = jsRole;
    }
}
