/*
 * Maps one row of sk_app_record through ORMLite annotations, each annotated field being a column
 * named after it. ORMLite creates objects through the no-argument constructor and fills the fields
 * directly, so a field needs no setter to be loaded.
 */
package com.dalnetro.skradio.utils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recording of the user, stored by SkAppRecordDao in the sk_app_record table (newest id first).
 * status 0 means not released yet; path is the recorded audio file.
 */
@DatabaseTable(tableName = "sk_app_record")
public class Sk_app_record {
    /**
     * Assigned by the database on insert; a record not yet stored holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String userid;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    @DatabaseField
    private String duration;
    @DatabaseField
    private String image;
    /**
     * An int, so a new record starts at 0 unless setStatus is called.
     */
    @DatabaseField
    private int status;
    @DatabaseField
    private String path; // the recorded audio file

    /**
     * Required by ORMLite to build objects when reading rows.
     */
    public Sk_app_record() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
