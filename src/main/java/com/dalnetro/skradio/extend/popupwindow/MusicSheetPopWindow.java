/*
 * A popup listing a queue of Music items in a RecyclerView, with one entry marked as playing. The
 * list is built only when setOnMusicSheetItemListener is called, because the adapter takes the
 * listener at construction, and setPosition does nothing before then. Tapping the close button or
 * the background image dismisses it, and initTitle sets the header text.
 */
package com.dalnetro.skradio.extend.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.home.MusicListAdapter;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.widget.ListDivider;

import java.util.List;

public class MusicSheetPopWindow extends PopupWindow{
	private TextView musicSheerLabel;
	private RecyclerView rv_list;
	private Button closeMusicSheet;
	private Context context;
	
	private List<Music> musics;
	private MusicListAdapter musicListAdapter;
	private OnMusicSheetItemListener omsil;

	private ImageView musicSheetBg;
	/**
	 * Index of the playing item, applied once when the adapter is built; later changes go through
	 * setPosition.
	 */
	private int position;
	
	public MusicSheetPopWindow(Context context, List<Music> musics, int position) {
		View v = LayoutInflater.from(context).inflate(R.layout.pop_music_sheet, null);
		this.context = context;
		this.musics = musics;
		this.position = position;
		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView(v);
		initListener();
	}

	private void initView(View view) {
		musicSheerLabel = (TextView) view.findViewById(R.id.music_sheet_label);
		rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
		closeMusicSheet = (Button) view.findViewById(R.id.close_music_sheet);
		musicSheetBg = (ImageView) view.findViewById(R.id.music_sheet_bg);
	}
	
	private void initListener() {
		closeMusicSheet.setOnClickListener(new MusicSheetListener());
		musicSheetBg.setOnClickListener(new MusicSheetListener());
	}
	
	/**
	 * Runs on each call of setOnMusicSheetItemListener. Each run adds another ListDivider
	 * decoration and replaces the adapter, then marks the stored position as playing.
	 */
	private void initAdapter() {
		rv_list.setLayoutManager(new LinearLayoutManager(context));
		rv_list.addItemDecoration(new ListDivider(context, 0));
		musicListAdapter = new MusicListAdapter(musics, context, this.omsil);
		rv_list.setAdapter(musicListAdapter);
		musicListAdapter.initIsPlay(position);
	}
	
	/**
	 * Has no effect until a listener has been set and the adapter exists.
	 */
	public void setPosition(int position) {
		if (musicListAdapter != null) {
			musicListAdapter.initIsPlay(position);
		}
	}
	
	public void setOnMusicSheetItemListener(OnMusicSheetItemListener omsil) {
		this.omsil = omsil;
		initAdapter();
	}
	
	public void initTitle(String title) {
		musicSheerLabel.setText(title);
	}
	
	public interface OnMusicSheetItemListener {
		void onItemClick(int position);
	}

	/**
	 * Shared by the close button and the background image; any click simply dismisses the popup.
	 */
	private class MusicSheetListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			MusicSheetPopWindow.this.dismiss();
		}
	}

}
