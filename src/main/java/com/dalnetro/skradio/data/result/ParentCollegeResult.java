/*
 * Gson model of the parent college live list response: an int ack, an int livepage, a viewpointFM
 * list of ViewPoint and a History_live list of TCLiveInfo. Keys are fixed by @SerializedName, and
 * a missing key leaves its list null or its int at 0.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.sollator.logic.TCLiveInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 父母学院的直播列表结果
 */
public class ParentCollegeResult implements Serializable {
    /**
     * Read from its own key and independent of the size of historyLive.
     */
    @SerializedName("livepage")
    private int livepage;
    @SerializedName("ack")
    private int ack;
    /**
     * Same viewpointFM key and ViewPoint type as HotData's viewPoints.
     */
    @SerializedName("viewpointFM")
    private ArrayList<ViewPoint> viewPoints;
    @SerializedName("History_live")
    private ArrayList<TCLiveInfo> historyLive;

    public ParentCollegeResult() {
        super();
    }

    /**
     * livepage comes last here though it is declared first; both it and ack are ints, so swapped
     * arguments still compile, and ParentCollegeResult(2, views, history, 0) sets ack to 2 and
     * livepage to 0.
     */
    public ParentCollegeResult(int ack, ArrayList<ViewPoint> viewPoints, ArrayList<TCLiveInfo> historyLive, int livepage) {
        this.ack = ack;
        this.viewPoints = viewPoints;
        this.historyLive = historyLive;
        this.livepage = livepage;
    }

    public int getLivepage() {
        return livepage;
    }

    public void setLivepage(int livepage) {
        this.livepage = livepage;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<ViewPoint> getViewPoints() {
        return viewPoints;
    }

    public void setViewPoints(ArrayList<ViewPoint> viewPoints) {
        this.viewPoints = viewPoints;
    }

    public ArrayList<TCLiveInfo> getHistoryLive() {
        return historyLive;
    }

    public void setHistoryLive(ArrayList<TCLiveInfo> historyLive) {
        this.historyLive = historyLive;
    }
}
