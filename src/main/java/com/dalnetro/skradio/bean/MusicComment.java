/*
 * A comment bean built either by Gson or by hand through the all-field constructor. Only upvote
 * and voted have setters. A like can therefore be shown at once on the held object, e.g. voted
 * going from 0 to 1 while upvote goes from 5 to 6, while the text fields stay as received.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on an audio. voted is 1 when the current user has liked it, upvote the number of likes.
 */
public class MusicComment {
    @SerializedName("id")
    private String id;
    @SerializedName("customername")
    private String customername;
    @SerializedName("create_time")
    private String create_time;
    @SerializedName("photoname")
    private String photoname;
    @SerializedName("content")
    private String content;
    @SerializedName("upvote")
    private int upvote;
    @SerializedName("voted")
    private int voted;

    /**
     * Arguments follow the field order. upvote and voted are both ints, so passing them in swapped
     * order still compiles and only shows up as wrong counts.
     */
    public MusicComment(String id, String customername, String create_time, String photoname, String content, int upvote, int voted) {
        this.id = id;
        this.customername = customername;
        this.create_time = create_time;
        this.photoname = photoname;
        this.content = content;
        this.upvote = upvote;
        this.voted = voted;
    }

    public String getId() {
        return id;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPhotoname() {
        return photoname;
    }

    public String getContent() {
        return content;
    }

    public int getUpvote() {
        return upvote;
    }

    public void setUpvote(int upvote) {
        this.upvote = upvote;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }
}
