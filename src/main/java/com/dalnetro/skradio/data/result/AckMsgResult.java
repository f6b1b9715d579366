package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Old-B answer with a message to show: {"ack", "message"}.
 */
public class AckMsgResult extends AckResult {
    @SerializedName("message")
    private String message;

    public AckMsgResult() {
    }

    public String getMessage() {
        return message;
    }
}
