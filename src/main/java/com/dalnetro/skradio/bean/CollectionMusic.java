package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * A local collection group: its title, its musics and the rids of those musics (cid).
 * Kept as JSON by Resolve.saveCollectionMusics.
 */
public class CollectionMusic {
    @SerializedName("title")
    private String title;
    @SerializedName("musics")
    private List<Music> musics;
    @SerializedName("cid")
    private Set<String> cid;

    public CollectionMusic() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public Set<String> getCid() {
        return cid;
    }

    public void setCid(Set<String> cid) {
        this.cid = cid;
    }
}
