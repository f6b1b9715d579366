/*
 * Holds the detail of a paid song list as Gson reads it, including its songs as bean.Music
 * entries. Collect and like state each come as an int flag paired with a count in text, and both
 * pairs have setters so a screen can update them after a tap without reloading. It extends
 * nothing, so it carries no ack status.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.Music;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Detail of a paid song list (App162/app_pay_play_list_detail). payed is 1 once bought; collect
 * and like are 1 when the user has collected / liked it; the counts come as text.
 */
public class ChargeSongListDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("play_title")
    private String play_title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("tag")
    private String tag;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("share_url")
    private String share_url;
    /**
     * order_money is text as sent; no currency or decimal format is fixed here.
     */
    @SerializedName("order_money")
    private String order_money;
    @SerializedName("payed")
    private int payed;
    @SerializedName("collect")
    private int collect;
    @SerializedName("collect_count")
    private String collect_count;
    @SerializedName("like")
    private int like;
    @SerializedName("like_count")
    private String like_count;
    /**
     * Uses bean.Music, not dto.Music, and is null when the key is missing.
     */
    @SerializedName("song_list")
    private ArrayList<Music> song_list;

    public ChargeSongListDetail() {
    }

    public String getId() {
        return id;
    }

    public String getPlay_title() {
        return play_title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public String getTag() {
        return tag;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getOrder_money() {
        return order_money;
    }

    public int getPayed() {
        return payed;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getCollect_count() {
        return collect_count;
    }

    /**
     * The count is text, so raising it by one means parsing, adding and writing a string back; for
     * example, "12" becomes "13". setCollect does not change it.
     */
    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getLike_count() {
        return like_count;
    }

    /**
     * Works like collect_count: like 0 with "4" becomes like 1 with "5" only if both setLike and
     * setLike_count are called.
     */
    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public ArrayList<Music> getSong_list() {
        return song_list;
    }
}
