/*
 * Plain holder for an anchor's fan, play, like and song counts, introduction and Type, with one
 * getter and one setter per field and no logic. The counts are Strings stored exactly as given, so
 * nothing checks that they are numbers, and they must be parsed before any arithmetic.
 */
package com.dalnetro.skradio.bean;

/**
 * 主播信息
 */
public class Anchor {
    private String fansCount;// 粉丝数
    private String playcount;// 播放量
    private String starcount;// 点赞数
    private String musics; // 歌曲数量
    private String introduce;// 主播简介
    /**
     * The only field that is not a String; like every other field here, it stays null until its
     * setter runs.
     */
    private Type type;// 主播类型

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
