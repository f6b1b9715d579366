package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Old-B envelope of one page of a list: {"ack", "data": [...], "totalpage", "count",
 * "refresh_time"}. Built by Retrofit or JsonUtil.fromResultList.
 */
public class ListResult<T> extends AckResult {
    @SerializedName("data")
    private ArrayList<T> data;
    @SerializedName("totalpage")
    private int totalpage;
    @SerializedName("count")
    private int count;
    @SerializedName("refresh_time")
    private String refresh_time;

    public ListResult() {
    }

    public ArrayList<T> getData() {
        return data;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public int getCount() {
        return count;
    }

    public String getRefresh_time() {
        return refresh_time;
    }
}
