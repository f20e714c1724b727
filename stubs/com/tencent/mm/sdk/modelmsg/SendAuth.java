// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg), not served by any registry.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    private SendAuth() {
    }

    /** A sign-in request. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
