/*
 * Supplies a wheel widget with one centered, single-line text view per integer from minValue to
 * maxValue. It reuses a passed-in TextView when it can and builds a new one otherwise. Observers
 * are held in a list that register and unregister add to and remove from.
 */
package com.renvolio.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的数字条目：从 minValue 到 maxValue（含）的整数
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so minValue 1 and maxValue 12 give 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled view is used only if it is a TextView; any other kind is replaced by a
        // freshly built one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newItemView();
        // Index 0 shows minValue, so with minValue 5, index 3 shows 8.
        view.setText(String.valueOf(minValue + index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newItemView();
        // The empty item is the same kind of view with no text, so it keeps the size of a number
        // row.
        view.setText("");
        return view;
    }

    private TextView newItemView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setTextColor(Color.DKGRAY);
        // The padding is 8dp turned into pixels, so at density 2.0 each side gets 16 pixels.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
