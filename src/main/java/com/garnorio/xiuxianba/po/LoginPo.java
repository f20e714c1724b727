/*
 * Holds the saved record of the logged-in user. It is a plain bean of ten fields, each with a
 * getter and setter, plus an all-fields constructor and an empty one.
 */
package com.garnorio.xiuxianba.po;

/**
 * 登录用户的本地记录（表 LOGIN_PO，主键 userId）。
 * Written by TransPoToVo / CommonUtil.saveLoginAccount after a login, read for the token and role.
 */
public class LoginPo {
	/**
	 * The table's key, per the class comment.
	 */
	private long userId;
	private String nickName;
	private String phonenumber;
	private long updatetime;
	/**
	 * The token read back for requests once the user has logged in.
	 */
	private String access_token;
	private String headerImages;
	/**
	 * An int flag read back for the user's role.
	 */
	private int isJs;
	/**
	 * Age is stored as text here, unlike sex, which is an int.
	 */
	private String age;
	private int sex;
	private String myinvitecode;

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public long getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getHeaderImages() {
		return headerImages;
	}
	public void setHeaderImages(String headerImages) {
		this.headerImages = headerImages;
	}
	public int getIsJs() {
		return isJs;
	}
	public void setIsJs(int isJs) {
		this.isJs = isJs;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getMyinvitecode() {
		return myinvitecode;
	}
	public void setMyinvitecode(String myinvitecode) {
		this.myinvitecode = myinvitecode;
	}

	/**
	 * Parameters follow the field order. Since nickName, phonenumber, access_token and
	 * headerImages are all strings, a swapped argument compiles without error.
	 */
	public LoginPo(long userId, String nickName, String phonenumber,
			long updatetime, String access_token, String headerImages,
			int isJs, String age, int sex, String myinvitecode) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.phonenumber = phonenumber;
		this.updatetime = updatetime;
		this.access_token = access_token;
		this.headerImages = headerImages;
		this.isJs = isJs;
		this.age = age;
		this.sex = sex;
		this.myinvitecode = myinvitecode;
	}
	/**
	 * Leaves numbers at 0 and strings at null until the setters run.
	 */
	public LoginPo() {
		super();
	}
}
