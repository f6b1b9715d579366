package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A page of a picture book: its picture and its audio.
 */
public class PictureBookLookAudio {
    @SerializedName("picture")
    private String picture;
    @SerializedName("audio")
    private String audio;

    public PictureBookLookAudio() {
    }

    public String getPicture() {
        return picture;
    }

    public String getAudio() {
        return audio;
    }
}
