package com.dalnetro.skradio.data.dto;

/**
 * A date as year, month and day; toString gives "year-month-day" without padding, e.g.
 * "2018-5-20", the form sent to the server and split again on "-".
 */
public class DateInfo {
    private int year;
    private int month;
    private int day;

    public DateInfo() {
    }

    public DateInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
