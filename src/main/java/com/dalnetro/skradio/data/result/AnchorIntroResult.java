/*
 * Reads the announcer page answer: ack from AckResult, the profile fields at the top level, and
 * one page of MusicRank audios in data, with totalpage giving the number of pages.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.data.dto.MusicRank;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App159/app_announcer_resource_new: the announcer's profile at the top level and one
 * page of their audios in "data".
 */
public class AnchorIntroResult extends AckResult {
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("intro")
    private String intro;
    /**
     * isFollow is an int and reads 0 when the key is missing. It has no setter, so a follow change
     * made on screen is not reflected here.
     */
    @SerializedName("isFollow")
    private int isFollow;
    /**
     * fansCount and musicCount come as text, not numbers.
     */
    @SerializedName("fansCount")
    private String fansCount;
    @SerializedName("musicCount")
    private String musicCount;
    @SerializedName("totalpage")
    private int totalpage;
    /**
     * Null when the answer has no data key; getData returns this list as is, so all callers share
     * it.
     */
    @SerializedName("data")
    private ArrayList<MusicRank> data;

    public AnchorIntroResult() {
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public ArrayList<MusicRank> getData() {
        return data;
    }
}
