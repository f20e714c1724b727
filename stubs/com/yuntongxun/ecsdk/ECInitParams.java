// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

/**
 * Login parameters for {@link ECDevice#login}.
 */
public class ECInitParams {

    /** How the account proves itself. NORMAL_AUTH: account + app key + token. */
    public enum LoginAuthType {
        NORMAL_AUTH
    }

    /** FORCE_LOGIN replaces a session of the same account; AUTO keeps a running one. */
    public enum LoginMode {
        AUTO, FORCE_LOGIN
    }

    private String userid;
    private String appKey;
    private String token;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
    private LoginMode mode = LoginMode.AUTO;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    public LoginMode getMode() {
        return mode;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }
}
