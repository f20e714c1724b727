/*
 * Wraps a WorktimeItemVo of per-day ServerTimeVo lists together with a list of serverContentsVo
 * entries, so one JSON response carries both; unknown keys are skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Resp_ScheduleTimeVo {

    /**
     * Stays null when the response has no jsSchedules key.
     */
    private WorktimeItemVo jsSchedules;
    private List<serverContentsVo> serverContents;

    public List<serverContentsVo> getServerContents() {
        return serverContents;
    }

    public void setServerContents(List<serverContentsVo> serverContents) {
        this.serverContents = serverContents;
    }

    public WorktimeItemVo getJsSchedules() {
        return jsSchedules;
    }

    public void setJsSchedules(WorktimeItemVo jsSchedules) {
        this.jsSchedules = jsSchedules;
    }
}
