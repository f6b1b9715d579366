/*
 * Gson model for a response carrying many feeds at once: three Music lists, announcers, song
 * lists, viewpoints, preview and live passes, short and special videos, an XBMusic story list and
 * one XiaoBingItem. Most fields are bound to fixed JSON keys by @SerializedName; musicType,
 * dataType and advertises have none, so Gson matches them by field name and renaming those fields
 * changes the keys read. Unlike the int ack in AnchorStationResult and similar classes, ack here
 * is a String, so comparisons need equals rather than ==.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.VideoListInfo;
import com.dalnetro.skradio.data.dto.Advertise;
import com.dalnetro.skradio.data.dto.Announcers;
import com.dalnetro.skradio.data.dto.DataType;
import com.dalnetro.skradio.data.dto.LivePass;
import com.dalnetro.skradio.data.dto.MusicType;
import com.dalnetro.skradio.data.dto.PreviewPass;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.dalnetro.skradio.data.dto.XiaoBingItem;
import com.dalnetro.skradio.media.XBMusic;

import java.io.Serializable;
import java.util.ArrayList;

public class HotData implements Serializable {
    /**
     * hotNow, newData and hotWeek share the Music type, so only their keys tell them apart.
     */
    @SerializedName("hotNow")
    private ArrayList<Music> hotNow;
    @SerializedName("newData")
    private ArrayList<Music> newData;
    @SerializedName("hotWeek")
    private ArrayList<Music> hotWeek;
    @SerializedName("announcers")
    private ArrayList<Announcers> announcers;
    /**
     * Key Play_List fills musicLists with SongListInfo, a type from this same package since it is
     * not imported.
     */
    @SerializedName("Play_List")
    private ArrayList<SongListInfo> musicLists;
    /**
     * Uses the same viewpointFM key and ViewPoint type as ParentCollegeResult.
     */
    @SerializedName("viewpointFM")
    private ArrayList<ViewPoint> viewPoints;
    @SerializedName("Preview_Pass")
    private ArrayList<PreviewPass> previewPasses;
    @SerializedName("Live_Pass")
    private ArrayList<LivePass> livePasses;
    @SerializedName("Short_Video")
    private ArrayList<ShortVideoDetailInfo> shortVideoes;
    @SerializedName("Special_Video")
    private ArrayList<VideoListInfo> specialVideoes;
    /**
     * XiaoBing_storylist fills musics with XBMusic entries from the media package, distinct from
     * the Music type used above.
     */
    @SerializedName("XiaoBing_storylist")
    private ArrayList<XBMusic> musics;
    /**
     * A single object rather than a list, so it is null when the key is absent instead of empty.
     */
    @SerializedName("XiaoBing_Dalnetro")
    private XiaoBingItem xiaobing;
    /**
     * Read as a String, so a numeric ack in the JSON arrives as text, for example "0" rather than
     * 0.
     */
    @SerializedName("ack")
    private String ack;
    private ArrayList<MusicType> musicType;
    private ArrayList<DataType> dataType;
    private ArrayList<Advertise> advertises;

    /**
     * Leaves every field null; Gson fills only the keys present.
     */
    public HotData() {
    }

    /**
     * Parameter order differs from field order: advertises, musicType, dataType and ack come
     * first, and viewPoints precedes musicLists. Because hotNow, newData and hotWeek are all
     * ArrayList<Music>, passing them in a different order still compiles and silently stores each
     * list under the wrong field, whereas swapping viewPoints and musicLists fails to compile
     * since their types differ.
     */
    public HotData(ArrayList<Advertise> advertises, ArrayList<MusicType> musicType, ArrayList<DataType> dataType, String ack, ArrayList<Music> hotNow, ArrayList<Music> newData, ArrayList<Music> hotWeek, ArrayList<Announcers> announcers, ArrayList<ViewPoint> viewPoints, ArrayList<SongListInfo> musicLists, ArrayList<PreviewPass> previewPasses, ArrayList<LivePass> livePasses, ArrayList<ShortVideoDetailInfo> shortVideoes, ArrayList<VideoListInfo> specialVideoes, XiaoBingItem xiaobing, ArrayList<XBMusic> musics) {
        this.advertises = advertises;
        this.musicType = musicType;
        this.dataType = dataType;
        this.ack = ack;
        this.hotNow = hotNow;
        this.newData = newData;
        this.hotWeek = hotWeek;
        this.announcers = announcers;
        this.viewPoints = viewPoints;
        this.musicLists = musicLists;
        this.previewPasses = previewPasses;
        this.livePasses = livePasses;
        this.shortVideoes = shortVideoes;
        this.specialVideoes = specialVideoes;
        this.xiaobing = xiaobing;
        this.musics = musics;
    }

    /**
     * Like every getter here, returns the stored reference, so a caller that edits the list
     * changes this object.
     */
    public ArrayList<Advertise> getAdvertises() {
        return advertises;
    }

    public void setAdvertises(ArrayList<Advertise> advertises) {
        this.advertises = advertises;
    }

    public ArrayList<MusicType> getMusicType() {
        return musicType;
    }

    public void setMusicType(ArrayList<MusicType> musicType) {
        this.musicType = musicType;
    }

    public ArrayList<DataType> getDataType() {
        return dataType;
    }

    public void setDataType(ArrayList<DataType> dataType) {
        this.dataType = dataType;
    }

    /**
     * May return null when the key was absent, so compare as "0".equals(getAck()) rather than
     * calling equals on the result.
     */
    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public ArrayList<Music> getHotNow() {
        return hotNow;
    }

    public void setHotNow(ArrayList<Music> hotNow) {
        this.hotNow = hotNow;
    }

    public ArrayList<Music> getNewData() {
        return newData;
    }

    public void setNewData(ArrayList<Music> newData) {
        this.newData = newData;
    }

    public ArrayList<Music> getHotWeek() {
        return hotWeek;
    }

    public void setHotWeek(ArrayList<Music> hotWeek) {
        this.hotWeek = hotWeek;
    }

    public ArrayList<Announcers> getAnnouncers() {
        return announcers;
    }

    public void setAnnouncers(ArrayList<Announcers> announcers) {
        this.announcers = announcers;
    }

    public ArrayList<SongListInfo> getMusicLists() {
        return musicLists;
    }

    public void setMusicLists(ArrayList<SongListInfo> musicLists) {
        this.musicLists = musicLists;
    }

    public ArrayList<ViewPoint> getViewPoints() {
        return viewPoints;
    }

    public void setViewPoints(ArrayList<ViewPoint> viewPoints) {
        this.viewPoints = viewPoints;
    }

    public ArrayList<PreviewPass> getPreviewPasses() {
        return previewPasses;
    }

    public void setPreviewPasses(ArrayList<PreviewPass> previewPasses) {
        this.previewPasses = previewPasses;
    }

    public ArrayList<LivePass> getLivePasses() {
        return livePasses;
    }

    public void setLivePasses(ArrayList<LivePass> livePasses) {
        this.livePasses = livePasses;
    }

    public ArrayList<ShortVideoDetailInfo> getShortVideoes() {
        return shortVideoes;
    }

    public void setShortVideoes(ArrayList<ShortVideoDetailInfo> shortVideoes) {
        this.shortVideoes = shortVideoes;
    }

    public ArrayList<VideoListInfo> getSpecialVideoes() {
        return specialVideoes;
    }

    public void setSpecialVideoes(ArrayList<VideoListInfo> specialVideoes) {
        this.specialVideoes = specialVideoes;
    }

    public XiaoBingItem getXiaobing() {
        return xiaobing;
    }

    public void setXiaobing(XiaoBingItem xiaobing) {
        this.xiaobing = xiaobing;
    }

    /**
     * Returns the XiaoBing story list, not the hotNow, newData or hotWeek Music lists.
     */
    public ArrayList<XBMusic> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<XBMusic> musics) {
        this.musics = musics;
    }
}
