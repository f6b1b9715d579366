/*
 * Holds one collection group, its id, name and musics as dto.Music entries, read by Gson.
 * ArrayList and Music both implement Serializable, so the group serializes together with its
 * musics.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A collection group of the user with its musics.
 */
public class SongList implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("musics")
    private ArrayList<Music> musics;

    public SongList() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }
}
