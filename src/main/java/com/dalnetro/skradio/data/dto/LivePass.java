/*
 * Models one live broadcast record that Gson deserialises: timing, description, stream and group
 * ids, play links, like and viewer counts, status, title, owner id and a nested user object. It
 * extends the empty Pass base, so it can be handled wherever a Pass is expected and is
 * Serializable through that base. All values are plain strings except userInfo. No method parses
 * or checks them, so the caller must convert numbers such as counts and timestamps.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

public class LivePass extends Pass {
    @SerializedName("live_time")
    private String live_time;
    @SerializedName("desc")
    private String desc;
    @SerializedName("duration")
    private String duration;
    @SerializedName("fileid")
    private String fileid;
    @SerializedName("streamid")
    private String streamid;
    @SerializedName("groupid")
    private String groupid;
    /**
     * Two playback links are stored separately, hls_play_url and playurl, and nothing here picks
     * one over the other.
     */
    @SerializedName("hls_play_url")
    private String hls_play_url;
    /**
     * likecount and viewercount arrive as strings, so incrementing or comparing them needs a parse
     * first.
     */
    @SerializedName("likecount")
    private String likecount;
    @SerializedName("viewercount")
    private String viewercount;
    @SerializedName("playurl")
    private String playurl;
    /**
     * Status is kept as raw text, and the shown code attaches no meaning to its values.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("title")
    private String title;
    @SerializedName("userid")
    private String userid;
    /**
     * The JSON key is userinfo in lower case while the field is userInfo. The annotation makes the
     * mapping, and Gson builds the nested UserInfo object from that key.
     */
    @SerializedName("userinfo")
    private UserInfo userInfo;

    /**
     * Used when Gson or a caller builds an instance piece by piece; every field starts as null.
     */
    public LivePass() {
    }

    /**
     * Arguments are positional, and most parameters are adjacent Strings. A swapped pair therefore
     * compiles without complaint and only shows up as wrong data.
     */
    public LivePass(String live_time, String desc, String duration, String fileid, String streamid, String groupid, String hls_play_url, String likecount, String viewercount, String playurl, String status, String timestamp, String title, String userid, String playurl1, UserInfo userInfo) {
        this.live_time = live_time;
        this.desc = desc;
        this.duration = duration;
        this.fileid = fileid;
        this.streamid = streamid;
        this.groupid = groupid;
        this.hls_play_url = hls_play_url;
        this.likecount = likecount;
        this.viewercount = viewercount;
        this.playurl = playurl;
        this.status = status;
        this.timestamp = timestamp;
        this.title = title;
        this.userid = userid;
        this.userInfo = userInfo;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getStreamid() {
        return streamid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getHls_play_url() {
        return hls_play_url;
    }

    public void setHls_play_url(String hls_play_url) {
        this.hls_play_url = hls_play_url;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }

    public String getViewercount() {
        return viewercount;
    }

    public void setViewercount(String viewercount) {
        this.viewercount = viewercount;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
