package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of comments of a short video. data starts as an empty list, so a comment can be added
 * before anything is loaded; Gson replaces it when the answer has "data".
 */
public class ShortVideoCommentList extends AckResult {
    @SerializedName("data")
    private ArrayList<VideoCommentInfo> data = new ArrayList<>();

    public ShortVideoCommentList() {
    }

    public ArrayList<VideoCommentInfo> getData() {
        return data;
    }

    public void setData(ArrayList<VideoCommentInfo> data) {
        this.data = data;
    }
}
