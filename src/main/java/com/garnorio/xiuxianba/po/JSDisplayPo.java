/*
 * Holds one cached technician row for the home list. It is a plain bean of thirteen fields, each
 * with a getter and setter, plus an all-fields constructor and an empty one.
 */
package com.garnorio.xiuxianba.po;

/**
 * 首页技师列表的本地缓存（表 JSDISPLAY_PO，主键 jsId）。
 * cityName ties each row to the city that was searched; FragmentIndex reads the rows back
 * ordered by updatetime.
 */
public class JSDisplayPo {
	/**
	 * The table's key, per the class comment.
	 */
	private long jsId;
	private String headerImgUrl;
	private String nickName;
	private int sex;
	private int age;
	/**
	 * Kept as text, so this class does no distance arithmetic.
	 */
	private String distances;
	private int ordersCount;
	/**
	 * Stored as a long, the value FragmentIndex sorts on; nothing here sets it automatically.
	 */
	private long updatetime;
	/**
	 * Latitude and longitude are strings, so they must be parsed before any numeric use.
	 */
	private String lat;
	private String lon;
	private int satisfaction;
	private int lingState;
	/**
	 * Set from the city searched when the row was saved, so rows from another city can be told
	 * apart.
	 */
	private String cityName;

	public long getJsId() {
		return jsId;
	}
	public void setJsId(long jsId) {
		this.jsId = jsId;
	}
	public String getHeaderImgUrl() {
		return headerImgUrl;
	}
	public void setHeaderImgUrl(String headerImgUrl) {
		this.headerImgUrl = headerImgUrl;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getDistances() {
		return distances;
	}
	public void setDistances(String distances) {
		this.distances = distances;
	}
	public int getOrdersCount() {
		return ordersCount;
	}
	public void setOrdersCount(int ordersCount) {
		this.ordersCount = ordersCount;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public int getSatisfaction() {
		return satisfaction;
	}
	public void setSatisfaction(int satisfaction) {
		this.satisfaction = satisfaction;
	}
	public int getLingState() {
		return lingState;
	}
	public void setLingState(int lingState) {
		this.lingState = lingState;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Parameters follow the field order exactly. Several neighbours share a type (sex and age are
	 * ints, lat and lon are strings), so swapped arguments still compile and store the wrong
	 * values.
	 */
	public JSDisplayPo(long jsId, String headerImgUrl, String nickName,
			int sex, int age, String distances, int ordersCount,
			long updatetime, String lat, String lon, int satisfaction,
			int lingState, String cityName) {
		super();
		this.jsId = jsId;
		this.headerImgUrl = headerImgUrl;
		this.nickName = nickName;
		this.sex = sex;
		this.age = age;
		this.distances = distances;
		this.ordersCount = ordersCount;
		this.updatetime = updatetime;
		this.lat = lat;
		this.lon = lon;
		this.satisfaction = satisfaction;
		this.lingState = lingState;
		this.cityName = cityName;
	}
	/**
	 * Leaves numbers at 0 and strings at null; the setters fill in the row afterwards.
	 */
	public JSDisplayPo() {
		super();
	}
}
