package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Old-B answer that carries only the status: {"ack": n}. ack 1 means success; what the other
 * values mean depends on the call.
 */
public class AckResult {
    @SerializedName("ack")
    private int ack;

    public AckResult() {
    }

    public int getAck() {
        return ack;
    }
}
