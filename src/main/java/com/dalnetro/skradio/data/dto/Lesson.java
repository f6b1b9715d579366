/*
 * Gson target for a course summary: id, price, title, cover images, two text fields, a purchase
 * marker and a count. Several JSON keys differ from the Java names, so the annotations, not the
 * field names, decide what is read. There is no logic beyond getters and setters.
 */
package com.dalnetro.skradio.data.dto;

import com.google.gson.annotations.SerializedName;

public class Lesson {
    @SerializedName("id")
    String id;
    @SerializedName("total_fee")
    private String total_fee;      // 节目价格
    /**
     * The JSON key course_title fills play_title, so getPlay_title returns the course title from
     * the response.
     */
    @SerializedName("course_title")
    private String play_title;  // 节目标题
    @SerializedName("frontcover")
    private String frontcover;  // 封面
    @SerializedName("smallfrontcover")
    private String smallfrontcover;//封面小图
    @SerializedName("intro")
    private String intro;       // 节目简介
    @SerializedName("introduction")
    private String introduction;// 内容简介
    /**
     * Read from the payed key and held as a string, so checks compare text rather than numbers.
     */
    @SerializedName("payed")
    private String pay_show;    // 是否已购买
    @SerializedName("count")
    private int  count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPay_show() {
        return pay_show;
    }

    public void setPay_show(String pay_show) {
        this.pay_show = pay_show;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSmallfrontcover() {
        return smallfrontcover;
    }

    public void setSmallfrontcover(String smallfrontcover) {
        this.smallfrontcover = smallfrontcover;
    }
}
