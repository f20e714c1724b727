/*
 * Adds cityName and a jsRole flag to the fields inherited from NearJSVo. Jackson binds inherited
 * and own properties alike and ignores unknown keys. The flag's key is jsRole, taken from isJsRole
 * and setJsRole.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 技师列表的一项（首页、搜索、同城）：NearJSVo's fields, plus the city the item is cached for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSDisplayVo extends NearJSVo {

    private String cityName;
    private boolean jsRole;//是否是技能小伙伴

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isJsRole() {
        return jsRole;
    }

    public void setJsRole(boolean jsRole) {
        this.jsRole = jsRole;
    }
}
