package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of comments of a short video. data stays null until an answer brings "data", which is how
 * the detail screen tells a video with no comments.
 */
public class ShortVideoCommentList extends AckResult {
    @SerializedName("data")
    private ArrayList<VideoCommentInfo> data;

    public ShortVideoCommentList() {
    }

    public ArrayList<VideoCommentInfo> getData() {
        return data;
    }

    public void setData(ArrayList<VideoCommentInfo> data) {
        this.data = data;
    }
}
