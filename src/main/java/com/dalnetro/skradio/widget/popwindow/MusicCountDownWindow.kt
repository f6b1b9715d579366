/*
 * A bottom popup listing sleep timer choices, with one text item inflated per CountTime entry.
 * Tapping an item passes its time to MediaPlayerActivity.setCountDown, with a flag that is true
 * only for the -1 entry, then closes; the cancel button only closes. The popup is built entirely
 * in init, and show only anchors it at the bottom.
 */
package com.dalnetro.skradio.widget.popwindow

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.media.CountTime
import com.dalnetro.skradio.media.MediaPlayerActivity

/**
 * 定时关闭弹窗: picks when playback stops; the choice goes to MediaPlayerActivity.setCountDown.
 */
@SuppressLint("InflateParams")
class MusicCountDownWindow(private val activity: MediaPlayerActivity) : PopupWindow() {

    /**
     * Times in milliseconds; 0 turns the timer off, -1 stops at the end of the current song.
     */
    private val countTimes = arrayListOf(
        CountTime("不开启", 0L),
        CountTime("播完当前歌曲", -1L),
        CountTime("10分钟", 10 * 60 * 1000L),
        CountTime("20分钟", 20 * 60 * 1000L),
        CountTime("30分钟", 30 * 60 * 1000L),
        CountTime("60分钟", 60 * 60 * 1000L),
        CountTime("90分钟", 90 * 60 * 1000L)
    )

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_music_count_down, null)
        val llyTimes = view.findViewById<LinearLayout>(R.id.lly_times)
        for (countTime in countTimes) {
            // Inflating with llyTimes as parent but not attaching gives each item LinearLayout
            // params from its XML before addView; the cast needs the item layout's root to be an
            // AppCompatTextView.
            val item = LayoutInflater.from(activity)
                .inflate(R.layout.item_music_count_down, llyTimes, false) as AppCompatTextView
            item.text = countTime.name
            item.setOnClickListener {
                // The "off" entry passes 0 with the flag false.
                activity.setCountDown(countTime.time, countTime.time == -1L)
                dismiss()
            }
            llyTimes.addView(item)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, so the back key and taps outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        // PopupWindow relies on a background drawable for outside-touch and back-key dismissal, so
        // an opaque white one is set.
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        // Reuses the platform's input-method window animation, which slides in from the bottom.
        animationStyle = android.R.style.Animation_InputMethod
    }

    /**
     * 展示
     * @param view 父容器
     */
    fun show(view: View) {
        // Shown at the bottom of the window that holds view, with no offset.
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }
}
