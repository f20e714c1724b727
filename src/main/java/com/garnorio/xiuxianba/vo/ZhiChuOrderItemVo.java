/*
 * Groups TypeOrderItemVo entries into three day lists, today, tomarrow and tomarrowafterday, as a
 * Jackson bean that skips unknown keys.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ZhiChuOrderItemVo {

    private List<TypeOrderItemVo> today;
    /**
     * Named tomarrowafterday, unlike the tomarrowday list in WorktimeItemVo, so the two classes
     * expect different JSON keys for their third list.
     */
    private List<TypeOrderItemVo> tomarrowafterday;
    private List<TypeOrderItemVo> tomarrow;

    public List<TypeOrderItemVo> getToday() {
        return today;
    }

    public void setToday(List<TypeOrderItemVo> today) {
        this.today = today;
    }

    public List<TypeOrderItemVo> getTomarrowafterday() {
        return tomarrowafterday;
    }

    public void setTomarrowafterday(List<TypeOrderItemVo> tomarrowafterday) {
        this.tomarrowafterday = tomarrowafterday;
    }

    public List<TypeOrderItemVo> getTomarrow() {
        return tomarrow;
    }

    public void setTomarrow(List<TypeOrderItemVo> tomarrow) {
        this.tomarrow = tomarrow;
    }
}
