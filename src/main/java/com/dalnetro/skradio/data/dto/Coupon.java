/*
 * Holds a coupon read by Gson and carries it across a Parcel. writeToParcel writes the six fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.dalnetro.skradio.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon of the user. coupon_type 1 is a free course; is_used is 1 once used. Parcelable, as
 * the coupon list hands the chosen one back in a Bundle.
 */
public class Coupon implements Parcelable {
    @SerializedName("coupon_id")
    private String coupon_id;
    @SerializedName("coupon_name")
    private String coupon_name;
    @SerializedName("coupon_type")
    private int coupon_type;
    @SerializedName("coupon_value")
    private String coupon_value;
    @SerializedName("end_time")
    private String end_time;
    @SerializedName("is_used")
    private int is_used;

    public Coupon() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, string, int, string, string, int.
     * Adding or moving a field in one place without the other shifts every later value.
     */
    protected Coupon(Parcel in) {
        coupon_id = in.readString();
        coupon_name = in.readString();
        coupon_type = in.readInt();
        coupon_value = in.readString();
        end_time = in.readString();
        is_used = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild Coupon objects from a Parcel, so it must
     * stay public static final and be named CREATOR.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupon_id);
        dest.writeString(coupon_name);
        dest.writeInt(coupon_type);
        dest.writeString(coupon_value);
        dest.writeString(end_time);
        dest.writeInt(is_used);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are in the flattened form.
        return 0;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public String getCoupon_value() {
        return coupon_value;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_used() {
        return is_used;
    }
}
