/*
 * Banner pager adapter that shows a caller-supplied list of image views and, on a tap, opens a
 * screen chosen by the matching Flashs entry's numeric type. listImageView and flashss are
 * parallel lists: the image at index i uses flashss entry i, so both need the same length and
 * order. initData swaps both lists and triggers a refresh.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.activity.home.RecommendedContentActivity;
import com.dalnetro.skradio.activity.music.MusicListActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.bean.Flashs;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class ADAdapter extends PagerAdapter {
	private List<ImageView> listImageView;
	private Context context;
	private List<Flashs> flashss;

	public ADAdapter(List<ImageView> listImageView,List<Flashs> flashss, Context context) {
		this.listImageView = listImageView;
		this.flashss = flashss;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The page count follows the image list alone; a null list gives an empty pager.
		return listImageView != null ? listImageView.size() : 0;
	}


	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it is given.
		return null;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// The listener reads flashss when the tap happens, not at bind time, so after initData a
		// tap uses the new list.
		listImageView.get(position).setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				
				// The type is parsed on each tap, and a non-numeric value throws
				// NumberFormatException. Type 0 opens a web page from getWechat, 1 a category
				// list, 2 an anchor profile and 3 plays one track; e.g. type "2" sends getWechat
				// as "aid".
				int type = Integer.parseInt(flashss.get(position).getType());
				if(type == 0){
					intent = new Intent(context, RecommendedContentActivity.class);
					intent.putExtra("url", flashss.get(position).getWechat());
				} else if(type == 1){
					//指定分类
					intent=new Intent(context, MusicListActivity.class);
					intent.putExtra("title", flashss.get(position).getKey());
					intent.putExtra("cid", flashss.get(position).getWechat());
					intent.putExtra("category", flashss.get(position).getValue());
				} else if(type == 2){
					//指定主播
					intent = new Intent(context, AnchorProfileActivity.class);
					intent.putExtra("aid", flashss.get(position).getWechat());
				} else if(type == 3){
					// Wraps the single track in a one-element list serialized to JSON, so index 0
					// selects it in the player.
					List<Music> musics = new ArrayList<Music>();
					Music music = new Music();
					music.setUrl(flashss.get(position).getWechat());
					music.setTitle(flashss.get(position).getValue());
					music.setRid(flashss.get(position).getKey());
					musics.add(music);
					intent = new Intent(context, PlayMusicActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
					intent.putExtra("title", musics.get(0).getTitle());
					intent.putExtra("groupName", context.getResources().getString(R.string.parentclass));
				} else {
					// Unknown types do nothing, so the code below never uses an unset intent.
					return;
				}
				// NEW_TASK lets startActivity succeed when the stored context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		((ViewPager) container).addView(listImageView.get(position));
		// The view itself is the page key, which is why isViewFromObject compares by identity and
		// destroyItem can cast the key back to a View.
		return listImageView.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void initData(List<ImageView> listImageView,List<Flashs> flashss) {
		this.listImageView = listImageView;
		this.flashss = flashss;
		this.notifyDataSetChanged();
	}

}
