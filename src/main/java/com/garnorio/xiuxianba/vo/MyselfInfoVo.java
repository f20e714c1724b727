/*
 * Jackson bean for the user's own profile: identity and avatar, a sign text, photo and service
 * lists, schedule strings, employee and store details, a position and a video with its cover.
 * Unknown keys are skipped; keys absent from the JSON leave references null and primitives 0, so
 * code reading the lists or strings has to allow for null.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资料
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyselfInfoVo {

    private String nickName;
    private String headerImg;
    /**
     * An int code; a missing key reads as 0, which cannot be told apart from a 0 that was sent.
     */
    private int sex;
    /**
     * Held as a String, so the value is kept as sent and not checked or parsed as a number.
     */
    private String age;
    /**
     * A primitive int flag, so it is 0 whenever the key is absent.
     */
    private int isJs;
    private String personSign;
    /**
     * Null when the key is absent; each element is one image string.
     */
    private List<String> personImgs;
    /**
     * Each JSON element is read into a serverContentsVo, whose own unknown keys are skipped as
     * well.
     */
    private List<serverContentsVo> serverContents;
    /**
     * Declared as ArrayList rather than List, so any caller of the setter has to pass an
     * ArrayList.
     */
    private ArrayList<String> serverTimes;
    private String employeeNumber;
    private String storeName;
    private String locationdes;
    /**
     * slat and slon are primitive doubles, so a missing value reads as 0.0, a real point, whereas
     * ShopEnterLocationVo uses Double so absence there is null.
     */
    private double slat;
    private double slon;
    /**
     * videoPath and videoCoverPath are separate strings; nothing in this class keeps them in step.
     */
    private String videoPath;
    private String videoCoverPath;

    public MyselfInfoVo() {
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getIsJs() {
        return isJs;
    }

    public void setIsJs(int isJs) {
        this.isJs = isJs;
    }

    public String getPersonSign() {
        return personSign;
    }

    public void setPersonSign(String personSign) {
        this.personSign = personSign;
    }

    public List<String> getPersonImgs() {
        return personImgs;
    }

    public void setPersonImgs(List<String> personImgs) {
        this.personImgs = personImgs;
    }

    public List<serverContentsVo> getServerContents() {
        return serverContents;
    }

    public void setServerContents(List<serverContentsVo> serverContents) {
        this.serverContents = serverContents;
    }

    public ArrayList<String> getServerTimes() {
        return serverTimes;
    }

    public void setServerTimes(ArrayList<String> serverTimes) {
        this.serverTimes = serverTimes;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLocationdes() {
        return locationdes;
    }

    public void setLocationdes(String locationdes) {
        this.locationdes = locationdes;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}
