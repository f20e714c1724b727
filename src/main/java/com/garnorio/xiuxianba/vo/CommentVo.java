/*
 * Jackson-bound comment payload holding an at-user id, a newid and the comment text.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ignoreUnknown makes Jackson skip JSON fields without a matching property instead of failing the
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentVo {
	private int atUserId;
	private int newid;
	private String comment;

	
	public int getAtUserId() {
		return atUserId;
	}
	public void setAtUserId(int atUserId) {
		this.atUserId = atUserId;
	}
	public int getNewid() {
		return newid;
	}
	public void setNewid(int newid) {
		this.newid = newid;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	

}
