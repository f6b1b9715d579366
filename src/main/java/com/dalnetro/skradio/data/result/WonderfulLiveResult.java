/*
 * Gson holder for a list of past live sessions. Each session is parsed as a TCLiveInfo from the
 * array under "History_live" and exposed as videos.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.sollator.logic.TCLiveInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class WonderfulLiveResult implements Serializable {
    @SerializedName("ack")
    private int ack;

    /**
     * Gson matches keys by exact case, so the reply must spell "History_live" this way. A reply
     * with any other spelling leaves videos null.
     */
    @SerializedName("History_live")
    private ArrayList<TCLiveInfo> videos;

    public WonderfulLiveResult() {
    }

    public WonderfulLiveResult(int ack, ArrayList<TCLiveInfo> videos) {
        this.ack = ack;
        this.videos = videos;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<TCLiveInfo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<TCLiveInfo> videos) {
        this.videos = videos;
    }
}
