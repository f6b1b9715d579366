package com.dalnetro.skradio.widget

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.music.MusicSheetAdapter

/**
 * 歌单弹窗: the play list of MediaListData; tapping a song plays it.
 */
@SuppressLint("InflateParams")
class MusicSheetPopWindow(activity: MediaPlayerActivity) : PopupWindow() {

    private val musicSheetLabel: AppCompatTextView
    private val musicSheetAdapter = MusicSheetAdapter(activity, ArrayList())

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_music_play_list, null)
        musicSheetLabel = view.findViewById(R.id.music_sheet_label)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = musicSheetAdapter
        // The close button and the dimmed area above the list both close the sheet.
        view.findViewById<View>(R.id.close_music_sheet).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.music_sheet_bg).setOnClickListener { dismiss() }

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
        animationStyle = android.R.style.Animation_InputMethod
        refreshAdapter()
    }

    /**
     * 刷新列表: reads the play list and the current song again.
     */
    fun refreshAdapter() {
        // A copy, because the adapter clears its own list before adding the new one.
        val list = ArrayList(MediaListData.getInstance().list)
        musicSheetLabel.text = "播放列表(${list.size})"
        musicSheetAdapter.refresh(list)
    }

    /**
     * 展示
     * @param view 父容器
     */
    fun show(view: View) {
        refreshAdapter()
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }
}
