/*
 * Lists home-screen song lists, each row showing a cover, a title and a paid badge. addAll swaps
 * the data and refreshes the view. onBindViewHolder fills the row and stores its position as the
 * item view's tag, which the click handler reads back to find the song list. A song list whose
 * is_pay equals 1 opens the paid detail screen and any other value opens the free one; both
 * screens receive the list id.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<SongListInfo> mData = new ArrayList<>();
	private Context mContext;

	public MusicListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Empties the data without notifying the view; addAll notifies after refilling.
	 */
	public void clear() {
		mData.clear();
	}

	/**
	 * A null list is ignored; a non-null list fully replaces the current rows.
	 */
	public void addAll(List<SongListInfo> data) {
		if (data != null) {
			clear();
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ViewHolder) holder).bind(mData.get(position));
		// click() reads this tag back, so it looks up the list as it is at click time, using the
		// index from the last bind.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void click(View v) {
				int position = (int) v.getTag();
				SongListInfo songListInfo = mData.get(position);

				Intent intent = new Intent();
				// Only the value 1 counts as paid, matching the badge rule in bind; for example,
				// an is_pay of 0 or 2 opens SongListDetailActivity.
				if (songListInfo.getIs_pay() == 1) {
					intent.setClass(mContext, ChargeSongListDetailActivity.class);
					intent.putExtra("song_list_id",songListInfo.getId());
				} else {
					intent.setClass(mContext, SongListDetailActivity.class);
					intent.putExtra("song_list_id", songListInfo.getId());
				}
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_music_list,parent,false));
	}

	@Override
	public int getItemCount() {
		return mData.size() == 0 ? 0 : mData.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconImage;
		private TextView titleText;

		private ImageView iv_pay;

		public ViewHolder(View itemView) {
			super(itemView);
			iconImage = itemView.findViewById(R.id.img_music_list_icon);
			titleText = itemView.findViewById(R.id.tv_music_list_title);
			iv_pay = itemView.findViewById(R.id.iv_pay);
		}

		void bind(SongListInfo list) {
			// Loads the cover as a bitmap and shows a placeholder until it arrives, then rounds it
			// with GlideRoundTransform.
			Glide.with(mContext)
					.asBitmap()
					.load(list.getFrontcover())
					.placeholder(R.drawable.bg)
					.transform(new GlideRoundTransform(mContext))
					.into(iconImage);
			titleText.setText(list.getPlay_title());

			// The badge visibility is set in both branches, so a recycled row never keeps the
			// badge from a previously bound paid list.
			if (list.getIs_pay() == 1) {
				iv_pay.setVisibility(View.VISIBLE);
			} else {
				iv_pay.setVisibility(View.GONE);
			}
		}
	}
}
