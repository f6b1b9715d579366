/*
 * Shows a full-width popup with three wheels for picking a date and converts between wheel
 * positions and a DateInfo. Years run from 1999 to the current year and months from 1 to 12, so a
 * year's position is year minus 1999 and a month's position is month minus 1. The day wheel is
 * rebuilt whenever the year or month wheel changes, so its length always fits the selected month.
 * Both the cancel and the confirm text go to the click listener passed in.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.DateInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthdayChoosePop extends PopupWindow {

    private View mView;
    private TextView tv_cancel, tv_sure;
    private WheelPicker wheel_year, wheel_month, wheel_day;
    private Context mContext;

    public BirthdayChoosePop(Context context, View.OnClickListener onClickListener) {
        mView = LayoutInflater.from(context).inflate(R.layout.view_baby_choose_birthday, null);
        tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) mView.findViewById(R.id.tv_sure);
        wheel_year = (WheelPicker) mView.findViewById(R.id.wheel_year);
        wheel_month = (WheelPicker) mView.findViewById(R.id.wheel_month);
        wheel_day = (WheelPicker) mView.findViewById(R.id.wheel_day);
        wheel_year.setSelectedItemTextColor(context.getResources().getColor(R.color._333333));
        wheel_month.setSelectedItemTextColor(context.getResources().getColor(R.color._333333));
        wheel_day.setSelectedItemTextColor(context.getResources().getColor(R.color._333333));
        tv_sure.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
        // Only the year and month wheels rebuild the days, because picking a day never changes how
        // many days there are; selectedListener is a field initializer, so it is already set when
        // the constructor body runs.
        wheel_year.setOnItemSelectedListener(selectedListener);
        wheel_month.setOnItemSelectedListener(selectedListener);
        wheel_year.setVisibleItemCount(5);
        wheel_month.setVisibleItemCount(5);
        wheel_day.setVisibleItemCount(5);
        mView.setAlpha(1);
        mView.setBackgroundColor(Color.WHITE);

        this.setOutsideTouchable(true);

        this.setContentView(mView);
        this.setFocusable(true);

        this.setAnimationStyle(R.style.birthday_choose_anim);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        ArrayList<String> wheelYear = new ArrayList<>();
        // The last entry is the current year, so the position year - 1999 selects it below.
        for (int i = 1999; i <= year; i++) {
            wheelYear.add(i + "年");
        }
        ArrayList<String> wheelMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            wheelMonth.add(i + "月");
        }
        // Built for the current year and month so that today's day is a valid position, e.g. the
        // 31st needs the 31-entry list of a 31-day month.
        ArrayList<String> wheelDay = updateDate(year, month);
        wheel_year.setData(wheelYear);
        wheel_year.setSelectedItemPosition(year - 1999);
        wheel_month.setData(wheelMonth);
        wheel_month.setSelectedItemPosition(month - 1);
        wheel_day.setData(wheelDay);
        wheel_day.setSelectedItemPosition(day - 1);
    }

    /**
     * Reads the day position before setData replaces the list. It keeps that day when it still
     * exists and otherwise clamps to the last day: position 30 (the 31st) in March, then switching
     * to April with 30 entries, gives 30 >= 30 and selects position 29, the 30th.
     */
    private WheelPicker.OnItemSelectedListener selectedListener = (picker, data, position) -> {
        int day = wheel_day.getCurrentItemPosition();
        ArrayList<String> wheelDay = updateDate(wheel_year.getCurrentItemPosition() + 1999, wheel_month.getCurrentItemPosition() + 1);
        wheel_day.setData(wheelDay);
        if (day >= wheelDay.size()) {
            wheel_day.setSelectedItemPosition(wheelDay.size() - 1);
        } else {
            wheel_day.setSelectedItemPosition(day);
        }
    };

    private ArrayList<String> updateDate(int year, int month) {
        ArrayList<String> dates = new ArrayList<>();
        // Months not named below have 31 days; February's count depends on the leap-year rule.
        int days = 31;
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        } else if (month == 2) {
            if (isLeapYear(year)) {
                days = 29;
            } else {
                days = 28;
            }
        }
        for (int i = 1; i <= days; i++) {
            dates.add(i + "日");
        }
        return dates;
    }

    /**
     * Century years are leap only when divisible by 400 (1900 no, 2000 yes), and other years when
     * divisible by 4 (2024 yes, 2023 no).
     */
    private boolean isLeapYear(int year) {
        boolean leapYear = false;
        if ((year % 100 == 0)) {
            //被100能整除的年份
            if (year % 400 == 0) {
                //如2000、2400为闰年
                leapYear = true;
            }
        } else {
            //不能被100整除的年份
            if (year % 4 == 0) {
                //1996年为闰年
                leapYear = true;
            }
        }
        return leapYear;
    }

    /**
     * Inverts the position mapping used when the wheels were filled.
     */
    public DateInfo getDate() {
        DateInfo dateInfo = new DateInfo();
        dateInfo.setYear(wheel_year.getCurrentItemPosition() + 1999);
        dateInfo.setMonth(wheel_month.getCurrentItemPosition() + 1);
        dateInfo.setDay(wheel_day.getCurrentItemPosition() + 1);
        return dateInfo;
    }

    /**
     * The day list is replaced for the given year and month before the day is selected, so 29
     * February 2000 finds a 29-entry list; a year before 1999 or after the current year gives a
     * position outside the year list.
     */
    public void setDate(DateInfo dateInfo) {
        wheel_year.setSelectedItemPosition(dateInfo.getYear() - 1999);
        wheel_month.setSelectedItemPosition(dateInfo.getMonth() - 1);
        wheel_day.setData(updateDate(dateInfo.getYear(), dateInfo.getMonth()));
        wheel_day.setSelectedItemPosition(dateInfo.getDay() - 1);
    }
}
