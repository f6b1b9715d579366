/*
 * Holds one event banner, filled either by Gson from JSON or by hand through its setters. Getters
 * exist only for image, smallimage, rules and winners; id, sort and create_time can be set but not
 * read back through this class.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An event banner of the announcer station: the banner image and its small form, the rules and
 * winners pictures.
 */
public class AnchorStationTopPic implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    /**
     * The small form of image has a getter but no setter, so a banner built by hand keeps it null.
     */
    @SerializedName("smallimage")
    private String smallimage;
    @SerializedName("rules")
    private String rules;
    @SerializedName("winners")
    private String winners;
    @SerializedName("sort")
    private String sort;
    @SerializedName("create_time")
    private String create_time;

    public AnchorStationTopPic() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getWinners() {
        return winners;
    }

    public void setWinners(String winners) {
        this.winners = winners;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
