/*
 * Gson fills a followed user from seven JSON keys. is_user_follow is the only int and the only
 * field with a setter, so follow state can change on the held object while name, image and counts
 * stay as received.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A followed user. is_user_follow is 1 while the current user follows them.
 */
public class PostUser {
    @SerializedName("userid")
    private String userid;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    /**
     * Text rather than a boolean, so a teacher check compares strings with equals. is_vip below
     * works the same way.
     */
    @SerializedName("is_teacher")
    private String is_teacher;
    @SerializedName("is_vip")
    private String is_vip;
    /**
     * Setting it to 0 or 1 lets the follow button follow the user's tap without reloading.
     */
    @SerializedName("is_user_follow")
    private int is_user_follow;
    /**
     * The follower count arrives as text, so it is displayed as is and must be parsed before it
     * can change.
     */
    @SerializedName("user_follow_count")
    private String user_follow_count;

    public PostUser() {
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public int getIs_user_follow() {
        return is_user_follow;
    }

    public void setIs_user_follow(int is_user_follow) {
        this.is_user_follow = is_user_follow;
    }

    public String getUser_follow_count() {
        return user_follow_count;
    }
}
