// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * Group operations of the IM SDK. The app only implements the group-created callback; it creates
 * no groups.
 */
public interface ECGroupManager {

    /** Hears the result of creating a group: errorCode 200 and the new group on success. */
    interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }
}
