// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize), not served by any registry.
package com.umeng.socialize.bean;

/** The platforms a share goes to. */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA, QZONE
}
