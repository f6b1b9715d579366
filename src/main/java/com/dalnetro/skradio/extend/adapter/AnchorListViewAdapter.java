/*
 * List adapter that fills recycled rows with an anchor's avatar, name, introduction and four
 * counters, each counter on a button with an icon to its left. The icons are loaded once in the
 * constructor and reused for every row. The name gets a "new" badge when TypeDao returns a record
 * whose cversion is below the anchor's current Type version, the same rule the grid adapter uses
 * for its dot.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Anchor;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

public class AnchorListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Anchor> anchors;
	private ImageLoader imageLoader;
	private Drawable drawableFans;
	private Drawable drawablePlay;
	private Drawable drawableSongs;
	private Drawable drawableName;
	private Drawable drawableFollow;
	private TypeDao dao;

	public AnchorListViewAdapter(Context context, List<Anchor> anchors) {
		this.context = context;
		this.anchors = anchors;
		imageLoader = ImageLoader.getInstance();
		drawableFans = context.getResources().getDrawable(R.drawable.fans);
		drawablePlay = context.getResources()
				.getDrawable(R.drawable.play_number);
		drawableSongs = context.getResources().getDrawable(
				R.drawable.songs_number);
		drawableName = context.getResources().getDrawable(R.drawable.new1);
		drawableFollow = context.getResources().getDrawable(
				R.drawable.anchor_follow);
		dao = new TypeDao(context);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets a
		// fixed size here: 20x20 pixels for the counters and 36x18 for the wider name badge.
		drawableFans.setBounds(0, 0, 20, 20);
		drawablePlay.setBounds(0, 0, 20, 20);
		drawableSongs.setBounds(0, 0, 20, 20);
		drawableFollow.setBounds(0, 0, 20, 20);
		drawableName.setBounds(0, 0, 36, 18);
	}

	@Override
	public int getCount() {
		return anchors == null ? 0 : anchors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the anchor itself; a position out of range throws from the list.
		return anchors == null ? null : anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so after initData the same id can refer to a
		// different anchor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and kept in the Holder tag, so recycled rows
		// skip the findViewById calls.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.anchor_listview_item, null);
			holder.play_number = (Button) convertView
					.findViewById(R.id.anchor_listview_item_playnum_bt);
			holder.songs_number = (Button) convertView
					.findViewById(R.id.anchor_listview_item_songsnum_bt);
			holder.fans = (Button) convertView
					.findViewById(R.id.anchor_listview_item_fans_bt);
			holder.title = (Button) convertView
					.findViewById(R.id.anchor_listview_item_name);
			holder.follow = (Button) convertView
					.findViewById(R.id.anchor_listview_item_follow_bt);
			holder.introduce = (TextView) convertView
					.findViewById(R.id.anchor_listview_item_introduce_tv);
			holder.image = (ImageView) convertView
					.findViewById(R.id.anchor_listview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each anchor needs a non-null Type, because its image URL, title and version all come
		// from it.
		imageLoader.displayImage(anchors.get(position).getType().getCimage(),
				holder.image, SkRadioApplication.initDisplayImageOptions());
		// 把图标设置到按钮左侧
		holder.play_number.setCompoundDrawables(drawablePlay, null, null, null);
		holder.songs_number
				.setCompoundDrawables(drawableSongs, null, null, null);
		holder.fans.setCompoundDrawables(drawableFans, null, null, null);
		holder.follow.setCompoundDrawables(drawableFollow, null, null, null);
		// The title and counters use the Xi typeface and the introduction the ChaoXi one; both are
		// null until SkRadioApplication.onCreate has loaded them.
		holder.play_number.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.title.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.introduce
				.setTypeface(SkRadioApplication.getChaoXiTextTypeface());
		holder.songs_number.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.fans.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.follow.setTypeface(SkRadioApplication.getXiTextTypeface());
		// Raw counts pass through Resolve.getNumToStr before display; the follow button shows the
		// anchor's star count.
		holder.play_number.setText(Resolve.getNumToStr(anchors.get(position)
				.getPlaycount()));
		holder.songs_number.setText(Resolve.getNumToStr(anchors.get(position)
				.getMusics()));
		holder.fans.setText(Resolve.getNumToStr(anchors.get(position)
				.getFansCount()));
		holder.follow.setText(Resolve.getNumToStr(anchors.get(position)
				.getStarcount()));
		Type type = dao.addOrReturn(anchors.get(position).getType());
		// Each branch sets the compound drawables explicitly, so a recycled row never keeps
		// another anchor's badge. The badge goes in the right-hand slot: e.g. stored version "1"
		// and current "2" shows it, while equal versions clear it.
		if(type == null){
			holder.title.setCompoundDrawables(null, null, null, null);
		}else if (Integer.parseInt(type.getCversion()) < Integer
				.parseInt(anchors.get(position).getType().getCversion())) {
			holder.title.setCompoundDrawables(null, null, drawableName, null);
		} else {
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		holder.title.setText(anchors.get(position).getType().getCtitle());
		holder.introduce.setText(anchors.get(position).getIntroduce());
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; a null list gives an empty list view.
	 */
	public void initData(List<Anchor> anchors) {
		this.anchors = anchors;
		this.notifyDataSetChanged();
	}

	private class Holder {
		Button title;
		Button play_number;
		Button songs_number;
		Button fans;
		Button follow;
		TextView introduce;
		ImageView image;
	}
}
