/*
 * Binds Music items to list rows, each with an icon loaded through ImageLoader, a title and a
 * short description in application-wide typefaces. Rows reuse their inflated views through a
 * Holder kept in the view tag, and the divider view is hidden on the last row. changeData swaps
 * the list and redraws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Music;

import java.util.List;

public class HomePictureListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Music> musics;
	private ImageLoader imageLoader;
	private SkRadioApplication application;
	
	public HomePictureListViewAdapter(List<Music> musics, Context context) {
		super();
		this.musics = musics;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		// The cast needs the passed Context to be the SkRadioApplication instance; any other
		// Context throws ClassCastException.
		this.application = (SkRadioApplication) context;
	}

	@Override
	public int getCount() {
		return musics == null ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set; with a list, the position must be within its size.
		return musics == null ? null : musics.get(position);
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
					R.layout.home_picturebook_listview_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.home_picturebook_item_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.home_picturebook_item_title);
			holder.bdescription = (TextView) convertView
					.findViewById(R.id.home_picturebook_item_bdescription);
			holder.view = convertView
					.findViewById(R.id.home_picturebook_item_view);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// displayImage loads the icon asynchronously with the shared options from
		// SkRadioApplication.
		imageLoader.displayImage(musics.get(position).getIcon(),
				holder.imageView, SkRadioApplication.initDisplayImageOptions());

		holder.title.setText(musics.get(position).getTitle());
		holder.bdescription.setText(musics.get(position).getBdescription());
		
		 holder.title.setTypeface(SkRadioApplication.getXiTextTypeface());
		 holder.bdescription.setTypeface(SkRadioApplication.getChaoXiTextTypeface());

		// Only the last row hides the divider: with 5 items, position 4 hides it. The else branch
		// restores it on a recycled row that was last before.
		if (position == musics.size() - 1) {
			holder.view.setVisibility(View.INVISIBLE);
		} else {
			holder.view.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void changeData(List<Music> musics) {
		this.musics = musics;
		notifyDataSetChanged();
	}

	private class Holder {
		ImageView imageView;
		TextView title;
		TextView bdescription;
		View view;
	}
}
