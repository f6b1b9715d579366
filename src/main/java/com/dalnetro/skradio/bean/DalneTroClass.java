/*
 * Gson fills a sub-category from the four JSON keys named in @SerializedName. The annotation
 * strings, not the field names, must match the server's keys. The empty constructor and the
 * setters let it also be built and filled by hand.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-category of a category: its id, icon, name (key) and category value.
 */
public class DalneTroClass {
    /**
     * The id is held as text, so it is compared with equals rather than as a number.
     */
    @SerializedName("cid")
    private String cid;
    @SerializedName("icon")
    private String icon;
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public DalneTroClass() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
