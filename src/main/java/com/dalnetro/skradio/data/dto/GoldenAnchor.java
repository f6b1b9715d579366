/*
 * Holds one golden-announcer entry as Gson reads it: user id, display name and photo, with getters
 * only and Serializable.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An announcer of the golden-announcer list.
 */
public class GoldenAnchor implements Serializable {
    @SerializedName("userid")
    private String userid;
    @SerializedName("customername")
    private String customername;
    /**
     * photoname is kept as sent; this class builds no full address from it.
     */
    @SerializedName("photoname")
    private String photoname;

    public GoldenAnchor() {
    }

    public String getUserid() {
        return userid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getPhotoname() {
        return photoname;
    }
}
