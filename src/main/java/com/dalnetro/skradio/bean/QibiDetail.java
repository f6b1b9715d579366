/*
 * Holds a point total plus two lists of QibiTaskState entries and carries them across Android
 * Parcels. writeToParcel writes points, then everytask, then newtask, and the Parcel constructor
 * reads them back in exactly that order. QibiTaskState is a nested Parcelable of two ints that
 * fills both lists; its own writeToParcel and Parcel constructor keep a fixed order of type, then
 * count.
 */
package com.dalnetro.skradio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 七币的统计
 */
public class QibiDetail implements Parcelable {
    private int points; // 七币数量
    private ArrayList<QibiTaskState> everytask; // 每天的任务
    private ArrayList<QibiTaskState> newtask; // 一次性的任务

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public ArrayList<QibiTaskState> getEverytask() {
        return everytask;
    }

    public void setEverytask(ArrayList<QibiTaskState> everytask) {
        this.everytask = everytask;
    }

    public ArrayList<QibiTaskState> getNewtask() {
        return newtask;
    }

    public void setNewtask(ArrayList<QibiTaskState> newtask) {
        this.newtask = newtask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.points);
        // writeList records each element's class along with its data so that readList can rebuild
        // it, which only works while QibiTaskState remains Parcelable.
        dest.writeList(this.everytask);
        dest.writeList(this.newtask);
    }

    public QibiDetail() {
    }

    protected QibiDetail(Parcel in) {
        this.points = in.readInt();
        // Each list is created empty before readList fills it, so the rebuilt object holds
        // ArrayList instances rather than nulls.
        this.everytask = new ArrayList<QibiTaskState>();
        // Passing QibiTaskState's class loader lets the Parcel find that class and its CREATOR
        // when it rebuilds the elements.
        in.readList(this.everytask, QibiTaskState.class.getClassLoader());
        this.newtask = new ArrayList<QibiTaskState>();
        in.readList(this.newtask, QibiTaskState.class.getClassLoader());
    }

    public static final Parcelable.Creator<QibiDetail> CREATOR = new Parcelable.Creator<QibiDetail>() {
        @Override
        public QibiDetail createFromParcel(Parcel source) {
            return new QibiDetail(source);
        }

        @Override
        public QibiDetail[] newArray(int size) {
            return new QibiDetail[size];
        }
    };

    /**
     * Static nested, so it can be created without a QibiDetail instance. It has no no-arg
     * constructor, only the two-int one and the Parcel one.
     */
    public static class QibiTaskState implements Parcelable {
        private int type; // 任务的类型
        private int count; // 任务完成的状态

        public QibiTaskState(int type, int count) {
            this.type = type;
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // type is written before count, matching the read order in QibiTaskState(Parcel);
            // swapping either side would exchange the two values.
            dest.writeInt(this.type);
            dest.writeInt(this.count);
        }

        protected QibiTaskState(Parcel in) {
            this.type = in.readInt();
            this.count = in.readInt();
        }

        public static final Parcelable.Creator<QibiTaskState> CREATOR = new Parcelable.Creator<QibiTaskState>() {
            @Override
            public QibiTaskState createFromParcel(Parcel source) {
                return new QibiTaskState(source);
            }

            @Override
            public QibiTaskState[] newArray(int size) {
                return new QibiTaskState[size];
            }
        };
    }
}
