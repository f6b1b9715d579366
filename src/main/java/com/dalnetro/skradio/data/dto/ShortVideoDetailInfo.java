/*
 * Holds one short video as Gson reads it. Most fields are read-only, but like_count, count and
 * follow have setters, which let a screen update them in place after a like or a comment without
 * fetching the video again.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A short video. follow is 1 when the current user has liked it; count is its number of
 * comments.
 */
public class ShortVideoDetailInfo implements Serializable {
    @SerializedName("file_id")
    private String file_id;
    @SerializedName("title")
    private String title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("url")
    private String url;
    @SerializedName("video_url")
    private String video_url;
    @SerializedName("create_time")
    private String create_time;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headpic")
    private String headpic;
    @SerializedName("viewer_count")
    private String viewer_count;
    /**
     * like_count is an int while viewer_count is text; a missing key leaves like_count at 0 and
     * viewer_count null.
     */
    @SerializedName("like_count")
    private int like_count;
    @SerializedName("count")
    private int count;
    @SerializedName("follow")
    private int follow;

    public ShortVideoDetailInfo() {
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

    public String getUrl() {
        return url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getViewer_count() {
        return viewer_count;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * Sets the count only and leaves follow as it is. To keep the two in step, a like toggle must
     * call setFollow and setLike_count together; for example, follow 0 with like_count 5 becomes
     * follow 1 with like_count 6.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Overwrites the comment count; nothing here checks that it stays non-negative.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
