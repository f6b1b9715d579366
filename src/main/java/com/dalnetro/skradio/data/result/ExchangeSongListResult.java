package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of App168/buy_goods_exchange_play: the message to show and, on success, the song list
 * the code was exchanged for.
 */
public class ExchangeSongListResult extends AckResult {
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private SongListInfo data;

    public ExchangeSongListResult() {
    }

    public String getMessage() {
        return message;
    }

    public SongListInfo getData() {
        return data;
    }
}
