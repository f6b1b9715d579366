/*
 * Gson-mapped record of one audio item: each field reads the JSON key of the same name. The
 * no-argument constructor lets Gson create the object before it fills the fields, and Serializable
 * lets it be put into an Intent or Bundle.
 */
package com.dalnetro.skradio.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An audio of the XiaoBing story list.
 */
public class XBMusic implements Serializable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("musicName")
    private String musicName;
    @SerializedName("musicUrl")
    private String musicUrl;
    @SerializedName("icon")
    private String icon;
    /**
     * Held as a string, like every field here; nothing in this class parses it.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("count")
    private String count;
    @SerializedName("audiotype")
    private String audiotype;

    public XBMusic() {
    }

    public String getRid() {
        return rid;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getIcon() {
        return icon;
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
}
