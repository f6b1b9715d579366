/*
 * Holds one view-point audio as Gson reads it, read-only and Serializable. It carries two images,
 * icon and bigimage, along with the announcer's customername and the create time as text.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An audio of the view-point list.
 */
public class ViewPoint implements Serializable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    /**
     * bigimage is separate from icon; a missing key leaves it null, and nothing here falls back to
     * icon.
     */
    @SerializedName("bigimage")
    private String bigimage;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private String duration;
    /**
     * count is text, so it must be parsed before any numeric comparison.
     */
    @SerializedName("count")
    private String count;
    @SerializedName("audiotype")
    private String audiotype;
    @SerializedName("customername")
    private String customername;
    @SerializedName("create_time")
    private String create_time;

    public ViewPoint() {
    }

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBigimage() {
        return bigimage;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getCount() {
        return count;
    }

    public String getAudiotype() {
        return audiotype;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCreate_time() {
        return create_time;
    }
}
