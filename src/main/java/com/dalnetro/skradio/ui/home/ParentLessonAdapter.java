/*
 * Shows parent-lesson tiles from a list of Music items, each tile using its cover as the
 * background and showing a listener count. bind loads the cover through a Glide target that it
 * keeps per holder, so a recycled holder cancels the earlier request. Tapping a tile opens the
 * player with the whole list serialized to JSON plus the tapped index, and reports a play event to
 * Umeng.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParentLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private ArrayList<Music> musicList = new ArrayList<>();

	public ParentLessonAdapter(Context context) {
		this.mContext = context;
	}

	public void clear() {
		musicList.clear();
	}

	public void addAll(List<Music> data) {
		if (data != null) {
			clear();
			musicList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_parent_lesson_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ViewHolder) holder).bind(musicList.get(position),position);
	}


	@Override
	public int getItemCount() {
		return musicList.size() == 0 ? 0 : musicList.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rootLayout;
		TextView playCountText;
		/**
		 * Glide target for this holder's latest cover request; it is kept so the next bind can
		 * clear it.
		 */
		SimpleTarget<Bitmap> coverTarget;

		public ViewHolder(View itemView) {
			super(itemView);
			rootLayout = itemView.findViewById(R.id.root);
			playCountText = itemView.findViewById(R.id.tv_play_count);
		}

		void bind(Music music,int pos) {
			// Clearing the previous request stops a slow load for an earlier row from later
			// setting its bitmap as this row's background.
			if (coverTarget != null) {
				Glide.with(mContext).clear(coverTarget);
			}
			coverTarget = Glide.with(mContext)
					.asBitmap()
					.load(music.getIcon())
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							// The bitmap is wrapped as a drawable and set as the whole layout's
							// background, not loaded into an ImageView.
							Drawable drawable = new BitmapDrawable(resource);
							// setBackground exists from API 16; on older versions the cover is not
							// shown.
							if (Build.VERSION.SDK_INT >= 16) {
								rootLayout.setBackground(drawable);
							}
						}
					});
			rootLayout.setOnClickListener(v -> {
				Intent intent = new Intent(mContext, PlayMusicActivity.class);
				// The player gets the full list plus this index so it can start from the tapped
				// item; pos is fixed at bind time, while the list is read when the tile is tapped.
				intent.putExtra("index", pos);
				intent.putExtra("musicJson", GsonUtils.EntityToString(mContext, musicList));
				intent.putExtra("title", musicList.get(pos).getTitle());
				intent.putExtra("groupName", App.getApp().getResources().getString(R.string.parent_class));
				mContext.startActivity(intent);

				HashMap<String, String> eventMap1 = new HashMap<>();
				eventMap1.put("跳转音乐播放渠道", "首页家长课堂跳转");
				// Reports a "play_music_page" event with a value of 1 and a channel entry naming
				// this home parent-lesson path.
				MobclickAgent.onEventValue(mContext, "play_music_page", eventMap1, 1);
			});
			// A fixed label followed by the raw count from Music.
			playCountText.setText("收听人数：" + music.getCount());
		}
	}
}
