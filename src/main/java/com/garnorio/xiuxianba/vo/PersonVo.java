/*
 * Holds a user's profile and account figures as a plain mutable bean that Jackson maps to and from
 * JSON through its public getter/setter pairs. JSON keys that match no property are skipped rather
 * than raising an error, so a payload may carry more fields than are listed here. Keys missing
 * from the payload leave numeric fields at 0 or 0.0 and String fields null, so a caller cannot
 * tell an absent value from a real zero. Nothing checks or links the values; each setter just
 * stores what it is given.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonVo {

    /**
     * A primitive int, so a payload without this key gives 0 rather than null.
     */
    private int xid;
    private int isJs;

    /**
     * Jackson takes the property name from the getter and setter, so the JSON key keeps its
     * underscore as access_token.
     */
    private String access_token;
    private String phonenumber;
    private String nickname;
    private int sex;
    private String birthday;
    private String headerImages;
    /**
     * Kept as a String, unlike the int sex field, so code that calculates with it must parse it
     * first.
     */
    private String age;
    private String xingzuo;
    /**
     * The four amounts are doubles and stay 0.0 when their keys are missing from the JSON.
     */
    private double incomeCount;
    private double allcount;
    private double tgcount;
    private double yhcount;
    /**
     * Held as a long number rather than as formatted text, unlike birthday.
     */
    private long updatetime;
    private String myinvitecode;
    private String roletype;
    private String personsign;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPersonsign() {
        return personsign;
    }

    public void setPersonsign(String personsign) {
        this.personsign = personsign;
    }

    public String getMyinvitecode() {
        return myinvitecode;
    }

    public void setMyinvitecode(String myinvitecode) {
        this.myinvitecode = myinvitecode;
    }

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    /**
     * Jackson names this property isJs from the getIsJs/setIsJs pair, so the JSON key keeps the is
     * prefix.
     */
    public int getIsJs() {
        return isJs;
    }

    public void setIsJs(int isJs) {
        this.isJs = isJs;
    }

    public int getXid() {
        return xid;
    }

    public void setXid(int xid) {
        this.xid = xid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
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

    public String getHeaderImages() {
        return headerImages;
    }

    public void setHeaderImages(String headerImages) {
        this.headerImages = headerImages;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public double getIncomeCount() {
        return incomeCount;
    }

    public void setIncomeCount(double incomeCount) {
        this.incomeCount = incomeCount;
    }

    public double getAllcount() {
        return allcount;
    }

    public void setAllcount(double allcount) {
        this.allcount = allcount;
    }

    public double getTgcount() {
        return tgcount;
    }

    public void setTgcount(double tgcount) {
        this.tgcount = tgcount;
    }

    public double getYhcount() {
        return yhcount;
    }

    public void setYhcount(double yhcount) {
        this.yhcount = yhcount;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
