/*
 * Holds the same account properties as PersonVo except roletype and personsign, mapped by Jackson
 * through getter/setter pairs with unknown keys skipped. Because the property sets overlap, a JSON
 * document shaped for PersonVo binds here too, and its two extra keys are ignored. Unlike
 * PersonVo, it implements Serializable, so instances can also go through Java serialization.
 * Missing keys leave the int, long and double fields at zero and the String fields null.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WxQqLoginVo implements Serializable {

    private int xid;
    private String phonenumber;
    private String nickname;
    private int sex;
    private String birthday;
    private String headerImages;
    /**
     * Jackson names this property access_token from its accessors, keeping the underscore, even
     * though the pair sits at the end of the class.
     */
    private String access_token;
    private String age;
    private String myinvitecode;
    private String xingzuo;
    /**
     * The four counts are doubles and default to 0.0 when their keys are missing.
     */
    private double incomeCount;
    private double allcount;
    private double tgcount;
    private double yhcount;
    /**
     * Stored as a long, and it reads 0 when absent.
     */
    private long updatetime;
    /**
     * Jackson takes the key isJs from getIsJs/setIsJs; as an int, it reads 0 when absent.
     */
    private int isJs;

    public int getXid() {
        return xid;
    }

    public String getMyinvitecode() {
        return myinvitecode;
    }

    public void setMyinvitecode(String myinvitecode) {
        this.myinvitecode = myinvitecode;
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

    public int getIsJs() {
        return isJs;
    }

    public void setIsJs(int isJs) {
        this.isJs = isJs;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
