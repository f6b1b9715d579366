/*
 * Reads one page of announcers: the ack status inherited from AckResult, the total page count and
 * the page's entries as nested AnchorInfo objects, all filled by Gson from JSON keys. totalpage
 * gives the number of pages, against which a caller can tell whether more remain.
 */
package com.dalnetro.skradio.data.dto;

import com.dalnetro.skradio.data.result.AckResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App159/app_hot_announcer_new: one page of announcers.
 */
public class AnchorListInfo extends AckResult {
    @SerializedName("totalpage")
    private int totalpage;
    /**
     * Null when the answer has no data key, since Gson then leaves the field unset, so callers
     * must check before iterating.
     */
    @SerializedName("data")
    private ArrayList<AnchorInfo> data;

    public AnchorListInfo() {
    }

    public int getTotalpage() {
        return totalpage;
    }

    /**
     * Returns the list itself, so changes made by one caller are seen by later callers.
     */
    public ArrayList<AnchorInfo> getData() {
        return data;
    }

    /**
     * An announcer in the ranking.
     */
    public static class AnchorInfo {
        @SerializedName("userid")
        private String userid;
        @SerializedName("customername")
        private String customername;
        @SerializedName("introduce")
        private String introduce;
        @SerializedName("image")
        private String image;
        /**
         * playcount and musics arrive as text, not numbers.
         */
        @SerializedName("playcount")
        private String playcount;
        @SerializedName("musics")
        private String musics;

        public AnchorInfo() {
        }

        public String getUserid() {
            return userid;
        }

        public String getCustomername() {
            return customername;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getImage() {
            return image;
        }

        public String getPlaycount() {
            return playcount;
        }

        public String getMusics() {
            return musics;
        }
    }
}
