package com.dalnetro.skradio.ui.login;

import com.dalnetro.skradio.data.result.AckResult;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of App162/app_weixin_bind_phone: ack 1 bound, 2 accounts merged, 3 an account must be
 * chosen, 4 the phone is used; points earned by binding.
 */
public class BindResult extends AckResult {
    @SerializedName("points")
    private int points;

    public BindResult() {
    }

    public int getPoints() {
        return points;
    }
}
