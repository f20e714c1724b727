/*
 * Carries the data of one entry as plain fields with getters and setters: its text, creation time,
 * the posting user's profile, coordinates, image data and counters. It is built either by the
 * all-field constructor or empty and then filled through the setters. Nothing is validated or
 * derived, so every value reads back exactly as stored.
 */
package com.garnorio.xiuxianba.po;

public class DynamicStatePo {
	private String commentinfo;
	/**
	 * Stored as a long, so values beyond the int range, such as epoch milliseconds, fit without
	 * overflow; nothing here fixes the unit.
	 */
	private long createtime;
	private String nickname;
	private int sex;
	private String birthday;
	private int userId;
    private double lat;
    private double lon;
    /**
     * Kept as a single String rather than a structured list, so any structure inside it must be
     * parsed by whoever reads it.
     */
    private String jsonNewsImgInfos;
    private String userHeaderPath;
    private int age;
    /**
     * A String while lat and lon are doubles, so it holds whatever text it is given and is never
     * computed from the coordinates.
     */
    private String distances;
    private int commentCount;
    private double daShang;
    private int newId;
    /**
     * An int rather than a boolean, so any value may be stored; this class gives none of them a
     * meaning.
     */
    private int isAttationed;
    private double jfCount;
    
    
    
    
    public double getJfCount() {
		return jfCount;
	}
	public void setJfCount(double jfCount) {
		this.jfCount = jfCount;
	}
	public int getIsAttationed() {
		return isAttationed;
	}
	public void setIsAttationed(int isAttationed) {
		this.isAttationed = isAttationed;
	}
	public int getNewId() {
		return newId;
	}
	public void setNewId(int newId) {
		this.newId = newId;
	}
	public double getDaShang() {
		return daShang;
	}
	public void setDaShang(double daShang) {
		this.daShang = daShang;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getDistances() {
		return distances;
	}
	public void setDistances(String distances) {
		this.distances = distances;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getUserHeaderPath() {
		return userHeaderPath;
	}
	public void setUserHeaderPath(String userHeaderPath) {
		this.userHeaderPath = userHeaderPath;
	}
	public String getJsonNewsImgInfos() {
		return jsonNewsImgInfos;
	}
	public void setJsonNewsImgInfos(String jsonNewsImgInfos) {
		this.jsonNewsImgInfos = jsonNewsImgInfos;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	public String getCommentinfo() {
		return commentinfo;
	}
	public void setCommentinfo(String commentinfo) {
		this.commentinfo = commentinfo;
	}
	/**
	 * Arguments are positional across seventeen parameters, and several neighbours share a type,
	 * such as lat and lon or daShang and the trailing jfcount. Passing them in the wrong order
	 * still compiles and silently stores swapped values.
	 */
	public DynamicStatePo(String commentinfo, long createtime, String nickname,
			int sex, String birthday, int userId, double lat, double lon,
			String jsonNewsImgInfos,String userHeaderPath,int age,String distances,int commentCount,
			double daShang,int newId,int isAttationed,double jfcount) {
		super();
		this.commentinfo = commentinfo;
		this.createtime = createtime;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
		this.userId = userId;
		this.lat = lat;
		this.lon = lon;
		this.jsonNewsImgInfos = jsonNewsImgInfos;
		this.userHeaderPath = userHeaderPath;
		this.age=age;
		this.distances=distances;
		this.commentCount=commentCount;
		this.daShang=daShang;
		this.newId=newId;
		this.isAttationed=isAttationed;
		this.jfCount=jfcount;
	}
	/**
	 * Leaves strings null and numbers at zero until the setters are called.
	 */
	public DynamicStatePo() {
		super();
	}
	
	
}
