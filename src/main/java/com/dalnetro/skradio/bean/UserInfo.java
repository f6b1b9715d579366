/*
 * Gson fills the user's profile from eleven JSON keys, and each has only a getter, so a new
 * profile means parsing a new answer. Flags such as is_vip and is_teacher are text too. Checks on
 * them compare strings with equals, and a missing key reads as null rather than a default.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile as App150/app_user_base_info sends it; every value is text.
 */
public class UserInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    /**
     * A code held as text, so compare with equals and never with ==.
     */
    @SerializedName("sex")
    private String sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("mm_status")
    private String mm_status;
    @SerializedName("predicted")
    private String predicted;
    @SerializedName("area")
    private String area;
    /**
     * Text, not a boolean. A null from a missing key must be handled before calling equals on it.
     */
    @SerializedName("is_vip")
    private String is_vip;
    @SerializedName("is_teacher")
    private String is_teacher;
    @SerializedName("send")
    private String send;
    @SerializedName("stars")
    private String stars;

    public UserInfo() {
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMm_status() {
        return mm_status;
    }

    public String getPredicted() {
        return predicted;
    }

    public String getArea() {
        return area;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getSend() {
        return send;
    }

    public String getStars() {
        return stars;
    }
}
