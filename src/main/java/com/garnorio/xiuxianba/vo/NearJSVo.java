/*
 * Jackson-bound entry for one nearby technician. It carries an id, a header image, a nickname,
 * sex, age and a distance string. It also holds an order count, an update time as a long, latitude
 * and longitude as strings, satisfaction and a lingState value. It can be filled field by field or
 * all at once through the twelve-argument constructor.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearJSVo {
	private int jsId;//技师id
 
	private String headerImgUrl;//头像路径
	
	private String nickName;//昵称
	
	private int sex;//性别
	private int age;//年龄
	
	 /**
	  * Kept as display text, not a number, so it cannot be sorted numerically without parsing.
	  */
	 private String distances;//距离
	 
	 private int ordersCount;//服务单数
	 /**
	  * A long here, unlike the string timestamps in the other records.
	  */
	 private long updatetime;//服务上架时间
	 /**
	  * Coordinates are strings; any distance math must parse them first.
	  */
	 private String lat;//纬度
	 private String lon;//经度

	 
	 private int satisfaction;//满意度
	 private int lingState;
	 
	 /**
	  * Arguments are positional and several share a type (jsId, sex, age and ordersCount are all
	  * int), so swapped arguments compile silently. The headImgUrl argument fills headerImgUrl.
	  */
	 public NearJSVo(int jsId, String headImgUrl, String nickName, int sex,
			 int age, String distances,
			int ordersCount,long updatetime,String lat ,String lon,int satisfaction,int lingState) {
		super();
		this.jsId = jsId;
		this.headerImgUrl = headImgUrl;
		this.nickName = nickName;
		this.sex = sex;
		this.age = age;
		this.distances = distances;
		this.ordersCount = ordersCount;
		this.updatetime = updatetime;
		this.lat = lat;
		this.lon = lon;
		this.satisfaction=satisfaction;
		this.lingState=lingState;
		 
	}
	 /**
	  * Jackson needs this no-argument constructor, because the twelve-argument one has no creator
	  * annotation.
	  */
	 public NearJSVo() {
		
	}
	 
	 
	public int getLingState() {
		return lingState;
	}
	public void setLingState(int lingState) {
		this.lingState = lingState;
	}
	public int getJsId() {
		return jsId;
		
	}
	 
	public int getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(int satisfaction) {
		this.satisfaction = satisfaction;
	}

	public void setJsId(int jsId) {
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
   
	
   
}
