// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase), not served by any registry.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
}
