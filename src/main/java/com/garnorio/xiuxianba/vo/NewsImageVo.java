/*
 * Jackson-bound image entry with a path plus two booleans, hasPrivate and hasPay.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsImageVo {
	private String imgPath;
	private boolean hasPrivate;
	private boolean hasPay;
	
	
	public String getImgPath() {
		return imgPath;
	}


	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}


	/**
	 * Jackson derives the JSON property "hasPrivate" from this is-prefixed getter.
	 */
	public boolean isHasPrivate() {
		return hasPrivate;
	}


	public void setHasPrivate(boolean hasPrivate) {
		this.hasPrivate = hasPrivate;
	}


	public boolean isHasPay() {
		return hasPay;
	}


	public void setHasPay(boolean hasPay) {
		this.hasPay = hasPay;
	}


	 
	
}
