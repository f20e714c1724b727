/*
 * Full profile of a technician for a detail page. It holds identity and contact, role, photos, age
 * and sign, and the store. It also holds separate positions for the store and the technician,
 * counters, follow and paid flags, an online state, a video, and roomId. Jackson binds every field
 * through the getter and setter named after it, so renaming either one changes the JSON key, even
 * for spellings such as vedioimage. Unknown keys are skipped; absent strings and lists stay null
 * and absent numbers 0.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 技师详情。Boolean fields read and write as JSON keys attationed, jsRole and pay.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDetailvo {

    /**
     * Both ids default to 0 when their keys are absent.
     */
    private int jsId;
    private int storeId;
    private String nickName;
    private String phoneNumber;
    private String birthday;
    private boolean jsRole;
    /**
     * A list of plain path strings, whereas newImgPaths holds ImageBean objects, so the two are
     * read differently when shown.
     */
    private List<String> publicImgPaths;//公开的照片
    private int sex;
    private int age;
    /**
     * Kept as text from the server; it is not derived from birthday here.
     */
    private String xingzuo;
    /**
     * distances is a ready-made string; it is not computed here from the two coordinate pairs
     * below.
     */
    private String distances;
    private String personSign;
    private int newsCount;
    /**
     * Jackson builds each ImageBean element from that class's own properties.
     */
    private List<ImageBean> newImgPaths;//最新动态的图片
    private String storeName;
    /**
     * storeLat and storeLon place the store, while jsLat and jsLon place the technician; the two
     * pairs are independent.
     */
    private double storeLat;
    private double storeLon;
    private double jsLat;
    private double jsLon;
    private int orderCount;
    private int commentCount;
    /**
     * A boolean here, while DynamicStateVo keeps its isAttationed flag as an int.
     */
    private boolean attationed;//是否已关注
    private String headerImgPath;
    private boolean pay;//是否已付费
    /**
     * An int code; this class defines no meaning for its values.
     */
    private int lineState;
    /**
     * vedioimage and vediopath are independent strings; nothing here requires one when the other
     * is set.
     */
    private String vedioimage;
    private String vediopath;
    private String roomId;//IM 账号（手机号）

    public JSDetailvo() {
    }

    public int getJsId() {
        return jsId;
    }

    public void setJsId(int jsId) {
        this.jsId = jsId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isJsRole() {
        return jsRole;
    }

    public void setJsRole(boolean jsRole) {
        this.jsRole = jsRole;
    }

    public List<String> getPublicImgPaths() {
        return publicImgPaths;
    }

    public void setPublicImgPaths(List<String> publicImgPaths) {
        this.publicImgPaths = publicImgPaths;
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

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getDistances() {
        return distances;
    }

    public void setDistances(String distances) {
        this.distances = distances;
    }

    public String getPersonSign() {
        return personSign;
    }

    public void setPersonSign(String personSign) {
        this.personSign = personSign;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
    }

    public List<ImageBean> getNewImgPaths() {
        return newImgPaths;
    }

    public void setNewImgPaths(List<ImageBean> newImgPaths) {
        this.newImgPaths = newImgPaths;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getStoreLat() {
        return storeLat;
    }

    public void setStoreLat(double storeLat) {
        this.storeLat = storeLat;
    }

    public double getStoreLon() {
        return storeLon;
    }

    public void setStoreLon(double storeLon) {
        this.storeLon = storeLon;
    }

    public double getJsLat() {
        return jsLat;
    }

    public void setJsLat(double jsLat) {
        this.jsLat = jsLat;
    }

    public double getJsLon() {
        return jsLon;
    }

    public void setJsLon(double jsLon) {
        this.jsLon = jsLon;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isAttationed() {
        return attationed;
    }

    public void setAttationed(boolean attationed) {
        this.attationed = attationed;
    }

    public String getHeaderImgPath() {
        return headerImgPath;
    }

    public void setHeaderImgPath(String headerImgPath) {
        this.headerImgPath = headerImgPath;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public int getLineState() {
        return lineState;
    }

    public void setLineState(int lineState) {
        this.lineState = lineState;
    }

    public String getVedioimage() {
        return vedioimage;
    }

    public void setVedioimage(String vedioimage) {
        this.vedioimage = vedioimage;
    }

    public String getVediopath() {
        return vediopath;
    }

    public void setVediopath(String vediopath) {
        this.vediopath = vediopath;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
