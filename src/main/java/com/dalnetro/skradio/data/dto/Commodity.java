/*
 * Plain mutable record of a purchasable programme: an id, a float price, a title, a cover, two
 * text fields, a tag, an int purchase flag and a count. Values arrive either through the full
 * constructor or through the empty constructor followed by setters. No method checks or converts
 * them.
 */
package com.dalnetro.skradio.data.dto;

public class Commodity {
    private String id;          // 节目id
    private float total_fee;      // 节目价格
    private String play_title;  // 节目标题
    private String frontcover;  // 封面
    private String intro;       // 节目简介
    private String tag;         // 标签
    private String introduction;// 内容简介
    /**
     * Stored as an int rather than a boolean, and the shown code gives no meaning to particular
     * values, so each caller decides how to test it.
     */
    private int payed;          //是否购买

    /**
     * The full constructor does not set this, so it stays 0 until setCount is called.
     */
    private int count;

    /**
     * Leaves every field at its Java default: null for strings and 0 for the numbers.
     */
    public Commodity(){}

    public Commodity(String id, float total_fee, String play_title, String frontcover, String intro, String tag, String introduction, int payed) {
        this.id = id;
        this.total_fee = total_fee;
        this.play_title = play_title;
        this.frontcover = frontcover;
        this.intro = intro;
        this.tag = tag;
        this.introduction = introduction;
        this.payed = payed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public String getPlay_title() {
        return play_title;
    }

    public void setPlay_title(String play_title) {
        this.play_title = play_title;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public void setFrontcover(String frontcover) {
        this.frontcover = frontcover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getPayed() {
        return payed;
    }

    public void setPayed(int payed) {
        this.payed = payed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
