/*
 * Mutable holder for one entry's Type, introduction text, music list and three counters. Every
 * field starts null and is read and written only through its matching getter and setter, with no
 * checks.
 */
package com.dalnetro.skradio.utils;

import com.dalnetro.skradio.bean.Type;

public class Anchor {
	private Type type;
	private String introduce; // 节目简介/歌手简介
	private String musics; // 节目单/歌单
	/**
	 * All three counts are stored as unparsed Strings, so any arithmetic needs a parse that can
	 * fail on null or non-digit text.
	 */
	private String starcount; // 点赞数
	private String playcount; // 播放次数
	private String fansCount; // 粉丝数

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getMusics() {
		return musics;
	}

	public void setMusics(String musics) {
		this.musics = musics;
	}

	public String getStarcount() {
		return starcount;
	}

	public void setStarcount(String starcount) {
		this.starcount = starcount;
	}

	public String getPlaycount() {
		return playcount;
	}

	public void setPlaycount(String playcount) {
		this.playcount = playcount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

}
