/*
 * Jackson bean for the profile fields submitted when the user edits their own data. Its fields
 * parallel those of MyselfInfoVo under other names and types (personalSign, scheduleTimes,
 * serverContent of ShopServerTypeVo, wallImges, and a nested VedioPath instead of two path
 * strings), so the JSON keys of the two classes differ and one cannot be read as the other.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改我的资料时提交的内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyselfInformationVo {

    private String nickName;
    private String headerImg;
    private String personalSign;
    /**
     * Declared as ArrayList, so a caller of the setter must supply an ArrayList; Jackson builds
     * one when reading.
     */
    private ArrayList<String> scheduleTimes;
    /**
     * Elements are ShopServerTypeVo, not the serverContentsVo used by MyselfInfoVo.
     */
    private List<ShopServerTypeVo> serverContent;
    private List<String> wallImges;
    /**
     * Primitive doubles, so an unset position stays 0.0 and cannot be told apart from a sent zero.
     */
    private double slat;
    private double slon;
    private String employeeNumber;
    private String locationdes;
    private String storeName;
    /**
     * Nested object read from its own JSON object; it is null when the key is missing or null.
     */
    private VedioPath vdpath;

    public MyselfInformationVo() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public ArrayList<String> getScheduleTimes() {
        return scheduleTimes;
    }

    public void setScheduleTimes(ArrayList<String> scheduleTimes) {
        this.scheduleTimes = scheduleTimes;
    }

    public List<ShopServerTypeVo> getServerContent() {
        return serverContent;
    }

    public void setServerContent(List<ShopServerTypeVo> serverContent) {
        this.serverContent = serverContent;
    }

    public List<String> getWallImges() {
        return wallImges;
    }

    public void setWallImges(List<String> wallImges) {
        this.wallImges = wallImges;
    }

    public double getSlat() {
        return slat;
    }

    public void setSlat(double slat) {
        this.slat = slat;
    }

    public double getSlon() {
        return slon;
    }

    public void setSlon(double slon) {
        this.slon = slon;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getLocationdes() {
        return locationdes;
    }

    public void setLocationdes(String locationdes) {
        this.locationdes = locationdes;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public VedioPath getVdpath() {
        return vdpath;
    }

    public void setVdpath(VedioPath vdpath) {
        this.vdpath = vdpath;
    }
}
