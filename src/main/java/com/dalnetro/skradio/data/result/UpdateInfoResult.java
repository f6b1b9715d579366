package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of App163/app_version: the newest version (code and name), where to get it, what is new,
 * and is_update 1 when the update is forced.
 */
public class UpdateInfoResult extends AckResult {
    @SerializedName("code")
    private int code;
    @SerializedName("version")
    private String version;
    @SerializedName("url")
    private String url;
    @SerializedName("desc")
    private String desc;
    @SerializedName("is_update")
    private int is_update;

    public UpdateInfoResult() {
    }

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public int getIs_update() {
        return is_update;
    }
}
