/*
 * Holds the IM login account. The user id is fixed at construction; the name, app key, app token
 * and login auth type are set afterwards. Every field except the id starts out null, apart from
 * the auth type, which defaults to NORMAL_AUTH.
 */
package com.yuntongxun.ecdemo.core;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * The account this device logs into the IM service with: the user's phone number plus the app
 * credentials.
 */
public class ClientUser {

    private String userId;
    private String userName;
    private String appKey;
    private String appToken;
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    @Override
    public String toString() {
        // Leaves out the app key and token, so logging this object does not print them.
        return "ClientUser{userId=" + userId + ", userName=" + userName + "}";
    }
}
