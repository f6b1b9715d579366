/*
 * Gson maps the purchased song lists answer here by the key buy_playlist; the list stays null when
 * that key is missing from the answer.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.data.dto.Commodity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App169/app_user_buy_data/buytype/1: {"ack", "buy_playlist": [...]}.
 */
public class PurchaseSongListResult extends AckResult {
    @SerializedName("buy_playlist")
    private ArrayList<Commodity> buy_playlist;

    public PurchaseSongListResult() {
    }

    public ArrayList<Commodity> getBuy_playlist() {
        return buy_playlist;
    }
}
