/*
 * Holds one short-video activity as Gson reads it, read-only through getters and Serializable.
 * activity_type is an int, so a missing key reads as 0, the same value as the case that opens the
 * activity page.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A short-video activity. activity_type 0 opens the activity page; tag "1" marks a hot one.
 */
public class ShortVideoActivityInfo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("intro")
    private String intro;
    @SerializedName("rules")
    private String rules;
    @SerializedName("winners")
    private String winners;
    /**
     * sort is text, so ordering by it as a string puts "10" before "9".
     */
    @SerializedName("sort")
    private String sort;
    @SerializedName("create_time")
    private String create_time;
    /**
     * tag is text, and a missing key leaves it null, which does not match "1".
     */
    @SerializedName("tag")
    private String tag;
    @SerializedName("activity_type")
    private int activity_type;

    public ShortVideoActivityInfo() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getRules() {
        return rules;
    }

    public String getWinners() {
        return winners;
    }

    public String getSort() {
        return sort;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTag() {
        return tag;
    }

    public int getActivity_type() {
        return activity_type;
    }
}
