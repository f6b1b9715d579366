/*
 * Gson builds these from list and search answers; Serializable lets an instance be written with
 * Java serialization, such as into a Bundle, and the fields are only strings and an int, so that
 * needs no extra code.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song list in lists and search results. is_pay is 1 for a paid list.
 */
public class SongListInfo implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("play_title")
    private String play_title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("tag")
    private String tag;
    @SerializedName("count")
    private String count;
    /**
     * 0 when the key is missing, so an absent flag reads as free.
     */
    @SerializedName("is_pay")
    private int is_pay;

    public SongListInfo() {
    }

    public String getId() {
        return id;
    }

    public String getPlay_title() {
        return play_title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public String getTag() {
        return tag;
    }

    public String getCount() {
        return count;
    }

    public int getIs_pay() {
        return is_pay;
    }
}
