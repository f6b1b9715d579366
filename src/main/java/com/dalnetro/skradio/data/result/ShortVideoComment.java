package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a new comment: the id the server gave it, and the points / task it earned.
 */
public class ShortVideoComment extends AckResult {
    @SerializedName("id")
    private String id;
    @SerializedName("points")
    private int points;
    @SerializedName("task")
    private int task;

    public ShortVideoComment() {
    }

    public String getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public int getTask() {
        return task;
    }
}
