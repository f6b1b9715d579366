package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A collection group of the user on the server.
 */
public class MyCollectionMusic {
    @SerializedName("id")
    private String id;

    public MyCollectionMusic() {
    }

    public String getId() {
        return id;
    }
}
