/*
 * Gson builds a banner from five JSON keys. image, type and wechat have setters, while key and
 * value have only getters, so those two are set only by parsing. Every field is text, including
 * type, so a branch on it compares strings.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A banner: its image, a type that says what a tap opens, and the target (wechat, key, value).
 */
public class Flashs {
    @SerializedName("image")
    private String image;
    /**
     * Kept as a String, so a check of the banner kind must compare text, e.g. "1", and not an int.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("wechat")
    private String wechat;
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public Flashs() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
