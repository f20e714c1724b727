/*
 * A post as parsed from the server. It holds the text and creation time, the author's profile
 * (nickname, sex, birthday, age, avatar), the position and a distance, and the image list. It also
 * holds a comment count, two amounts and a follow flag. Jackson binds each field through the
 * getter and setter of the same name, so renaming either changes the JSON key; unknown keys are
 * skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 动态（帖子）。Parsed from the server and cached through DynamicStatePo; the image list is
 * kept here as objects and in the Po as JSON text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicStateVo {

    private String commentinfo;//动态内容
    private long createtime;//发布时间
    private String nickname;
    /**
     * sex is an int code; this class defines no mapping for its values.
     */
    private int sex;
    private String birthday;
    private int userId;
    /**
     * lat and lon default to 0 when absent, so a position of 0,0 cannot be told apart from a
     * missing one.
     */
    private double lat;
    private double lon;
    /**
     * Stays null, not empty, when the key is absent, so check it before iterating.
     */
    private List<NewsImageVo> newsImgInfos;//图片
    private String userHeaderPath;//头像
    /**
     * age and birthday are separate fields, and nothing here keeps them consistent.
     */
    private int age;
    /**
     * distances is text taken from the server; it is not computed here from lat and lon.
     */
    private String distances;
    private int commentCount;
    /**
     * daShang and jfCount are doubles, while commentCount and the ids are ints.
     */
    private double daShang;//打赏总额
    /**
     * The JSON key is newId, taken from getNewId and setNewId.
     */
    private int newId;//动态id
    /**
     * Kept as an int rather than a boolean; it holds whatever number the server sends, or 0 when
     * missing.
     */
    private int isAttationed;//是否已关注
    private double jfCount;//解封私密图的金额

    public DynamicStateVo() {
    }

    public String getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(String commentinfo) {
        this.commentinfo = commentinfo;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public List<NewsImageVo> getNewsImgInfos() {
        return newsImgInfos;
    }

    public void setNewsImgInfos(List<NewsImageVo> newsImgInfos) {
        this.newsImgInfos = newsImgInfos;
    }

    public String getUserHeaderPath() {
        return userHeaderPath;
    }

    public void setUserHeaderPath(String userHeaderPath) {
        this.userHeaderPath = userHeaderPath;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public double getDaShang() {
        return daShang;
    }

    public void setDaShang(double daShang) {
        this.daShang = daShang;
    }

    public int getNewId() {
        return newId;
    }

    public void setNewId(int newId) {
        this.newId = newId;
    }

    public int getIsAttationed() {
        return isAttationed;
    }

    public void setIsAttationed(int isAttationed) {
        this.isAttationed = isAttationed;
    }

    public double getJfCount() {
        return jfCount;
    }

    public void setJfCount(double jfCount) {
        this.jfCount = jfCount;
    }
}
