/*
 * Gson maps the purchased-courses answer onto this class; buy_videolist stays null when the key is
 * absent, so callers check it before going through the courses.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.data.dto.Lesson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the purchased courses page: {"ack", "buy_videolist": [...]}.
 */
public class PurchaseLessonResult extends AckResult {
    @SerializedName("buy_videolist")
    private ArrayList<Lesson> buy_videolist;

    public PurchaseLessonResult() {
    }

    public ArrayList<Lesson> getBuy_videolist() {
        return buy_videolist;
    }
}
