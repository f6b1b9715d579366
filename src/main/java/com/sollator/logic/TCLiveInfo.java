/*
 * Holds one entry of the live list as Gson reads it from the backend's JSON. Each field is bound
 * to its JSON key by @SerializedName and is read through getters only.
 */
package com.sollator.logic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A live or a recorded live. type 1 is a recording, any other a live; timestamp is when it
 * started, in milliseconds.
 */
public class TCLiveInfo implements Serializable {
    @SerializedName("userid")
    private String userid;
    @SerializedName("groupid")
    private String groupid;
    /**
     * Kept as a long because a time in milliseconds does not fit in an int.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("type")
    private int type;
    @SerializedName("viewercount")
    private int viewercount;
    @SerializedName("likecount")
    private int likecount;
    @SerializedName("title")
    private String title;
    @SerializedName("playurl")
    private String playurl;
    @SerializedName("fileid")
    private String fileid;
    @SerializedName("status")
    private int status;
    @SerializedName("hls_play_url")
    private String hls_play_url;
    /**
     * The duration arrives as text and is kept as text, without being parsed into a number.
     */
    @SerializedName("duration")
    private String duration;
    /**
     * The nested JSON object under "userinfo" is read as a TCLiveUserInfo carrying the pusher's
     * nickname and pictures.
     */
    @SerializedName("userinfo")
    private TCLiveUserInfo userinfo;

    /**
     * Gson can build instances through this no-argument constructor. Any key missing from the JSON
     * leaves its field at null or zero.
     */
    public TCLiveInfo() {
    }

    /**
     * Sets every field directly, with no checks, so an entry can be built in code instead of
     * parsed from JSON.
     */
    public TCLiveInfo(String userid, String groupid, long timestamp, int type, int viewercount, int likecount, String title, String playurl, String fileid, int status, String hls_play_url, String duration, TCLiveUserInfo userinfo) {
        this.userid = userid;
        this.groupid = groupid;
        this.timestamp = timestamp;
        this.type = type;
        this.viewercount = viewercount;
        this.likecount = likecount;
        this.title = title;
        this.playurl = playurl;
        this.fileid = fileid;
        this.status = status;
        this.hls_play_url = hls_play_url;
        this.duration = duration;
        this.userinfo = userinfo;
    }

    public String getUserid() {
        return userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getViewercount() {
        return viewercount;
    }

    public int getLikecount() {
        return likecount;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getFileid() {
        return fileid;
    }

    public String getDuration() {
        return duration;
    }

    public TCLiveUserInfo getUserinfo() {
        return userinfo;
    }
}
