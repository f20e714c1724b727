/*
 * Jackson-bound container for a seller's profile data. It gathers a location, a list of server
 * types, schedule strings, a jsdata object, a list of public image paths and a video path. Every
 * member is a plain accessor, so any list left out of the JSON stays null rather than empty.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * @功能描述 用来接受完善卖家资料信息 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PerfectJishiInformationVo {
	private ShopEnterLocationVo location; 
	private List<ShopServerTypeVo> serverContents;
	/**
	 * Schedule entries stay as raw strings with no parsing here.
	 */
	private List<String> scheduleItems;
	private EmployeenumberVo jsdata;
	private List<ImagePathVo> publicImgs; 
	private VedioPath vdpath;
	

	/**
	 * Jackson names the property from the accessor, so the JSON key is "vdpath" even though the
	 * setter's parameter is vdPath.
	 */
	public VedioPath getVdpath() {
		return vdpath;
	}

	public void setVdpath(VedioPath vdPath) {
		this.vdpath = vdPath;
	}

	public ShopEnterLocationVo getLocation() {
		return location;
	}

	public void setLocation(ShopEnterLocationVo location) {
		this.location = location;
		
	}

	public List<ShopServerTypeVo> getServerContents() {
		return serverContents;
	}

	public void setServerContents(List<ShopServerTypeVo> serverContents) {
		this.serverContents = serverContents;
	}

	public List<String> getScheduleItems() {
		return scheduleItems;
	}

	public void setScheduleItems(List<String> scheduleItems) {
		this.scheduleItems = scheduleItems;
	}

	public EmployeenumberVo getJsdata() {
		return jsdata;
	}

	public void setJsdata(EmployeenumberVo jsdata) {
		this.jsdata = jsdata;
	}

	public List<ImagePathVo> getPublicImgs() {
		return publicImgs;
	}

	public void setPublicImgs(List<ImagePathVo> publicImgs) {
		this.publicImgs = publicImgs;
	}
	
 
	
}
