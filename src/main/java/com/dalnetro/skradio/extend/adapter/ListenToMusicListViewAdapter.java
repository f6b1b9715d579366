/*
 * Binds Modules to list rows, each with a title button and a nested GridViewEx of that module's
 * categories. Every bind builds a new ListenToMusicGridViewAdapter for the row's categories and
 * module id, so taps inside a grid follow that module's rules. changeData swaps the module list
 * and redraws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.listview.GridViewEx;
import com.dalnetro.skradio.bean.Modules;

import java.util.List;

public class ListenToMusicListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Modules> moduless;
	private ListenToMusicGridViewAdapter gridViewAdapter;
	private SkRadioApplication application;

	public ListenToMusicListViewAdapter(Context context, List<Modules> moduless) {
		super();
		this.context = context;
		this.moduless = moduless;
		// The cast needs the passed Context to be the SkRadioApplication instance, or it throws
		// ClassCastException.
		this.application = (SkRadioApplication) context;

	}

	@Override
	public int getCount() {
		return moduless == null ? 0 : moduless.size();
	}

	@Override
	public Object getItem(int position) {
		return moduless == null ? null : moduless.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listen_to_music_listview_item, null);
			holder.listen_to_music_listview_item_button = (Button) convertView
					.findViewById(R.id.listen_to_music_listview_item_button);
			holder.listen_to_music_listview_item_gridview = (GridViewEx) convertView
					.findViewById(R.id.listen_to_music_listview_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.listen_to_music_listview_item_button.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.listen_to_music_listview_item_button.setText(moduless.get(position)
				.getMtitle());
		
		// A fresh inner adapter is built on each bind, recycled rows included, so the nested grid
		// always shows the module at this position. The field keeps only the last one built.
		// Passing false keeps the inner adapter from setting cell backgrounds.
		gridViewAdapter = new ListenToMusicGridViewAdapter(moduless
				.get(position).getCategorys(), context, false, moduless.get(position).getMid());
		holder.listen_to_music_listview_item_gridview
				.setAdapter(gridViewAdapter);

		return convertView;
	}

	public void changeData(List<Modules> moduless) {
		this.moduless = moduless;
		notifyDataSetChanged();
	}

	class Holder {
		Button listen_to_music_listview_item_button;
		GridViewEx listen_to_music_listview_item_gridview;
	}
}
