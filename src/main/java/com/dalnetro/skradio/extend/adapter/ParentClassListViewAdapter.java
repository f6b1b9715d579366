/*
 * Shows Music entries as rows, each with its icon loaded through ImageLoader, a translucent
 * layout, and a button labelled with the formatted listener count. changeData replaces the list
 * and redraws, and a null list gives no rows.
 */
package com.dalnetro.skradio.extend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;

import java.util.List;

public class ParentClassListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Music> musics;
	private ImageLoader imageLoader;
	private SkRadioApplication app;
	public ParentClassListViewAdapter(List<Music> musics,Context context) {
		super();
		this.musics = musics;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// Requires the context to be the SkRadioApplication instance, or the cast throws.
		app = (SkRadioApplication) context;
	}

	@Override
	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics == null ? null : musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The NewApi suppression silences the lint warning for View.setAlpha, which needs API 11.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.parentclass_listview_item, null);
			holder.button = (Button) convertView.findViewById(R.id.parent_class_num);
			holder.imageView = (ImageView) convertView.findViewById(R.id.parent_class_image);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.parent_class_ll);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// The icon value is passed straight to ImageLoader as the image URI.
		imageLoader.displayImage(musics.get(position).getIcon(), holder.imageView,SkRadioApplication.initDisplayImageOptions());
		// 50/255 is about 0.2, so the layout is drawn at roughly 20% opacity.
		holder.layout.setAlpha(50 / 255f);
		holder.button.setTypeface(SkRadioApplication.getXiTextTypeface());
		// The label reads "listener count:", followed by the count as formatted by
		// Resolve.getNumToStr.
		holder.button.setText("收听人数："+Resolve.getNumToStr(musics.get(position).getCount()));
		return convertView;
	}
	private class Holder{
		Button button;
		ImageView imageView;
		LinearLayout layout;
	}
	public void changeData(List<Music> musics){
		this.musics = musics;
		notifyDataSetChanged();
	}
}
