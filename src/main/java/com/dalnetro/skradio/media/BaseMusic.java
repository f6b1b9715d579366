/*
 * Holds one track's id, title, address and duration. Gson fills it from JSON through the
 * SerializedName keys, and it is Serializable. The stored address may be encoded; getMusicUrl
 * returns a playable form.
 */
package com.dalnetro.skradio.media;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.utils.MusicUtil;

import java.io.Serializable;

/**
 * 音乐基类
 */
public class BaseMusic implements Serializable{

    /**
     * Every field defaults to an empty string, so getters return "" rather than null when the JSON
     * omits a key.
     */
    @SerializedName("rid")
    private String rid = "";
    @SerializedName("title")
    private String musicName = "";
    @SerializedName("url")
    private String musicUrl = "";
    @SerializedName("duration")
    private String duration = "";
    
    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * An address starting with http is returned as stored. Any other value is treated as encoded
     * and passed through MusicUtil.decode with a fixed key. The field and toString keep the raw
     * value.
     */
    public String getMusicUrl() {
        String url = musicUrl;
        if (!musicUrl.startsWith("http")){
            url = MusicUtil.decode(musicUrl, "MUSIC_URL_KEY_PLACEHOLDER");
        }
        return url;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public String toString() {
        return "BaseMusic{" +
                "rid='" + rid + '\'' +
                ", musicName='" + musicName + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", duration='" + duration + '\'' +
                '}';
    }
}
