/*
 * Plain profile holder with one getter and one setter per field, no logic and no declared
 * constructor. A new object therefore has null String fields and 0 int fields, except message,
 * which starts as an empty string. Types are mixed: ack, isPay, isBind and member are ints, while
 * is_vip, is_teacher and mm_status are Strings, so checks against them need different kinds of
 * comparison.
 */
package com.dalnetro.skradio.bean;

public class MyUserInfo {
	private String userid; // 用户id
	private String userid_km;  //加密的用户
	/**
	 * Like the other int fields, ack reads as 0 until setAck is called, and nothing limits its
	 * range.
	 */
	private int ack;
	/**
	 * isPay is an int, whereas Music stores is_pay as a String. Nothing here converts one into the
	 * other.
	 */
	private int isPay;
	private String name; // 用户名
	private String star; // 星级
	private String star_time; // 星级发放的时间
	private String sex;// 性别
	private String birthday; // 生日
	private String phone; // 手机
	private String address;// 地址
	private String image;// 头像
	private String mm_status; // 是会员不是
	private String predicted;
	/**
	 * The only field with an initializer, so getMessage on a fresh object returns "" rather than
	 * null; setMessage(null) still stores null.
	 */
	private String message="";
	private int isBind; // 是否绑定了
	/**
	 * is_vip and is_teacher are Strings that stay null until set, and their setters do no parsing
	 * or validation.
	 */
	private String is_vip;
	private String is_teacher;
	private String imsign;
	/**
	 * member is an int whose default is 0.
	 */
	private int member;

	public int getMember() {
		return member;
	}

	public void setMember(int member) {
		this.member = member;
	}

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public String getImsign() {
		return imsign;
	}

	public void setImsign(String imsign) {
		this.imsign = imsign;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid_km() {
		return userid_km;
	}

	public void setUserid_km(String userid_km) {
		this.userid_km = userid_km;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStar_time() {
		return star_time;
	}

	public void setStar_time(String star_time) {
		this.star_time = star_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPredicted() {
		return predicted;
	}

	public void setPredicted(String predicted) {
		this.predicted = predicted;
	}

	public String getMm_status() {
		return mm_status;
	}

	public void setMm_status(String mm_status) {
		this.mm_status = mm_status;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
