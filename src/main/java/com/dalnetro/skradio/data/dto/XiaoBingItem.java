package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The XiaoBing block of the home page: its image.
 */
public class XiaoBingItem implements Serializable {
    @SerializedName("image")
    private String image;

    public XiaoBingItem() {
    }

    public String getImage() {
        return image;
    }
}
