/*
 * Fills a three-column bookshelf grid with Music icons. The cell count is padded up to a multiple
 * of three, and each cell picks one of three shelf images by its column, so every shelf row is
 * drawn complete. Padded cells show only the shelf. changeData replaces the list and redraws.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.bean.Music;

import java.util.List;

public class PictureBookListenAdapter extends BaseAdapter {
	private Context context;
	private List<Music> musics;
	private SkRadioApplication app;
	private ImageLoader imageLoader;
	public PictureBookListenAdapter(Context context, List<Music> musics) {
		super();
		this.context = context;
		this.musics = musics;
		// Requires the context to be the SkRadioApplication instance, or the cast throws.
		app = (SkRadioApplication) context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Rounds the size up to the next multiple of three: 4 or 5 entries give 6 cells, 6 stays
		// 6, and an empty or null list gives 0.
		int b=0;
		if(musics == null){
			b = 0;
		}else{
			// 补足为3的倍数，使每排书架都填满
			b = (musics.size() % 3 == 0 ? musics.size() :(musics.size() % 3 == 1 ?musics.size() +2: (musics.size() % 3 == 2 ?musics.size() +1: 0)));
		}
		return b;
	}

	@Override
	public Object getItem(int position) {
		return musics == null ? null : musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_book_listen_gridview_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.home_picturebook_item_image);
			holder.mujia = (ImageView) convertView.findViewById(R.id.home_picturebook_item_mujia);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The column is position % 3, so column 0 gets mujia1, column 1 gets mujia2 and column 2
		// gets mujia3, and positions 3, 4 and 5 repeat that pattern.
		if(position%3 == 1){
			holder.mujia.setImageDrawable(context.getResources().getDrawable(R.drawable.mujia2));
		}else if(position%3 == 2){
			holder.mujia.setImageDrawable(context.getResources().getDrawable(R.drawable.mujia3));
		}else if(position%3 == 0){
			holder.mujia.setImageDrawable(context.getResources().getDrawable(R.drawable.mujia1));
		}
		// Cells beyond the real entries are padding; their image is made INVISIBLE rather than
		// GONE, so the cell keeps its size and the shelf row stays aligned.
		if(position <= musics.size()-1){
			holder.imageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(musics.get(position).getIcon(), holder.imageView,SkRadioApplication.initDisplayImageOptions());
		}else{
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private class Holder{
		ImageView imageView;
		ImageView mujia;
	}
	public void changeData(List<Music> musics){
		this.musics = musics;
		notifyDataSetChanged();
	}
}
