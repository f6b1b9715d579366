/*
 * Gson model with an int ack and a VideoListInfo list read from TeachChild_Video, the same key
 * spelling ParentClassroomResult uses as a field name, though there the elements are
 * WonderfulVideoBean.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.bean.VideoListInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentingVideoResult implements Serializable {

    @SerializedName("ack")
    private int ack;

    @SerializedName("TeachChild_Video")
    private ArrayList<VideoListInfo> videos;

    public ParentingVideoResult() {
    }

    public ParentingVideoResult(int ack, ArrayList<VideoListInfo> videos) {
        this.ack = ack;
        this.videos = videos;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<VideoListInfo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
    }
}
