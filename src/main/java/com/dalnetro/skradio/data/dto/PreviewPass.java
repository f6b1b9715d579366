/*
 * Describes one upcoming live preview that Gson deserialises: ids, title, two image links,
 * announcer, visibility flag, start and end times, status and a count. Like the live record it
 * extends the empty Pass base, so both can flow through code typed to Pass and go through Java
 * serialization. Every field is a string. The class only stores and returns them, and leaves
 * parsing of times, flags and counts to callers.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

public class PreviewPass extends Pass {
    @SerializedName("preview_id")
    private String preview_id;
    @SerializedName("userid")
    private String userid;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("announcer")
    private String announcer;
    /**
     * image and image1 are separate keys, and nothing here relates them or prefers either one.
     */
    @SerializedName("image1")
    private String image1;
    /**
     * A flag carried as text, so callers compare strings rather than booleans or ints.
     */
    @SerializedName("is_show")
    private String is_show;
    /**
     * Start and end times are raw strings with no parsing or ordering check, so this class does
     * not reject an end_time earlier than live_time.
     */
    @SerializedName("live_time")
    private String live_time;
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("status")
    private String status;
    @SerializedName("count")
    private String count;

    public PreviewPass(){}

    /**
     * All eleven fields are positional String parameters in declaration order. Mixing up two
     * arguments compiles and only shows as swapped data.
     */
    public PreviewPass(String preview_id, String userid, String title, String image, String announcer, String image1, String is_show, String live_time, String end_time, String status, String count) {
        this.preview_id = preview_id;
        this.userid = userid;
        this.title = title;
        this.image = image;
        this.announcer = announcer;
        this.image1 = image1;
        this.is_show = is_show;
        this.live_time = live_time;
        this.end_time = end_time;
        this.status = status;
        this.count = count;
    }

    public String getPreview_id() {
        return preview_id;
    }

    public void setPreview_id(String preview_id) {
        this.preview_id = preview_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(String announcer) {
        this.announcer = announcer;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
