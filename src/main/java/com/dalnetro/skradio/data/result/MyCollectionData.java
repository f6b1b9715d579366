/*
 * Holds the song_list and play_list collections of a collection response. Both fields start as
 * empty lists, so an instance from the no-arg constructor, or one parsed from JSON lacking either
 * key, returns an empty list from its getter rather than null.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.data.dto.PlayList;
import com.dalnetro.skradio.data.dto.SongList;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCollectionData implements Serializable {
    /**
     * The initializer runs only through the no-arg constructor, the one Gson uses; the other
     * constructor overwrites it.
     */
    @SerializedName("song_list")
    private ArrayList<SongList> songLists=new ArrayList<>();
    @SerializedName("play_list")
    private ArrayList<PlayList> playLists=new ArrayList<>();

    public MyCollectionData() {
    }

    /**
     * Replaces both defaults with the arguments as given; passing null here or to a setter makes
     * the matching getter return null.
     */
    public MyCollectionData(ArrayList<SongList> songLists, ArrayList<PlayList> playLists) {
        this.songLists = songLists;
        this.playLists = playLists;
    }

    public ArrayList<SongList> getSongLists() {
        return songLists;
    }

    public void setSongLists(ArrayList<SongList> songLists) {
        this.songLists = songLists;
    }

    public ArrayList<PlayList> getPlayLists() {
        return playLists;
    }

    public void setPlayLists(ArrayList<PlayList> playLists) {
        this.playLists = playLists;
    }
}
