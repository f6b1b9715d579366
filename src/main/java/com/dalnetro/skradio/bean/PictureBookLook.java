/*
 * Gson fills one picture book from bid, name, bimage and bdescription. All four are text with only
 * getters, so an entry stays as parsed.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A picture book in the list.
 */
public class PictureBookLook {
    @SerializedName("bid")
    private String bid;
    @SerializedName("name")
    private String name;
    @SerializedName("bimage")
    private String bimage;
    @SerializedName("bdescription")
    private String bdescription;

    public PictureBookLook() {
    }

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getBimage() {
        return bimage;
    }

    public String getBdescription() {
        return bdescription;
    }
}
