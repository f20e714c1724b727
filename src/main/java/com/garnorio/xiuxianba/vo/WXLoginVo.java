/*
 * Bean holding the openid, unionid and access token from a WeChat login; it is Serializable so it
 * can travel in an Intent extra, and Jackson can fill it with unknown keys skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 微信授权登录的结果，作为 Serializable extra 在页面间传递
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WXLoginVo implements Serializable {

    /**
     * A fixed value, so Java serialization treats builds of the class with the same value as
     * compatible; all three fields are Strings, which serialize as they are.
     */
    private static final long serialVersionUID = 1L;

    private String openid;
    private String unionid;
    private String access_token;

    public WXLoginVo() {
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
