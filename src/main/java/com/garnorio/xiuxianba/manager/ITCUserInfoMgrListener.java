package com.garnorio.xiuxianba.manager;

/**
 * TCUserInfo管理类回调，用于设置、获取用户信息接口回包通知
 */
public interface ITCUserInfoMgrListener {

    /**
     * 查询用户信息回包
     **/
    void OnQueryUserInfo(int errCode, String userInfo);

    /**
     *  设置用户信息回包
     **/
    void OnSetUserInfo(int errCode, String msg);
}
