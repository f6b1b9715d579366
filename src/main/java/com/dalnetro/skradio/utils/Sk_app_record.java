package com.dalnetro.skradio.utils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recording of the user, stored by SkAppRecordDao in the sk_app_record table (newest id first).
 * status 0 means not released yet.
 */
@DatabaseTable(tableName = "sk_app_record")
public class Sk_app_record {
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
    @DatabaseField
    private int status;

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
}
