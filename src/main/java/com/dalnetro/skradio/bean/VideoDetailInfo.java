/*
 * Holds one video's details as Gson reads them from JSON, which fills each private field from the
 * key in its @SerializedName; there are no setters, so the getters only hand back what was
 * received.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Detail of a video.
 */
public class VideoDetailInfo {
    @SerializedName("show_name")
    private String show_name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("thumbnails")
    private String thumbnails;
    @SerializedName("url")
    private String url;
    @SerializedName("video_url")
    private String video_url;
    @SerializedName("photoname")
    private String photoname;
    @SerializedName("publisher")
    private String publisher;
    /**
     * viewer_count is kept as text rather than a number, so a caller that counts or sorts must
     * parse it and must cope with a missing key, which leaves it null.
     */
    @SerializedName("viewer_count")
    private String viewer_count;
    @SerializedName("create_time")
    private String create_time;

    public VideoDetailInfo() {
    }

    public String getShow_name() {
        return show_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getPhotoname() {
        return photoname;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getViewer_count() {
        return viewer_count;
    }

    public String getCreate_time() {
        return create_time;
    }
}
