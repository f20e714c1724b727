/*
 * Holds a group member's id, header image, nickname and two time strings in public fields, which
 * Jackson reads and writes directly because there are no accessors.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TCSimpleUserInfo implements Serializable{
    public int groupMemberId;
    public String headerImg;

    public String nickName;
    public String createtime;
    public String updatetime;
}
