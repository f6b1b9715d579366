package com.dalnetro.skradio.data.result;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One comment of a song list or a course. vote is 1 when the current user has liked it.
 * The setters fill a comment the user has just sent, before the list is reloaded.
 */
public class ChargeSongListComment {
    @SerializedName("comment_id")
    private String comment_id;
    @SerializedName("userid")
    private String userid;
    @SerializedName("customername")
    private String customername;
    @SerializedName("photoname")
    private String photoname;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private String create_time;
    @SerializedName("likecount")
    private int likecount;
    @SerializedName("vote")
    private int vote;

    public ChargeSongListComment() {
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    /** The position of the comment with this id in comments, or -1 when it is not there. */
    public static int indexOf(List<ChargeSongListComment> comments, String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (TextUtils.equals(comments.get(i).getComment_id(), commentId)) {
                return i;
            }
        }
        return -1;
    }
}
