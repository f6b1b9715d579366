package com.dalnetro.skradio.bean;

import com.dalnetro.skradio.data.dto.Commodity;
import com.dalnetro.skradio.data.result.AckResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App162/app_user_buy_playlist: {"ack", "data": [...]}, the song lists the user bought.
 */
public class PurchasedListResult extends com.dalnetro.skradio.data.result.AckResult {
    @SerializedName("data")
    private ArrayList<Commodity> data;

    public PurchasedListResult() {
    }

    public ArrayList<Commodity> getData() {
        return data;
    }
}
