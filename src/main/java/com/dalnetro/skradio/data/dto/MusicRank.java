/*
 * Holds one audio entry filled by Gson from JSON keys, with getters only, so an entry's values
 * stay as received. Unlike most entries in this package, it does not implement Serializable or
 * Parcelable, so it cannot go into an Intent extra as is.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An audio of the rankings and of an announcer's page; every value is text except collect (1 when
 * collected).
 */
public class MusicRank {
    @SerializedName("rid")
    private String rid;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    /**
     * lyric_url is null when the answer has no such key.
     */
    @SerializedName("lyric_url")
    private String lyric_url;
    @SerializedName("icon")
    private String icon;
    @SerializedName("category")
    private String category;
    @SerializedName("audiotype")
    private String audiotype;
    @SerializedName("duration")
    private String duration;
    /**
     * count and like_count come as text; a missing key leaves them null, not zero.
     */
    @SerializedName("count")
    private String count;
    @SerializedName("like_count")
    private String like_count;
    /**
     * collect has no setter, so a change of collect state made on screen is not written back into
     * this object.
     */
    @SerializedName("collect")
    private int collect;
    @SerializedName("customername")
    private String customername;
    @SerializedName("create_time")
    private String create_time;

    public MusicRank() {
    }

    public String getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric_url() {
        return lyric_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getCategory() {
        return category;
    }

    public String getAudiotype() {
        return audiotype;
    }

    public String getDuration() {
        return duration;
    }

    public String getCount() {
        return count;
    }

    public String getLike_count() {
        return like_count;
    }

    public int getCollect() {
        return collect;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCreate_time() {
        return create_time;
    }
}
