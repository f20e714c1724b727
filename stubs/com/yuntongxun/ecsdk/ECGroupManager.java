// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Group operations of the IM SDK: the logged-in account joins and leaves groups (a live room's
 * group), and a message sent to a group reaches its members. The app implements the group-created
 * callback; it creates no groups.
 */
public class ECGroupManager {

    /** Hears the result of creating a group: errorCode 200 and the new group on success. */
    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    /** group id -> member accounts */
    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

    ECGroupManager() {
    }

    /** The logged-in account joins the group; nothing happens when nobody is logged in. */
    public synchronized void joinGroup(String groupId) {
        String me = ECDevice.getLoginUser();
        if (me != null && groupId != null) {
            if (!members.containsKey(groupId)) {
                members.put(groupId, new LinkedHashSet<String>());
            }
            members.get(groupId).add(me);
        }
    }

    /** The logged-in account leaves the group. */
    public synchronized void quitGroup(String groupId) {
        Set<String> group = members.get(groupId);
        if (group != null) {
            group.remove(ECDevice.getLoginUser());
        }
    }

    /** The group's members; empty when the id is no group anyone is in. */
    synchronized Set<String> members(String groupId) {
        Set<String> group = members.get(groupId);
        return group == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(group);
    }
}
