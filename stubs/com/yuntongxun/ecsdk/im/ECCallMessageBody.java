// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Body of a call record message: the text shown for the call.
 */
public class ECCallMessageBody extends ECMessageBody {

    private String callText;

    public ECCallMessageBody(String callText) {
        this.callText = callText;
    }

    public String getCallText() {
        return callText;
    }
}
