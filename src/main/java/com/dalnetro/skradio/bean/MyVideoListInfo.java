/*
 * Gson fills one short video from seven JSON keys, and every field has only a getter. count and
 * like_count are ints that stay 0 when missing. Title, cover, time and duration are text.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A short video of the user; count is the number of comments.
 */
public class MyVideoListInfo {
    @SerializedName("file_id")
    private String file_id;
    @SerializedName("title")
    private String title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("create_time")
    private String create_time;
    /**
     * Text, so it is shown as sent and must be parsed before any arithmetic.
     */
    @SerializedName("duration")
    private String duration;
    @SerializedName("count")
    private int count;
    /**
     * Separate from count, so the likes and the comment number of a video are read from two keys.
     */
    @SerializedName("like_count")
    private int like_count;

    public MyVideoListInfo() {
    }

    public String getFile_id() {
        return file_id;
    }

    public String getTitle() {
        return title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    public int getLike_count() {
        return like_count;
    }
}
