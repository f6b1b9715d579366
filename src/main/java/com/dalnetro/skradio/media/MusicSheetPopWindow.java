/*
 * Popup window that lists XBMusic tracks through MusicListAdapter and highlights the current one.
 * The constructor inflates the layout, sets full width, wrap height, input-method animation and
 * focus, and wires the close button and background image to dismiss. The list is built only when
 * setOnMusicSheetItemListener is called. setPosition therefore has no effect before that call,
 * while initTitle works any time after construction.
 */
package com.dalnetro.skradio.media;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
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
import com.dalnetro.skradio.widget.ListDivider;

import java.util.List;

/**
 * 歌单弹窗
 */
public class MusicSheetPopWindow extends PopupWindow {

    private Context context;
    private RecyclerView rv_list;
    private Button closeMusicSheet;
    private ImageView musicSheetBg;
    private TextView musicSheerLabel;
    private MusicListAdapter musicListAdapter;
    private List<XBMusic> musics;
    /**
     * Row highlighted when the adapter is first built; later changes go through setPosition.
     */
    private int position;

    public MusicSheetPopWindow(Context context, List<XBMusic> musics, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_music_sheet, null);
        this.context = context;
        this.musics = musics;
        this.position = position;
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.setFocusable(true);
        // The popup needs a background set for outside touches and back presses to dismiss a
        // focusable PopupWindow.
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView(view);
        initListener();
    }


    private void initView(View view) {
        musicSheerLabel = (TextView) view.findViewById(R.id.music_sheet_label);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        closeMusicSheet = (Button) view.findViewById(R.id.close_music_sheet);
        musicSheetBg = (ImageView) view.findViewById(R.id.music_sheet_bg);
    }


    /**
     * Does nothing until setOnMusicSheetItemListener has built the adapter.
     */
    public void setPosition(int position) {
        if (musicListAdapter != null) {
            musicListAdapter.initIsPlay(position);
        }
    }


    private void initListener() {
        closeMusicSheet.setOnClickListener(new MusicSheetListener());
        // The background image gets the same listener as the close button, so tapping it also
        // dismisses the popup.
        musicSheetBg.setOnClickListener(new MusicSheetListener());
    }

    /**
     * Needs omsil, so it runs from the listener setter after omsil is stored. It applies the
     * constructor's position as the first highlight.
     */
    private void initAdapter() {
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        rv_list.addItemDecoration(new ListDivider(context, 0, 1, ContextCompat.getColor(context, R.color.divider_color)));
        musicListAdapter = new MusicListAdapter(musics, context, omsil);
        rv_list.setAdapter(musicListAdapter);
        musicListAdapter.initIsPlay(position);
    }

    private class MusicSheetListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }


    public void initTitle(String title) {
        musicSheerLabel.setText(title);
    }

    /**
     * Typed as the interface from the extend.popupwindow package rather than the nested one below,
     * because MusicListAdapter takes that type.
     */
    private com.dalnetro.skradio.extend.popupwindow.MusicSheetPopWindow.OnMusicSheetItemListener omsil;

    /**
     * 外界设置Item监听
     */
    public void setOnMusicSheetItemListener(com.dalnetro.skradio.extend.popupwindow.MusicSheetPopWindow.OnMusicSheetItemListener omsil) {
        this.omsil = omsil;
        initAdapter();
    }

    public interface OnMusicSheetItemListener {
        void onItemClick(int position);
    }

}
