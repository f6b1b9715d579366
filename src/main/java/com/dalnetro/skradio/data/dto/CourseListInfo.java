/*
 * Describes one programme entry inside a course list: course and video ids, titles, text, links,
 * duration and counters. Identity rests on the video id alone. Hash-based collections therefore
 * treat two entries with the same video_id as one item, whatever their other fields hold. Like the
 * course detail type, it is Parcelable: it writes its thirteen fields in a fixed order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.dalnetro.skradio.data.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseListInfo implements Parcelable {
    /**
     * Declared first but parcelled tenth, after frontcover, because declaration order has no
     * effect on the parcel layout.
     */
    private String smallfrontcover;

    private String course_id;       // 课程id
    private String course_title;    // 课程名称
    /**
     * Held as a string rather than a number, so any arithmetic or sorting needs an explicit parse
     * by the caller.
     */
    private String start_count;     // 第几节
    private String video_id;        // 节目id
    private String notes;           // 节目简介
    private String video_title;     // 节目标题
    private String video_url;
    private String create_time;     // 节目创建时间
    private String frontcover;      // 封面
    private String duration;        // 时长
    private int is_payed;
    private int viewer_count;       // 观看人数

    @Override
    public boolean equals(Object obj) {
        // Compares only video_id. Entries that differ in title, counters or payment state still
        // count as equal when their video ids match.
        CourseListInfo ci = (CourseListInfo)obj;
        return getVideo_id().equals(ci.getVideo_id());
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, which keeps the equals and hashCode contract
        // for HashSet and HashMap. A null video_id hashes to 0.
        return video_id == null ? 0 : video_id.hashCode();
    }

    public String getSmallfrontcover() {
        return smallfrontcover;
    }

    public void setSmallfrontcover(String smallfrontcover) {
        this.smallfrontcover = smallfrontcover;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getStart_count() {
        return start_count;
    }

    public void setStart_count(String start_count) {
        this.start_count = start_count;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrontcover() {
        return frontcover;
    }

    public void setFrontcover(String frontcover) {
        this.frontcover = frontcover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getIs_payed() {
        return is_payed;
    }

    public void setIs_payed(int is_payed) {
        this.is_payed = is_payed;
    }

    public int getViewer_count() {
        return viewer_count;
    }

    public void setViewer_count(int viewer_count) {
        this.viewer_count = viewer_count;
    }

    /**
     * Framework entry point for unparcelling single objects and typed arrays. Both methods just
     * delegate.
     */
    public static final Creator<CourseListInfo> CREATOR = new Creator<CourseListInfo>() {
        @Override
        public CourseListInfo createFromParcel(Parcel source) {
            return new CourseListInfo(source);
        }

        @Override
        public CourseListInfo[] newArray(int size) {
            return new CourseListInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes thirteen values: eleven strings, then two ints. The reader below must consume
        // exactly this sequence, and a field added here without a matching read shifts every later
        // value.
        dest.writeString(this.course_id);
        dest.writeString(this.course_title);
        dest.writeString(this.start_count);
        dest.writeString(this.video_id);
        dest.writeString(this.notes);
        dest.writeString(this.video_title);
        dest.writeString(this.video_url);
        dest.writeString(this.create_time);
        dest.writeString(this.frontcover);
        dest.writeString(this.smallfrontcover);
        dest.writeString(this.duration);
        dest.writeInt(this.is_payed);
        dest.writeInt(this.viewer_count);
    }

    /**
     * Creates an empty instance to fill through setters; strings start as null and counters as 0.
     */
    public CourseListInfo() {
    }

    /**
     * Reads back in write order. For example, the ninth readString yields frontcover and the tenth
     * yields smallfrontcover, then the two readInt calls fill is_payed and viewer_count.
     */
    protected CourseListInfo(Parcel in) {
        this.course_id = in.readString();
        this.course_title = in.readString();
        this.start_count = in.readString();
        this.video_id = in.readString();
        this.notes = in.readString();
        this.video_title = in.readString();
        this.video_url = in.readString();
        this.create_time = in.readString();
        this.frontcover = in.readString();
        this.smallfrontcover = in.readString();
        this.duration = in.readString();
        this.is_payed = in.readInt();
        this.viewer_count = in.readInt();
    }
}
