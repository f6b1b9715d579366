/*
 * Holds one audio entry of the station lists as Gson reads it. It uses the same JSON keys as
 * dto.Music but has getters only.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An audio of the announcer station lists.
 */
public class StationMusic implements Serializable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    /**
     * duration is text as sent; no unit is fixed here, and a missing key leaves it null.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("audiotype")
    private String audiotype;

    public StationMusic() {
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

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getAudiotype() {
        return audiotype;
    }
}
