package com.sollator.logic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user of a live: nickname, avatar, cover and place. The fields are public as callers read
 * them directly.
 */
public class TCLiveUserInfo implements Serializable {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headpic")
    public String headpic;
    @SerializedName("frontcover")
    public String frontcover;
    @SerializedName("location")
    public String location;

    public TCLiveUserInfo() {
    }

    public TCLiveUserInfo(String nickname, String headpic, String frontcover, String location) {
        this.nickname = nickname;
        this.headpic = headpic;
        this.frontcover = frontcover;
        this.location = location;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getFrontcover() {
        return frontcover;
    }
}
