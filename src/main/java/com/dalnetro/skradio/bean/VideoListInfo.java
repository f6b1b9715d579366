/*
 * Carries one entry of a video list as Gson reads it, keyed by video_id; it implements
 * Serializable, which lets it travel in an Intent or Bundle extra.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A video in the video lists.
 */
public class VideoListInfo implements Serializable {
    @SerializedName("video_id")
    private String video_id;
    @SerializedName("show_name")
    private String show_name;
    @SerializedName("thumbnails")
    private String thumbnails;
    /**
     * duration is text as the server sends it; no unit or format is fixed here.
     */
    @SerializedName("duration")
    private String duration;

    public VideoListInfo() {
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getDuration() {
        return duration;
    }
}
