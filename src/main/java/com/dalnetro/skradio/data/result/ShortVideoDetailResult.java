package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App154/app_hot_short_video: one page of short videos in "data".
 */
public class ShortVideoDetailResult extends AckResult {
    @SerializedName("data")
    private ArrayList<ShortVideoDetailInfo> data;

    public ShortVideoDetailResult() {
    }

    public ArrayList<ShortVideoDetailInfo> getData() {
        return data;
    }
}
