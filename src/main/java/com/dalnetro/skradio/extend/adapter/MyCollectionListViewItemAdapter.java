/*
 * Lists the Music entries of a single collection group, chosen by index at construction, as flat
 * rows that use the same row layout as the expandable collection list. Each row shows title,
 * duration and a formatted play count next to 20-pixel icons, always hides the new badge and marks
 * the collection icon as selected. Unlike the expandable adapter, these rows bind no click
 * handler, and no method here replaces the music list after construction.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Music;

import java.util.List;

public class MyCollectionListViewItemAdapter extends BaseAdapter {

	private Context context;
	private List<Music> musics;
	private List<CollectionMusic> collectionMusics;
	private Holder holder = null;
	private int index;
	private SkRadioApplication application;
	private Drawable drawableListen ;
	private Drawable drawableTime ;
	
	public MyCollectionListViewItemAdapter(List<CollectionMusic> collectionMusics,Context context,int index){
		this.context =context;
		this.collectionMusics = collectionMusics;
		// Only the group at index is read, so index must lie within collectionMusics or get
		// throws; a null music list yields an empty adapter.
		this.musics= collectionMusics.get(index).getMusics();
		// Requires the context to be the SkRadioApplication instance, or the cast throws.
		this.application = (SkRadioApplication) context;
		this.index = index;
		drawableListen = context.getResources().getDrawable(R.drawable.music_listen);
		// Explicit bounds are required because setCompoundDrawables uses the drawable's own
		// bounds, which start empty.
		drawableListen.setBounds(0, 0, 20, 20);
		 drawableTime = context.getResources().getDrawable(R.drawable.music_time);
		 drawableTime.setBounds(0, 0, 20, 20);
	}
	@Override
	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check is made; positions are expected to come from getCount.
		return musics == null ? null : musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The first use inflates the row and caches its child views in a Holder kept as the view's
		// tag, and recycled views reuse that Holder.
		if(convertView==null){
			holder = new Holder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.musiclist_listview_item, null);
			holder.musiclist_item_listen = (Button) convertView.findViewById(R.id.musiclist_item_listen);
			holder.musiclist_item_time = (Button) convertView.findViewById(R.id.musiclist_item_time);
			holder.musiclist_item_textview = (TextView) convertView.findViewById(R.id.musiclist_item_textview);
			holder.musiclist_item_new = (ImageView) convertView.findViewById(R.id.musiclist_item_new);
			holder.musiclist_item_collection_rl= (RelativeLayout) convertView.findViewById(R.id.musiclist_item_collection_rl);
			holder.musiclist_item_collection = (ImageView) convertView.findViewById(R.id.musiclist_item_collection);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.musiclist_item_textview.setTypeface(SkRadioApplication.getXiTextTypeface());
		// musics cannot be null here, because getCount returns 0 for a null list and getView is
		// then never called.
		holder.musiclist_item_textview.setText(musics.get(position).getTitle());

		holder.musiclist_item_time.setCompoundDrawables(drawableTime, null, null,
				null);
		holder.musiclist_item_time.setTypeface(SkRadioApplication.getXiTextTypeface());
		holder.musiclist_item_time.setText(musics.get(position).getDuration());

		holder.musiclist_item_listen.setCompoundDrawables(drawableListen, null,
				null, null);
		holder.musiclist_item_listen.setTypeface(SkRadioApplication.getXiTextTypeface());
		// The play count is shown through Resolve.getNumToStr rather than as a raw number.
		holder.musiclist_item_listen.setText(Resolve.getNumToStr(musics.get(position).getCount()));

		
		holder.musiclist_item_new.setVisibility(View.GONE);
		// Rows are always shown as already collected, whatever the music's data.
		holder.musiclist_item_collection.setSelected(true);
		
		return convertView;
	}
	private class Holder{
		Button musiclist_item_listen;
		Button musiclist_item_time;
		TextView musiclist_item_textview;
		ImageView musiclist_item_new;
		ImageView musiclist_item_collection;
		RelativeLayout musiclist_item_collection_rl;
	}

}
