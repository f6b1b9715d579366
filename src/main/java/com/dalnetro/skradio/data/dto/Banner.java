package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A banner image in its large and small form.
 */
public class Banner {
    @SerializedName("image")
    private String image;
    @SerializedName("smallimage")
    private String smallimage;

    public Banner() {
    }

    public String getImage() {
        return image;
    }

    public String getSmallimage() {
        return smallimage;
    }
}
