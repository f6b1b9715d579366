/*
 * Mutable record of one user's profile: identity, contact, payment and birth-sign data, plus an
 * ack code choosing what gets saved. String fields default to null and the two int codes to 0, so
 * a fresh object reads as unpaid with ack 0 until set. No setter checks its input.
 */
package com.dalnetro.skradio.utils;

public class UserInfo {
	private String mm_status;
	private String address; // 用户地址
	/**
	 * Only 0, 1 and 2 carry meaning, but setAck accepts any int, including values outside that
	 * range.
	 */
	private int ack; // 0:保存个人资料和收货地址;1:保存个人资料;2:保存收货地址
	private int isPay; // 支付状态:0未支付;1已支付
	private String userid; // UID
	private String userid_km;
	/**
	 * Kept as a String, not an int, so compare it with the text "0" or "1", not a number.
	 */
	private String sex; // 0:女;1:男
	private String image;
	private String phone; // 电话号码
	private String predicted;
	private String name; // 姓名
	private String birthday; // 生日
	/**
	 * star and star_time are never derived from birthday here, so callers must keep the three in
	 * step.
	 */
	private String star; // 星座号
	private String star_time; // 星座日期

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

}
