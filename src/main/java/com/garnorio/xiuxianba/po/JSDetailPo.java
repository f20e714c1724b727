/*
 * Carries one profile in a single flat object: identity and contact fields, a store name with its
 * coordinates, a second coordinate pair, counters, flags and media paths. Values arrive through
 * the 27-argument constructor, or through setters after the no-arg constructor. Nothing is checked
 * or derived, so each getter returns what was last stored.
 */
package com.garnorio.xiuxianba.po;

public class JSDetailPo {
	/**
	 * A long while storeId is an int, so the two ids have different ranges, and moving a jsId into
	 * an int needs an explicit narrowing cast.
	 */
	private long jsId;
	private int storeId;
	private String nickName;
	private String phoneNumber;
	private String birthday;
	private boolean jsRole;
	/**
	 * Path lists such as this and newImgPaths are single Strings, so any separator format inside
	 * them is up to whoever writes and reads them.
	 */
	private String publicImgPaths;
	private int sex;
	private int age;
	private String xingzuo;
	private String distances;
	private String personSign;
	private int newsCount;
	private String newImgPaths;
	private String storeName;
	/**
	 * Two coordinate pairs sit side by side, storeLat/storeLon and jsLat/jsLon. Nothing here
	 * computes a distance from them; distances is stored separately as text.
	 */
	private double storeLat;
	private double storeLon;
	private double jsLat;
	private double jsLon;
	private int orderCount;
	private int commentCount;
	private boolean attationed;
	private String headerImgPath;
	/**
	 * Because the accessors are getIsPay and setIsPay, JavaBeans introspection names this property
	 * isPay, not pay. jsRole and attationed likewise use get-prefixed boolean getters.
	 */
	private boolean isPay;
	private int lineState;
	private String vedioimage;
	private String vediopath;
	
	
	
	public String getVedioimage() {
		return vedioimage;
	}
	public void setVedioimage(String vedioimage) {
		this.vedioimage = vedioimage;
	}
	public String getVediopath() {
		return vediopath;
	}
	public void setVediopath(String vediopath) {
		this.vediopath = vediopath;
	}
	public int getLineState() {
		return lineState;
	}
	public void setLineState(int lineState) {
		this.lineState = lineState;
	}
	public boolean getIsPay() {
		return isPay;
	}
	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}
	public String getHeaderImgPath() {
		return headerImgPath;
	}
	public void setHeaderImgPath(String headerImgPath) {
		this.headerImgPath = headerImgPath;
	}
	public boolean getAttationed() {
		return attationed;
	}
	public void setAttationed(boolean attationed) {
		this.attationed = attationed;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public double getJsLon() {
		return jsLon;
	}
	public void setJsLon(double jsLon) {
		this.jsLon = jsLon;
	}
	public double getJsLat() {
		return jsLat;
	}
	public void setJsLat(double jsLat) {
		this.jsLat = jsLat;
	}
	public double getStoreLon() {
		return storeLon;
	}
	public void setStoreLon(double storeLon) {
		this.storeLon = storeLon;
	}
	public double getStoreLat() {
		return storeLat;
	}
	public void setStoreLat(double storeLat) {
		this.storeLat = storeLat;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getNewImgPaths() {
		return newImgPaths;
	}
	public void setNewImgPaths(String newImgPaths) {
		this.newImgPaths = newImgPaths;
	}
	public int getNewsCount() {
		return newsCount;
	}
	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}
	public String getPersonSign() {
		return personSign;
	}
	public void setPersonSign(String personSign) {
		this.personSign = personSign;
	}
	public String getDistances() {
		return distances;
	}
	public void setDistances(String distances) {
		this.distances = distances;
	}
	public String getXingzuo() {
		return xingzuo;
	}
	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getPublicImgPaths() {
		return publicImgPaths;
	}
	public void setPublicImgPaths(String publicImgPaths) {
		this.publicImgPaths = publicImgPaths;
	}
	public boolean getJsRole() {
		return jsRole;
	}
	public void setJsRole(boolean jsRole) {
		this.jsRole = jsRole;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getStoreId() {
		return storeId;
	}
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}
	public long getJsId() {
		return jsId;
	}
	public void setJsId(long jsId) {
		this.jsId = jsId;
	}
	/**
	 * Every field is set positionally from 27 parameters. Four doubles run in a row (storeLat,
	 * storeLon, jsLat, jsLon), and other same-typed neighbours such as orderCount and commentCount
	 * or vedioimage and vediopath can also be swapped without a compile error, so callers must
	 * follow this exact order.
	 */
	public JSDetailPo(long jsId, int storeId, String nickName,
			String phoneNumber, String birthday, boolean jsRole,
			String publicImgPaths, int sex, int age, String xingzuo,
			String distances, String personSign, int newsCount,
			String newImgPaths, String storeName, double storeLat,
			double storeLon, double jsLat, double jsLon, int orderCount,
			int commentCount, boolean attationed,String headerImgPath, boolean isPay,int lineState,
			String vedioimage,String vediopath) {
		super();
		this.jsId = jsId;
		this.storeId = storeId;
		this.nickName = nickName;
		this.phoneNumber = phoneNumber;
		this.birthday = birthday;
		this.jsRole = jsRole;
		this.publicImgPaths = publicImgPaths;
		this.sex = sex;
		this.age = age;
		this.xingzuo = xingzuo;
		this.distances = distances;
		this.personSign = personSign;
		this.newsCount = newsCount;
		this.newImgPaths = newImgPaths;
		this.storeName = storeName;
		this.storeLat = storeLat;
		this.storeLon = storeLon;
		this.jsLat = jsLat;
		this.jsLon = jsLon;
		this.orderCount = orderCount;
		this.commentCount = commentCount;
		this.attationed = attationed;
		this.headerImgPath=headerImgPath;
		this.isPay=isPay;
		this.lineState=lineState;
		this.vedioimage=vedioimage;
		this.vediopath=vediopath;
	}
	/**
	 * Leaves object fields null, numbers zero and flags false, to be filled through the setters.
	 */
	public JSDetailPo() {
		super();
	}

	
}
