/*
 * Shows four soundtrack buttons in a grid and loops the chosen background track while updating a
 * label with the track's name. A click releases any current MediaPlayer, then creates and starts
 * the player for the clicked position. Position 0 plays nothing. The click then stores the
 * selection and redraws, so only that button appears selected. changeMediaPlayer stops and
 * releases playback from outside the grid.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;

public class RecordGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts at 0, so the first button is selected before any click.
	 */
	private int selectedPosition = 0;
	private String[] soundtracks = { "无配乐", "配乐一", "配乐二", "配乐三" };
	private TextView record_oundtrack;
	private String oundtrack = "配乐：";
	// 配乐资源加载
	private MediaPlayer mediaPlayer = null;

	public RecordGridViewAdapter(Context context, TextView record_oundtrack) {
		this.context = context;
		this.record_oundtrack = record_oundtrack;
	}

	@Override
	public int getCount() {
		// Fixed at four to match the soundtracks array, which getView indexes directly by
		// position.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_gridview_item, null);
			holder.button = (Button) convertView
					.findViewById(R.id.soundtrack_gridview_item_button);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.button.setText(soundtracks[position]);
		// The selected button gets white text and every other button gets the main color.
		if (selectedPosition == position) {
			holder.button.setSelected(true);
			holder.button.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			holder.button.setSelected(false);
			holder.button.setTextColor(context.getResources().getColor(
					R.color.maincolor));
		}
		// A new listener is set on every bind, so a recycled button always acts for its current
		// position.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The previous player is released first so that at most one looping track plays
				// and its native resources are freed before another is created.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				// For example, clicking position 2 sets the label to the prefix plus that track's
				// name and loops its raw resource. Clicking position 0 only updates the label.
				switch (position) {
				case 0:
					record_oundtrack.setText(oundtrack + "无配乐");
					break;
				case 1:
					record_oundtrack.setText(oundtrack + "菊次郎的夏天");
					mediaPlayer = MediaPlayer.create(context,
							R.raw.jucilangdexiatian);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					break;
				case 2:
					record_oundtrack.setText(oundtrack + "清晨的芬芳");
					mediaPlayer = MediaPlayer.create(context,
							R.raw.qingchendefenfang);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					break;
				case 3:
					mediaPlayer = MediaPlayer.create(context,
							R.raw.heqimeimiao);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					record_oundtrack.setText(oundtrack + "何其美妙");
					break;
				default:
					break;
				}
				// The selection is updated last; its redraw re-runs getView for every cell, so the
				// clicked button becomes selected with white text and the previous one reverts to
				// the main colour.
				setSelectedPosition(position);
			}
		});
		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when no track is playing. The label and the selected button are left as they
	 * are.
	 */
	public void changeMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	class Holder {
		Button button;
	}
}
