package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 订单里一个时间段的服务内容: the same fields as the ContentsVo the client submits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeOrderItemVo extends ContentsVo {
}
