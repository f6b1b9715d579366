/*
 * Gson target for a like reply: ack, a task string and a points count, each matched by its
 * @SerializedName key. Keys missing from the reply leave ack and points at 0 and task at null.
 */
package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点赞返回实体类
 */
public class ShortVideoLike implements Serializable {
    @SerializedName("ack")
    private int ack;

    @SerializedName("task")
    private String task;

    /**
     * Plain int, so a "points" value outside the int range, or one that is not a number, makes
     * Gson's parse fail.
     */
    @SerializedName("points")
    private int points;

    public ShortVideoLike() {
    }

    public ShortVideoLike(int ack, String task, int points) {
        this.ack = ack;
        this.task = task;
        this.points = points;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
