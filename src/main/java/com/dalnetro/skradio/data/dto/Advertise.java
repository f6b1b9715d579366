package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A banner of the home page: its id, image, a type that says what a tap opens, and the target
 * (wechat, key, value).
 */
public class Advertise implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("type")
    private String type;
    @SerializedName("wechat")
    private String wechat;
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public Advertise() {
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getWechat() {
        return wechat;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
