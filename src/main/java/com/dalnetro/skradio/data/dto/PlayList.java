/*
 * Gson-mapped summary of a course playlist: id, title, programme count and an int payment flag. It
 * can also go through Java serialization because it implements Serializable.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayList implements Serializable {
    @SerializedName("id")
    private String id;        // 课程id
    @SerializedName("play_title")
    private String play_title;    // 课程标题
    /**
     * The count arrives as a string, so comparing or summing counts needs a parse, whereas is_pay
     * is an int.
     */
    @SerializedName("count")
    private String count;    // 包含节目数量
    @SerializedName("is_pay")
    private int is_pay;

    /**
     * Gives Gson and callers an empty instance, with null strings and is_pay at 0.
     */
    public PlayList(){}

    public PlayList(String id, String play_title, String count, int is_pay) {
        this.id = id;
        this.play_title = play_title;
        this.count = count;
        this.is_pay = is_pay;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlay_title() {
        return play_title;
    }

    public void setPlay_title(String play_title) {
        this.play_title = play_title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
