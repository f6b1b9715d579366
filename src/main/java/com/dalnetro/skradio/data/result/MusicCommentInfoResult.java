/*
 * Gson fills this from the comment-page answer, matching each field to its SerializedName key
 * through the no-argument constructor; the nested MusicInfo holds the audio's own fields. Keys
 * missing from the JSON leave objects null and ints 0.
 */
package com.dalnetro.skradio.data.result;

import com.dalnetro.skradio.bean.MusicComment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of App150/app_resource_comments: the audio, the number of comments (sum) and one page of
 * comments.
 */
public class MusicCommentInfoResult extends AckResult {
    @SerializedName("music")
    private MusicInfo music;
    @SerializedName("sum")
    private int sum;
    @SerializedName("totalpage")
    private int totalpage;
    @SerializedName("comments")
    private ArrayList<MusicComment> comments;

    public MusicCommentInfoResult() {
    }

    public MusicInfo getMusic() {
        return music;
    }

    public int getSum() {
        return sum;
    }

    /**
     * The only setter, so a caller can change the comment count after parsing while every other
     * value stays as the server sent it.
     */
    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public ArrayList<MusicComment> getComments() {
        return comments;
    }

    /**
     * The commented audio.
     */
    public static class MusicInfo {
        @SerializedName("title")
        private String title;
        @SerializedName("icon")
        private String icon;
        /**
         * Duration and play count arrive as text and are kept unparsed.
         */
        @SerializedName("duration")
        private String duration;
        @SerializedName("count")
        private String count;

        public MusicInfo() {
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getDuration() {
            return duration;
        }

        public String getCount() {
            return count;
        }
    }
}
