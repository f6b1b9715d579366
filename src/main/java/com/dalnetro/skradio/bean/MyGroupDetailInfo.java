/*
 * Gson fills one group member from userid, customername and photoname. It has only getters, so a
 * member is never changed after parsing.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A member of a group.
 */
public class MyGroupDetailInfo {
    @SerializedName("userid")
    private String userid;
    @SerializedName("customername")
    private String customername;
    @SerializedName("photoname")
    private String photoname;

    public MyGroupDetailInfo() {
    }

    public String getUserid() {
        return userid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getPhotoname() {
        return photoname;
    }
}
