/*
 * Gson holder for a single short-video detail reply: an integer ack and one ShortVideoDetailInfo
 * object under "data", which stays null when the key is absent.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;

import java.io.Serializable;

public class ShortVideoResult implements Serializable {
    @SerializedName("ack")
    private int ack;

    /**
     * Unlike the activity result, "data" maps to one object here. A JSON array under this key
     * would make Gson fail.
     */
    @SerializedName("data")
    private ShortVideoDetailInfo data;

    public ShortVideoResult() {
    }

    public ShortVideoResult(int ack, ShortVideoDetailInfo data) {
        this.ack = ack;
        this.data = data;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ShortVideoDetailInfo getData() {
        return data;
    }

    public void setData(ShortVideoDetailInfo data) {
        this.data = data;
    }
}
