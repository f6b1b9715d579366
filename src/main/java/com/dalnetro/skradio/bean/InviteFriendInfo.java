/*
 * Gson fills the invite page from four JSON keys, and the nested list holds one InviteFriendRecord
 * per invited friend. Every field has only a getter, so values come only from parsing. A key
 * missing from the JSON leaves its int at 0 and its reference at null.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Invite-friend page data: the share url, the number of invited friends, the page count and one
 * page of invite records.
 */
public class InviteFriendInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("count")
    private int count;
    /**
     * The JSON key is spelled tootalPage, and the annotation string must keep that spelling for
     * the page count to be read.
     */
    @SerializedName("tootalPage")
    private int tootalPage;
    /**
     * Null when the answer carries no invite key, so a caller must check it before iterating.
     */
    @SerializedName("invite")
    private ArrayList<InviteFriendRecord> invite;

    public InviteFriendInfo() {
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public int getTootalPage() {
        return tootalPage;
    }

    public ArrayList<InviteFriendRecord> getInvite() {
        return invite;
    }

    /**
     * One invited friend; status 0 means not registered yet.
     */
    public static class InviteFriendRecord {
        @SerializedName("photoname")
        private String photoname;
        @SerializedName("phone")
        private String phone;
        @SerializedName("invite_time")
        private String invite_time;
        /**
         * Held as an int, so the check for an unregistered friend compares with 0.
         */
        @SerializedName("status")
        private int status;

        public InviteFriendRecord() {
        }

        public String getPhotoname() {
            return photoname;
        }

        public String getPhone() {
            return phone;
        }

        public String getInvite_time() {
            return invite_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
