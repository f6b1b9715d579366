/*
 * Gson model of one anchor station detail response: an int ack plus five lists, each bound to a
 * JSON key through @SerializedName. Because the annotations fix the keys, the Java fields can be
 * renamed freely, but the quoted strings must match the server keys exactly or the field stays
 * null after parsing. Getters and setters hand list references straight through.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.data.dto.AnchorStationTopPic;
import com.dalnetro.skradio.data.dto.GoldenAnchor;
import com.dalnetro.skradio.data.dto.StationMusic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主播电台详情页面
 */
public class AnchorStationResult implements Serializable {
    @SerializedName("ack")
    private int ack;
    /**
     * The key Announcer_activity fills topPic, so the Java name does not follow the JSON name.
     */
    @SerializedName("Announcer_activity")
    private ArrayList<AnchorStationTopPic> topPic;
    /**
     * fmRank reads Announcer_Resource and shares the StationMusic element type with englishMusics
     * and chineseMusics, whose keys differ only in their suffix.
     */
    @SerializedName("Announcer_Resource")
    private ArrayList<StationMusic> fmRank;
    @SerializedName("Announcer_English")
    private ArrayList<StationMusic> englishMusics;
    @SerializedName("Announcer_China")
    private ArrayList<StationMusic> chineseMusics;
    /**
     * Announcer_month holds GoldenAnchor entries, the only list here typed as neither StationMusic
     * nor AnchorStationTopPic.
     */
    @SerializedName("Announcer_month")
    private ArrayList<GoldenAnchor> announcers;

    /**
     * Leaves ack at 0 and every list null until a parser or the setters fill them.
     */
    public AnchorStationResult() {
        super();
    }

    /**
     * Stores the six arguments as given, nulls included, without copying the lists.
     */
    public AnchorStationResult(int ack, ArrayList<AnchorStationTopPic> topPic, ArrayList<StationMusic> fmRank, ArrayList<StationMusic> englishMusics,
                               ArrayList<StationMusic> chineseMusics, ArrayList<GoldenAnchor> announcers) {
        this.ack = ack;
        this.topPic = topPic;
        this.fmRank = fmRank;
        this.englishMusics = englishMusics;
        this.chineseMusics = chineseMusics;
        this.announcers = announcers;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<AnchorStationTopPic> getTopPic() {
        return topPic;
    }

    public void setTopPic(ArrayList<AnchorStationTopPic> topPic) {
        this.topPic = topPic;
    }

    public ArrayList<StationMusic> getFmRank() {
        return fmRank;
    }

    public void setFmRank(ArrayList<StationMusic> fmRank) {
        this.fmRank = fmRank;
    }

    public ArrayList<StationMusic> getEnglishMusics() {
        return englishMusics;
    }

    public void setEnglishMusics(ArrayList<StationMusic> englishMusics) {
        this.englishMusics = englishMusics;
    }

    public ArrayList<StationMusic> getChineseMusics() {
        return chineseMusics;
    }

    public void setChineseMusics(ArrayList<StationMusic> chineseMusics) {
        this.chineseMusics = chineseMusics;
    }

    public ArrayList<GoldenAnchor> getAnnouncers() {
        return announcers;
    }

    public void setAnnouncers(ArrayList<GoldenAnchor> announcers) {
        this.announcers = announcers;
    }
}
