package com.yuntongxun.ecdemo.ui.group;

import com.yuntongxun.ecsdk.ECDevice;

/**
 * The IM groups the logged-in account is in (a live room has one, which its viewers join).
 */
public class GroupService {

    public static void joinGroup(String groupId) {
        ECDevice.getECGroupManager().joinGroup(groupId);
    }

    public static void quitGroup(String groupId) {
        ECDevice.getECGroupManager().quitGroup(groupId);
    }
}
