package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * What is playing from a song list, kept in Hawk under "music_play_msg": the title of the
 * music, its index, the list as JSON and the title of the song list.
 */
public class MusicList {
    @SerializedName("title")
    private String title;
    @SerializedName("index")
    private int index;
    @SerializedName("musicJson")
    private String musicJson;
    @SerializedName("groupName")
    private String groupName;

    public MusicList(String title, int index, String musicJson, String groupName) {
        this.title = title;
        this.index = index;
        this.musicJson = musicJson;
        this.groupName = groupName;
    }
}
