/*
 * Gson fills one past live from thirteen JSON keys, and every field has only a getter. Most values
 * are text. start_time, viewer_count and like_count are ints, so those keys must hold numbers or
 * numeric text for parsing to succeed.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A past live of the user.
 */
public class MyLiveListInfo {
    @SerializedName("userid")
    private String userid;
    @SerializedName("file_id")
    private String file_id;
    @SerializedName("title")
    private String title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("play_url")
    private String play_url;
    @SerializedName("create_time")
    private String create_time;
    /**
     * Unlike create_time, this is an int, so non-numeric text under start_time makes the Gson
     * parse fail.
     */
    @SerializedName("start_time")
    private int start_time;
    /**
     * Kept as text, so any arithmetic on the length needs parsing first.
     */
    @SerializedName("duration")
    private String duration;
    /**
     * An int that is left at 0 when the key is missing, so an absent count reads as zero viewers.
     */
    @SerializedName("viewer_count")
    private int viewer_count;
    /**
     * Also defaults to 0 when the key is absent.
     */
    @SerializedName("like_count")
    private int like_count;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headpic")
    private String headpic;
    @SerializedName("location")
    private String location;

    public MyLiveListInfo() {
    }

    public String getUserid() {
        return userid;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getTitle() {
        return title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getDuration() {
        return duration;
    }

    public int getViewer_count() {
        return viewer_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getLocation() {
        return location;
    }
}
