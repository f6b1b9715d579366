package com.dalnetro.skradio.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A category (also an announcer's type): id, image, title and a version that tells when its
 * content changed. Stored by TypeDao in the type table, one row per cid.
 */
@DatabaseTable(tableName = "type")
public class Type {
    @DatabaseField(id = true)
    @SerializedName("cid")
    private String cid;
    @DatabaseField
    @SerializedName("cimage")
    private String cimage;
    @DatabaseField
    @SerializedName("ctitle")
    private String ctitle;
    @DatabaseField
    @SerializedName("cversion")
    private String cversion;

    public Type() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCimage() {
        return cimage;
    }

    public void setCimage(String cimage) {
        this.cimage = cimage;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }
}
