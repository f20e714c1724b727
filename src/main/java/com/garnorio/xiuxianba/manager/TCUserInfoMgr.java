package com.garnorio.xiuxianba.manager;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

/**
 * 直播用户信息：the host's details a live room is opened with. The cover picture is kept in the
 * preferences ("tc_cover_pic"), so the next live setting starts with it; the host's nickname, which
 * the live screen shows, lives as long as the process. The head picture, id and location are not
 * kept: nothing here shows them (the live screen gets the location as an extra).
 */
public class TCUserInfoMgr {

    private static TCUserInfoMgr instance;

    private String nickName;

    private TCUserInfoMgr() {
    }

    public static synchronized TCUserInfoMgr getInstance() {
        if (instance == null) {
            instance = new TCUserInfoMgr();
        }
        return instance;
    }

    public String getCoverPic() {
        return (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "tc_cover_pic", "");
    }

    public void setUserCoverPic(String coverPic) {
        FreebarSharedPreferences.saveData(XXBApplication.getInstance(), "tc_cover_pic", coverPic);
    }

    /**
     * In the live demo this stored the host's location on Tencent's profile server. This app has no
     * such server and nothing reads the location back (the live screen gets it as an extra), so
     * there is nothing to keep and nothing that can fail: the listener hears OnSetUserInfo(0, "").
     */
    public void setLocation(String location, double latitude, double longitude, ITCUserInfoMgrListener listener) {
        if (listener != null) {
            listener.OnSetUserInfo(0, "");
        }
    }

    /** Not kept: nothing shows the host's head picture (see the class comment). */
    public void setUserHeadPic(String headPic) {
    }

    public void setUserNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    /** Not kept: nothing reads the host's id back. */
    public void setUserId(String userId) {
    }
}
