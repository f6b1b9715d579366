/*
 * Holds one search response: an ack code, the matching song lists in play_data, the matching songs
 * in song_data, and a page count. Both lists start empty, so the getters return an empty list
 * rather than null unless a setter replaces them.
 */
package com.dalnetro.skradio.ui.search;

import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.result.SongListInfo;

import java.util.ArrayList;

public class SearchResult {
    private int                     ack;
    private ArrayList<SongListInfo> play_data = new ArrayList<>();
    private ArrayList<Music>        song_data = new ArrayList<>();
    private int pageCount;

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public ArrayList<SongListInfo> getPlay_data() {
        return play_data;
    }

    public void setPlay_data(ArrayList<SongListInfo> play_data) {
        this.play_data = play_data;
    }

    public ArrayList<Music> getSong_data() {
        return song_data;
    }

    public void setSong_data(ArrayList<Music> song_data) {
        this.song_data = song_data;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        // The string includes both lists in full, so for large results it can get long.
        return "SearchResult{" +
                "ack=" + ack +
                ", play_data=" + play_data +
                ", song_data=" + song_data +
                ", pageCount=" + pageCount +
                '}';
    }
}
