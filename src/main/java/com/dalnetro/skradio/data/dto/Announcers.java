/*
 * Holds one announcer entry as Gson reads it, with the audio's rid, title, icon, url and duration
 * beside the announcer's name and customername. It implements Serializable and has read-only
 * getters.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An announcer on the home page.
 */
public class Announcers implements Serializable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private String duration;
    /**
     * count comes as text, so any sum or comparison needs a parse first.
     */
    @SerializedName("count")
    private String count;
    /**
     * audiotype is text; this class gives its values no meaning.
     */
    @SerializedName("audiotype")
    private String audiotype;
    @SerializedName("customername")
    private String customername;

    public Announcers() {
    }

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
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

    public String getCount() {
        return count;
    }

    public String getAudiotype() {
        return audiotype;
    }

    public String getCustomername() {
        return customername;
    }
}
