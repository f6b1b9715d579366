/*
 * Reads the upload answer: ack from AckResult plus points and task as ints, which Gson leaves at 0
 * when a key is absent.
 */
package com.dalnetro.skradio.data.dto;

import com.dalnetro.skradio.data.result.AckResult;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of App154/app_upload_short_video: {"ack", "points", "task"}.
 */
public class UploadVideoInfo extends AckResult {
    @SerializedName("points")
    private int points;
    @SerializedName("task")
    private int task;

    public UploadVideoInfo() {
    }

    public int getPoints() {
        return points;
    }

    public int getTask() {
        return task;
    }
}
