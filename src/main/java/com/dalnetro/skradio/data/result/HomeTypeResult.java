package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.Type;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App160/app_home_module: one list of categories per group, the group titles in the
 * same order, and a description.
 */
public class HomeTypeResult {
    @SerializedName("data")
    private ArrayList<ArrayList<Type>> data;
    @SerializedName("title")
    private ArrayList<String> title;
    @SerializedName("desc")
    private String desc;

    public HomeTypeResult() {
    }

    public ArrayList<ArrayList<Type>> getData() {
        return data;
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
