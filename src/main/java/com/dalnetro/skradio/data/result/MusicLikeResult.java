/*
 * Gson model for a like response: an int ack and like_count; a missing key leaves its field at 0,
 * which reads the same as an explicit zero.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

public class MusicLikeResult {
    @SerializedName("ack")
    private int ack;

    /**
     * The Java field keeps the snake_case key name, so its accessors are getLike_count and
     * setLike_count.
     */
    @SerializedName("like_count")
    private int like_count;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
