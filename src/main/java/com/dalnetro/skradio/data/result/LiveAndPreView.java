/*
 * Wraps one TCLiveInfo read from the JSON key live_pass; the one-argument constructor builds the
 * same shape by hand without parsing.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.sollator.logic.TCLiveInfo;

/**
 * 直播际和预览
 *
 */

public class LiveAndPreView{

    @SerializedName("live_pass")
    private TCLiveInfo live_pass;

    public LiveAndPreView(TCLiveInfo bean){
        this.live_pass=bean;
    }

    public LiveAndPreView() {
    }

    public TCLiveInfo getLive_pass() {
        return live_pass;
    }

    public void setLive_pass(TCLiveInfo live_pass) {
        this.live_pass = live_pass;
    }
}
