/*
 * Plain holder for an image URL, an ID and a version string, each null until its setter runs. No
 * field is checked or parsed.
 */
package com.dalnetro.skradio.utils;

public class SeoWhys {
	private String wimage; // 图片URL
	private String wid; // ID
	private String wversion; // 版本号

	public String getWimage() {
		return wimage;
	}

	public void setWimage(String wimage) {
		this.wimage = wimage;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getWversion() {
		return wversion;
	}

	public void setWversion(String wversion) {
		this.wversion = wversion;
	}

}
