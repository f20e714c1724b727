// Stand-in for the InKe live-video plugin's UserInfo, not served by any registry.
package com.meelive.ingkee.sdk.plugin.entity;

/** The viewer handed to the live-video host. */
public class UserInfo {
    public String uId;
    public String nickname;
    public String portrait;
    public int sex;
}
