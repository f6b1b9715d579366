/*
 * Represents one audio item that Gson reads from JSON and that Android components pass to each
 * other as a Parcelable. Fields are filled by Gson, by one of the two long constructors, or by
 * setters. getUrl decodes non-http addresses on every call and never stores the decoded result.
 * writeToParcel and the Parcel constructor must list the fields in the same order, and writing
 * turns null or "null" strings into empty strings. equals and hashCode depend on rid alone, so
 * lists and sets treat any two items with the same rid as the same song.
 */
package com.dalnetro.skradio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalnetro.skradio.utils.MusicUtil;

import java.util.List;

public class Music implements Parcelable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("lrcUrl")
    private String lrcUrl;
    @SerializedName("category")
    private String category;
    @SerializedName("count")
    private String count;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private String duration;
    @SerializedName("url")
    private String url;
    @SerializedName("icon")
    private String icon;
    @SerializedName("cversion")
    private String cversion;
    @SerializedName("audiotype")
    private String audiotype;
    @SerializedName("bdescription")
    private String bdescription;
    @SerializedName("pnum")
    private String pnum;
    /**
     * Defaults to 0, and Gson keeps that value when the key is missing because the no-arg
     * constructor runs first. It is parceled with writeInt, so it never passes through nullCheck.
     */
    @SerializedName("collect")
    private int collect = 0;
    @SerializedName("is_vip")
    private String is_vip;

    @SerializedName("create_time")
    private String create_time;
    @SerializedName("customername")
    private String customername;
    /**
     * The only list field; it is parceled with writeStringList and read back with
     * createStringArrayList, bypassing nullCheck.
     */
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("is_pay")
    private String is_pay;
    @SerializedName("play_id")
    private String play_id;

    /**
     * The seventeen-argument form leaves is_pay and play_id null; the constructor below also takes
     * those two.
     */
    public Music(String rid, String lrcUrl, String category, String count, String title, String duration, String url, String icon, String cversion, String audiotype, String bdescription, String pnum, int collect, String is_vip, String create_time, String customername, List<String> tags) {
        this.rid = rid;
        this.lrcUrl = lrcUrl;
        this.category = category;
        this.count = count;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.icon = icon;
        this.cversion = cversion;
        this.audiotype = audiotype;
        this.bdescription = bdescription;
        this.pnum = pnum;
        this.collect = collect;
        this.is_vip = is_vip;
        this.create_time = create_time;
        this.customername = customername;
        this.tags = tags;
    }

    /**
     * Does the same as the constructor above, plus is_pay and play_id, assigning all nineteen
     * fields as given.
     */
    public Music(String rid, String lrcUrl, String category, String count, String title, String duration, String url, String icon, String cversion, String audiotype, String bdescription, String pnum, int collect, String is_vip, String create_time, String customername, List<String> tags, String is_pay, String play_id) {
        this.rid = rid;
        this.lrcUrl = lrcUrl;
        this.category = category;
        this.count = count;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.icon = icon;
        this.cversion = cversion;
        this.audiotype = audiotype;
        this.bdescription = bdescription;
        this.pnum = pnum;
        this.collect = collect;
        this.is_vip = is_vip;
        this.create_time = create_time;
        this.customername = customername;
        this.tags = tags;
        this.is_pay = is_pay;
        this.play_id = play_id;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPlay_id() {
        return play_id;
    }

    public void setPlay_id(String play_id) {
        this.play_id = play_id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    /**
     * The name the old-A parser (global.Resolve) uses for setLrcUrl.
     */
    public void setLrcurl(String lrcUrl) {
        // Writes the same field as setLrcUrl, so either spelling stores the value that getLrcUrl
        // returns.
        this.lrcUrl = lrcUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        // The decoded value is computed on every call and never written back, so the url field
        // keeps its raw form for writeToParcel. For example, a value beginning with https also
        // passes the startsWith("http") test and is returned as stored. Any other non-null value
        // goes through MusicUtil.decode with a fixed key, and null returns null.
        String decode_url = url;
        // 非http开头的地址是加密过的，需要解密
        if (url != null && !url.startsWith("http")) {
            decode_url = MusicUtil.decode(url, "YOUR_URL_DECODE_KEY");
        }
        return decode_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public String getAudiotype() {
        return audiotype;
    }

    public void setAudiotype(String audiotype) {
        this.audiotype = audiotype;
    }

    public String getBdescription() {
        return bdescription;
    }

    public void setBdescription(String bdescription) {
        this.bdescription = bdescription;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Static accessor returning the same object as the public CREATOR field.
     */
    public static Creator<Music> getCREATOR() {
        return CREATOR;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    private String nullCheck(String str) {
        // Maps null and the literal text "null" to "" and returns every other string unchanged.
        // For example, nullCheck("null") gives "", so after a parcel round trip such a field reads
        // back as an empty string, not null.
        return (str == null || str.equals("null")) ? "" : str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Music(Parcel) exactly, because a Parcel carries
        // no field names. It starts with rid and ends with play_id, with collect as an int in
        // position thirteen and tags as a string list in position seventeen.
        dest.writeString(nullCheck(this.rid));
        dest.writeString(nullCheck(this.lrcUrl));
        dest.writeString(nullCheck(this.category));
        dest.writeString(nullCheck(this.count));
        dest.writeString(nullCheck(this.title));
        dest.writeString(nullCheck(this.duration));
        // Writes the raw url field rather than getUrl(), so an encoded address stays encoded in
        // the parcel and is decoded again when the receiver calls getUrl.
        dest.writeString(nullCheck(this.url));
        dest.writeString(nullCheck(this.icon));
        dest.writeString(nullCheck(this.cversion));
        dest.writeString(nullCheck(this.audiotype));
        dest.writeString(nullCheck(this.bdescription));
        dest.writeString(nullCheck(this.pnum));
        dest.writeInt(this.collect);
        dest.writeString(nullCheck(this.is_vip));
        dest.writeString(nullCheck(this.create_time));
        dest.writeString(nullCheck(this.customername));
        dest.writeStringList(this.tags);
        dest.writeString(nullCheck(this.is_pay));
        dest.writeString(nullCheck(this.play_id));
    }

    /**
     * Used by Gson and by code that fills fields through setters. Every String starts null and
     * collect starts at 0.
     */
    public Music() {
    }

    protected Music(Parcel in) {
        // Reads in the same order as writeToParcel. Strings that were null when written arrive as
        // "", because nullCheck replaced them.
        this.rid = in.readString();
        this.lrcUrl = in.readString();
        this.category = in.readString();
        this.count = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.url = in.readString();
        this.icon = in.readString();
        this.cversion = in.readString();
        this.audiotype = in.readString();
        this.bdescription = in.readString();
        this.pnum = in.readString();
        this.collect = in.readInt();
        this.is_vip = in.readString();
        this.create_time = in.readString();
        this.customername = in.readString();
        // createStringArrayList builds a new ArrayList, so the receiver gets its own list rather
        // than the sender's.
        this.tags = in.createStringArrayList();
        this.is_pay = in.readString();
        this.play_id = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Music from a
     * Parcel. newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            return new Music(source);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their rid strings are equal, whatever the other fields hold;
        // for example, two Music objects with rid "12" and different titles are equal. Any
        // non-Music argument falls back to Object.equals, which is false because that argument
        // cannot be this object.
        if (obj instanceof Music)
            return getRid().equals(((Music) obj).getRid());
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes rid only, consistent with equals, so a HashSet or HashMap keeps one entry per
        // rid.
        return this.getRid().hashCode();
    }
}
