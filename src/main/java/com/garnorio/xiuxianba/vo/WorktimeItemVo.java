/*
 * Groups ServerTimeVo schedule items into three day lists, today, tomarrowday and tomarrow, which
 * Resp_ScheduleTimeVo exposes as jsSchedules.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorktimeItemVo {

    private List<ServerTimeVo> today;
    /**
     * JSON keys must match these spellings exactly, because any other key is skipped and leaves
     * the list null.
     */
    private List<ServerTimeVo> tomarrowday;
    private List<ServerTimeVo> tomarrow;

    public List<ServerTimeVo> getToday() {
        return today;
    }

    public void setToday(List<ServerTimeVo> today) {
        this.today = today;
    }

    public List<ServerTimeVo> getTomarrowday() {
        return tomarrowday;
    }

    public void setTomarrowday(List<ServerTimeVo> tomarrowday) {
        this.tomarrowday = tomarrowday;
    }

    public List<ServerTimeVo> getTomarrow() {
        return tomarrow;
    }

    public void setTomarrow(List<ServerTimeVo> tomarrow) {
        this.tomarrow = tomarrow;
    }
}
