/*
 * Builds its layout in code: a 完成 button above three equal-width wheels, shown as a full-width
 * popup. The wheel indexes are offsets. The year index is the year minus minYear, the month index
 * is the 0-based month, and the day index is the day minus 1. The same mapping sets the starting
 * date and formats the result. Changing the year or month rebuilds the day wheel through
 * updateDays, so its length matches the month.
 */
package com.dalnetro.skradio.extend.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvolio.OnWheelChangedListener;
import com.renvolio.WheelView;
import com.renvolio.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年/月/日三个滚轮的日期选择弹窗（从底部弹出）。年份可选给定年份的前一年到后一年，日数随年月变化。
 * 点“完成”把选中的日期以 "yyyy-MM-dd" 交给 PopDataPickerWindow.SaveData 并关闭。
 */
public class DataPickerPopWindow extends PopupWindow {

    private final Context context;
    private final int minYear;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private PopDataPickerWindow listener;

    /** @param month 0-based, as Calendar.MONTH */
    public DataPickerPopWindow(Context context, int year, int month, int day) {
        this.context = context;
        // The year wheel covers minYear through year + 1, which is three entries, so the given
        // year sits at index 1.
        this.minYear = year - 1;
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView complete = new TextView(context);
        complete.setText("完成");
        complete.setTextSize(16);
        complete.setTextColor(Color.DKGRAY);
        int pad = (int) (12 * density);
        complete.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams completeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        completeParams.gravity = Gravity.END;
        root.addView(complete, completeParams);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = addWheel(wheels);
        monthWheel = addWheel(wheels);
        dayWheel = addWheel(wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearWheel.setViewAdapter(new NumericWheelAdapter(context, minYear, year + 1));
        yearWheel.setCurrentItem(year - minYear);
        monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
        monthWheel.setCyclic(true);
        // month is already 0-based, so it is used as the index directly, while the wheel shows 1
        // to 12.
        monthWheel.setCurrentItem(month);
        // Must run before the day is set, because the day wheel has no adapter until updateDays
        // gives it one.
        updateDays();
        dayWheel.setCyclic(true);
        dayWheel.setCurrentItem(day - 1);
        OnWheelChangedListener dateChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The day wheel is not listened to, because choosing a day never changes the month length.
        yearWheel.addChangingListener(dateChanged);
        monthWheel.addChangingListener(dateChanged);

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, year index 2, month index 0 and day index 4 give the year
                    // minYear + 2 followed by -01-05. Locale.CHINA keeps the digits ASCII.
                    listener.SaveData(String.format(Locale.CHINA, "%04d-%02d-%02d", minYear + yearWheel.getCurrentItem(),
                            monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1));
                }
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(android.R.style.Animation_InputMethod);
        // Focusable lets the popup take key events such as Back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        // Width 0 with weight 1 splits the row into three equal columns.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The day wheel gets as many days as the chosen month of the chosen year has. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set so the month cannot roll over. If today's day of 31 were kept while moving
        // to a 30-day month, the lenient Calendar would land in the next month.
        calendar.set(minYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day when the new month has it, and otherwise moves to the month's last
        // day. Index 30 (day 31) in a 29-day February becomes 28 (day 29).
        int current = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1, days));
        dayWheel.setCurrentItem(current);
    }

    public void setOnBirthdayListener(PopDataPickerWindow listener) {
        this.listener = listener;
    }

    public interface PopDataPickerWindow {
        void SaveData(String birthday);
    }
}
