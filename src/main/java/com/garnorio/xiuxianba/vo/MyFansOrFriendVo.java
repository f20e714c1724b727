package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 我的关注/粉丝列表的一项, the same fields as NearJSVo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyFansOrFriendVo extends NearJSVo {
}
