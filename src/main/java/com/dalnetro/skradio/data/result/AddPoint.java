package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of App154/app_add_points: {"ack", "task", "points"}; a task other than 0 means a task was
 * completed.
 */
public class AddPoint extends AckResult {
    @SerializedName("task")
    private int task;

    public AddPoint() {
    }

    public int getTask() {
        return task;
    }
}
