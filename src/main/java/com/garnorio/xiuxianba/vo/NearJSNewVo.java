/*
 * Adds nothing to NearJSVo; it exists only as a distinct type.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 地图上显示的附近技师，字段与 NearJSVo 相同。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearJSNewVo extends NearJSVo {

    public NearJSNewVo() {
    }
}
