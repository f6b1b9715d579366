/*
 * Gson builds a group from six JSON keys, and Parcelable carries it between screens through an
 * Intent. writeToParcel and the Parcel constructor move the six strings in the same fixed order.
 * The receiving screen rebuilds an equal copy through CREATOR. Every field is text, including the
 * member count.
 */
package com.dalnetro.skradio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A group of the user: its id, title, join code, member count and the id of its owner.
 * Parcelable, as the group list hands it to the group detail screen.
 */
public class MyGroupInfo implements Parcelable {
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("title")
    private String title;
    @SerializedName("code")
    private String code;
    /**
     * A count held as text, e.g. "8". The adapter prints it as is, and any sum or comparison needs
     * parsing first.
     */
    @SerializedName("group_count")
    private String group_count;
    @SerializedName("group_userid")
    private String group_userid;
    @SerializedName("userid")
    private String userid;

    public MyGroupInfo() {
    }

    /**
     * A Parcel is read by position, so these reads must match the write order in writeToParcel
     * exactly. Adding a field means adding it at the same place in both methods, or every later
     * field shifts.
     */
    protected MyGroupInfo(Parcel in) {
        group_id = in.readString();
        title = in.readString();
        code = in.readString();
        group_count = in.readString();
        group_userid = in.readString();
        userid = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel.
     * Without it, unparceling fails.
     */
    public static final Creator<MyGroupInfo> CREATOR = new Creator<MyGroupInfo>() {
        @Override
        public MyGroupInfo createFromParcel(Parcel in) {
            return new MyGroupInfo(in);
        }

        @Override
        public MyGroupInfo[] newArray(int size) {
            return new MyGroupInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(title);
        dest.writeString(code);
        dest.writeString(group_count);
        dest.writeString(group_userid);
        dest.writeString(userid);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getGroup_count() {
        return group_count;
    }

    public String getGroup_userid() {
        return group_userid;
    }

    public String getUserid() {
        return userid;
    }
}
