/*
 * Jackson-bound, serializable record of one live-group member: an id, a nickname, a header image
 * and create and update times.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveGroupMemberInfo implements Serializable {
	/**
	 * Both timestamps are kept as raw strings and are never parsed here.
	 */
	private String createtime;
	private int groupMemberId;
	private String headerImg;
	private String nickName;
	private String updatetime;
	
	public String getCreatetime() {
		return createtime;
	}
	public int getGroupMemberId() {
		return groupMemberId;
	}
	public String getHeaderImg() {
		return headerImg;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setGroupMemberId(int groupMemberId) {
		this.groupMemberId = groupMemberId;
	}
	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	
	
}
