package com.garnorio.xiuxianba.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 直播间信息：one live room or replay of the live lists, as the server sends it. The list code
 * reads the public fields directly; Jackson binds them by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TCLiveInfo {

    /** The id of the user who streams. */
    public int userid;
    /** The IM group of the room. */
    public String groupid;
    public String id;
    public String playurl;
    public String title;
    public String frontcover;
    public String location;
    public String nickName;
    public String headerImg;
    public int watchcount;
    public int praisecount;
    /** "Y": live now; "N": a replay. */
    public String liveorreturn;
    public String updatetime;
    /** For a replay, a JSON object: jfmoney (unlock price in fen), jfbackvedio ("Y"/"N"), vediourl (a JSON array of URLs, as text). */
    public String backvedio;
    /** Whether the current user has paid to unlock this replay. */
    public boolean haspay;

    public int getUserid() {
        return userid;
    }

    public String getId() {
        return id;
    }

    public String getLiveorreturn() {
        return liveorreturn;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getBackvedio() {
        return backvedio;
    }

    public boolean isHaspay() {
        return haspay;
    }
}
