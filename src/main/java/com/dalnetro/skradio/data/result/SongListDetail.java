/*
 * Gson fills this detail from the keys in the SerializedName annotations. Only the collect and
 * like fields have setters, so those four values can be changed in place after parsing, while the
 * title, cover, intro, share link and songs stay as the server sent them.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.Music;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Detail of a song list (App162/app_play_list_detail). collect and like are 1 when the
 * user has collected / liked it; the counts come as text.
 */
public class SongListDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("play_title")
    private String play_title;
    @SerializedName("frontcover")
    private String frontcover;
    @SerializedName("intro")
    private String intro;
    @SerializedName("share_url")
    private String share_url;
    /**
     * An int flag kept beside a text count; nothing here ties collect to collect_count, so a
     * caller that changes one must update the other itself.
     */
    @SerializedName("collect")
    private int collect;
    @SerializedName("collect_count")
    private String collect_count;
    /**
     * Same pairing as collect: like and like_count are set separately.
     */
    @SerializedName("like")
    private int like;
    @SerializedName("like_count")
    private String like_count;
    @SerializedName("song_list")
    private ArrayList<Music> song_list;

    public SongListDetail() {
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

    public String getIntro() {
        return intro;
    }

    public String getShare_url() {
        return share_url;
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

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public ArrayList<Music> getSong_list() {
        return song_list;
    }
}
