/*
 * Holds one exchange item: a play id, a title and a cover link, which Gson maps from the JSON keys
 * named in the annotations. The no-argument constructor gives Gson an empty instance, and the
 * three-argument one fills all fields directly.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

public class ExchangeData {
    /**
     * The annotation names match the field names here, so renaming a field keeps its JSON key.
     */
    @SerializedName("play_id")
    private String play_id;
    @SerializedName("play_title")
    private String play_title;    // 节目标题
    @SerializedName("frontcover")
    private String frontcover;    // 封面

    public ExchangeData(){}

    public ExchangeData(String play_id, String play_title, String frontcover) {
        this.play_id = play_id;
        this.play_title = play_title;
        this.frontcover = frontcover;
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getPlay_title() {
        return play_title;
    }

    public void setPlay_title(String play_title) {
        this.play_title = play_title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public void setFrontcover(String frontcover) {
        this.frontcover = frontcover;
    }
}
