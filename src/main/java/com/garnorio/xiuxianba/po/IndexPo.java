/*
 * Pairs a city name with listData, a list kept as one String rather than a collection, so its
 * reader must parse it; both stay null after the no-arg constructor.
 */
package com.garnorio.xiuxianba.po;

public class IndexPo {
	private String cityName;
	private String listData;
	
	public String getListData() {
		return listData;
	}
	public void setListData(String listData) {
		this.listData = listData;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public IndexPo(String cityName, String listData) {
		super();
		this.cityName = cityName;
		this.listData = listData;
	}
	public IndexPo() {
		super();
	}
	
	
}
