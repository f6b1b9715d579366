/*
 * Describes one downloaded audio item that serves both as a Gson-mapped JSON object and as an
 * ORMLite row of the download_music table. Each field has a @SerializedName equal to its own name
 * plus a plain @DatabaseField, so the JSON key, the Java field and the default column name are the
 * same. Instances come from the sixteen-argument constructor, or from the no-arg constructor
 * followed by setters. Compared with Music, rid is an int, downUrl is an extra field, and the url
 * getter returns the stored value with no decoding step.
 */
package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "download_music")
public class DownMusic  implements Serializable {
	/**
	 * With id = true, rid is the table's primary key, so the table holds at most one row per rid
	 * value. Because it is an int, rid stays 0 when the JSON has no rid key.
	 */
	@SerializedName(value = "rid")
	@DatabaseField(id = true)
	private int rid;
	@SerializedName(value = "lrcUrl")
	@DatabaseField
	private String lrcUrl;
	@SerializedName(value = "category")
	@DatabaseField
	private String category;
	@SerializedName(value = "count")
	@DatabaseField
	private String count;
	@SerializedName(value = "title")
	@DatabaseField
	private String title;
	@SerializedName(value = "duration")
	@DatabaseField
	private String duration;
	@SerializedName(value = "url")
	@DatabaseField
	private String url;
	@SerializedName(value = "icon")
	@DatabaseField
	private String icon;
	@SerializedName(value = "cversion")
	@DatabaseField
	private String cversion;
	@SerializedName(value = "audiotype")
	@DatabaseField
	private String audiotype;
	@SerializedName(value = "bdescription")
	@DatabaseField
	private String bdescription;
	@SerializedName(value = "pnum")
	@DatabaseField
	private String pnum;
	/**
	 * The initializer gives collect a default of 0. Gson runs the no-arg constructor first, so
	 * that 0 remains whenever the JSON has no collect key.
	 */
	@SerializedName(value = "collect")
	@DatabaseField
	private int collect=0;
	@SerializedName(value = "is_vip")
	@DatabaseField
	private String is_vip;
	/**
	 * downUrl is a separate column from url and has no counterpart in Music.
	 */
	@SerializedName(value = "downUrl")
	@DatabaseField
	private String downUrl;
	@SerializedName(value = "customername")
	@DatabaseField
	private String customername;

	/**
	 * Assigns all sixteen fields in declaration order, storing the arguments as passed with no
	 * null or format checks.
	 */
	public DownMusic(int rid, String lrcUrl, String category, String count, String title, String duration, String url, String icon, String cversion, String audiotype, String bdescription, String pnum, int collect, String is_vip, String downUrl, String customername) {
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
		this.downUrl = downUrl;
		this.customername = customername;
	}
	public String getCustomername() {
		return customername;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
    /**
     * ORMLite requires a no-argument constructor to build objects from rows. Gson uses it too,
     * which is how collect keeps its 0 default.
     */
    public DownMusic() {
		
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getLrcUrl() {
		return lrcUrl;
	}

	public void setLrcUrl(String lrcUrl) {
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

	/**
	 * Returns the stored url unchanged. Music.getUrl, by contrast, decodes any non-null value that
	 * does not start with http.
	 */
	public String getUrl() {
		return url;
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

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
