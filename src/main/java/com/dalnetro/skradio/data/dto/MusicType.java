package com.dalnetro.skradio.data.dto;

import java.io.Serializable;

/**
 * A music type button of the home page: its title, its icon (a drawable) and its type.
 */
public class MusicType implements Serializable {
    private String title;
    private int image;
    private int type;

    public MusicType(String title, int image, int type) {
        this.title = title;
        this.image = image;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
