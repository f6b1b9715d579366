/*
 * A server answer that adds a data list to the ack parsed by AckResult. Gson reads both keys in
 * one pass. Each LiveReservationInfo is Serializable, so a preview can be put into an Intent or
 * Bundle. Only status and booking_count have setters, so those are the two values a screen can
 * change on its copy after a booking without fetching the list again.
 */
package com.dalnetro.skradio.bean;

import com.dalnetro.skradio.data.result.AckResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the live previews the user can book or has booked: {"ack", "data": [...]}.
 */
public class LiveReservationInfoList extends AckResult {
    /**
     * Null when the answer has no data key, for example on a failed ack, so check it before use.
     */
    @SerializedName("data")
    private ArrayList<LiveReservationInfo> data;

    public LiveReservationInfoList() {
    }

    public ArrayList<LiveReservationInfo> getData() {
        return data;
    }

    /**
     * A live preview; status 1 means the user has booked it.
     */
    public static class LiveReservationInfo implements Serializable {
        @SerializedName("preview_id")
        private String preview_id;
        @SerializedName("title")
        private String title;
        @SerializedName("image")
        private String image;
        @SerializedName("announcer")
        private String announcer;
        @SerializedName("live_time")
        private String live_time;
        /**
         * An int that is 1 once booked. After booking, a screen can set it to 1 here.
         */
        @SerializedName("status")
        private int status;
        /**
         * The other value with a setter. A booking that moves status from 0 to 1 can raise it,
         * e.g. from 12 to 13, to match.
         */
        @SerializedName("booking_count")
        private int booking_count;

        public LiveReservationInfo() {
        }

        public String getPreview_id() {
            return preview_id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getAnnouncer() {
            return announcer;
        }

        public String getLive_time() {
            return live_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBooking_count() {
            return booking_count;
        }

        public void setBooking_count(int booking_count) {
            this.booking_count = booking_count;
        }
    }
}
