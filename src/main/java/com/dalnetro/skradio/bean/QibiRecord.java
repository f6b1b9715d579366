package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A points record: the points (negative when spent), what for, when, and its type.
 */
public class QibiRecord {
    @SerializedName("point")
    private int point;
    @SerializedName("optxt")
    private String optxt;
    @SerializedName("optime")
    private String optime;
    @SerializedName("type")
    private int type;

    public QibiRecord() {
    }

    public int getPoint() {
        return point;
    }

    public String getOptxt() {
        return optxt;
    }

    public String getOptime() {
        return optime;
    }

    public int getType() {
        return type;
    }
}
