/*
 * Lists stop-timer choices as text rows, drawing the row at index in the main colour and all other
 * rows in the home text colour. initIndex moves that highlight and triggers a redraw, so the list
 * shows the chosen option without rebuilding the adapter.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;

public class PopStopMusicListView extends BaseAdapter {
	private Context context;
	private SkRadioApplication application;
	private String[] music_stop_time;
	/**
	 * This is the position of the highlighted row. A value outside 0 to length-1 leaves every row
	 * in the normal colour.
	 */
	private int index;

	public PopStopMusicListView(String[] music_stop_time, Context context,
			int index) {
		this.context = context;
		this.application = (SkRadioApplication) context;
		this.music_stop_time = music_stop_time;
		this.index = index;
	}

	@Override
	public int getCount() {
		return music_stop_time.length;
	}

	@Override
	public Object getItem(int position) {
		return music_stop_time[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so each row's text and
		// colour are set from scratch.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.pop_stop_music_listview_item, null);
		TextView tv = (TextView) convertView
				.findViewById(R.id.pop_stop_time_listview_item_tv);
		tv.setTypeface(SkRadioApplication.getXiTextTypeface());
		tv.setText(music_stop_time[position]);
		// For example, with index 2, row 2 gets the main colour and rows 0, 1 and 3 get the home
		// text colour.
		if (index == position) {
			tv.setTextColor(context.getResources().getColor(R.color.maincolor));
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.home_text_color));
		}
		return convertView;
	}

	public void initIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
}
