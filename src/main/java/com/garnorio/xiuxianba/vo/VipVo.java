/*
 * Holds an end time string, a list of MembersType entries and an int xxbwalletCount, mapped by
 * Jackson with unknown keys skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipVo {

    /**
     * Kept as text, so any date comparison needs the caller to parse it first.
     */
    private String endtime;
    private List<MembersType> membersTypes;
    /**
     * An int, which reads 0 when it is missing from the payload.
     */
    private int xxbwalletCount;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public List<MembersType> getMembersTypes() {
        return membersTypes;
    }

    public void setMembersTypes(List<MembersType> membersTypes) {
        this.membersTypes = membersTypes;
    }

    public int getXxbwalletCount() {
        return xxbwalletCount;
    }

    public void setXxbwalletCount(int xxbwalletCount) {
        this.xxbwalletCount = xxbwalletCount;
    }
}
