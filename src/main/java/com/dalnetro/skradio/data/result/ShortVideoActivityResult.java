/*
 * Gson fills this holder from a reply made of an integer ack and an array of activity entries.
 * Gson uses the no-arg constructor and sets the fields through their @SerializedName keys. The
 * two-argument constructor and the setters let code build one by hand.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 短视频热门活动 返回模型
 */
public class ShortVideoActivityResult implements Serializable {

    @SerializedName("ack")
    private int ack;

    /**
     * The JSON key is "data" but the field is info, so parsing follows the annotation, not the
     * Java name. A reply without "data" leaves info null, not an empty list.
     */
    @SerializedName("data")
    private ArrayList<ShortVideoActivityInfo> info;

    public ShortVideoActivityResult() {
    }

    public ShortVideoActivityResult(int ack, ArrayList<ShortVideoActivityInfo> info) {
        this.ack = ack;
        this.info = info;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<ShortVideoActivityInfo> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<ShortVideoActivityInfo> info) {
        this.info = info;
    }
}
