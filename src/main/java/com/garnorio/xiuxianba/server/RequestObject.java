/*
 * Builds the shared envelope sent with each API call. The constructor snapshots the saved user id,
 * phone number, access token and device type from shared preferences. It also takes the current
 * coordinates and location description from the application instance, then records the target URL.
 * Only businessParam is left for the caller to fill in through its setter.
 */
package com.garnorio.xiuxianba.server;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

import java.io.Serializable;

public class RequestObject implements Serializable {

	// 访问接口时要携带的用户信息
	private int userid;
	private String usertoken;
	private String phonenumber;
	private String deviceType;	// 平台类型
	private double latvalue;	// 纬度
	private double lonvalue;	// 经度
	/**
	 * Never set by the constructor, so it stays null until setBusinessParam supplies the
	 * request-specific payload.
	 */
	private String businessParam;
	private String locationdes;	// 位置描述
	private String url; // 访问接口url

	public RequestObject(String url) {
		// 参数初始化
		int ud = (Integer) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "userId", 0);
		// The stored value is cast to Integer, so the key must hold an int; 0 is passed as the
		// default.
		this.setUserid(ud);
		String phonenumber = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "phonenumber", "");
		this.setPhonenumber(phonenumber);
		String utoken = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "access_token", "");
		this.setUsertoken(utoken);
		// "Android" is passed as the default when no device type is stored.
		String device = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "deviceType", "Android");
		this.setDeviceType(device);
		// A null latitude string becomes "0", giving 0.0, and "31.23" parses to 31.23; any other
		// non-numeric text makes Double.valueOf throw NumberFormatException.
		double latDouble = Double.valueOf(XXBApplication.getInstance().getLatitude() == null ? "0" : XXBApplication
				.getInstance().getLatitude());
		this.setLatvalue(latDouble);
		double lonFloat = Double.valueOf(XXBApplication.getInstance().getLongitude() == null ? "0" : XXBApplication
				.getInstance().getLongitude());
		this.setLonvalue(lonFloat);
		// Copied without a null check, unlike the coordinates, so it may be null.
		String locationString = XXBApplication.getInstance().getLocationdes();
		this.setLocationdes(locationString);
		this.setUrl(url);

	}	

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	public double getLatvalue() {
		return latvalue;
	}

	public void setLatvalue(double latvalue) {
		this.latvalue = latvalue;
	}

	public double getLonvalue() {
		return lonvalue;
	}

	public String getLocationdes() {
		return locationdes;
	}

	public void setLocationdes(String locationdes) {
		this.locationdes = locationdes;
	}

	public void setLonvalue(double lonvalue) {
		this.lonvalue = lonvalue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getBusinessParam() {
		return businessParam;
	}

	public void setBusinessParam(String businessParam) {
		this.businessParam = businessParam;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

}
