/*
 * Decides what a tap on a video in the choice list does: play it, open the login screen, or show
 * the purchase popup. The tapped pos indexes both activity.mData and videoList, so the two lists
 * must stay aligned.
 */
package com.dalnetro.skradio.ui.featured

import android.content.Intent

import com.dalnetro.skradio.entity.VideoDetail
import com.dalnetro.skradio.ui.login.MsgLoginActivity

import java.util.ArrayList

class VideoItemClickListener(private val videoList: ArrayList<VideoDetail>, private val activity: VideoPlayerActivity) :
    FeaturedVideoChoiceAdapter.OnItemClickListener {
    override fun onClick(pos: Int) {
        // Free trial items or already owned resources play directly; otherwise login and VIP state are required
        if ((activity.mData[pos].experienceState == 1) || (activity.hasResource == 1)) {
            activity.playVideo(videoList[pos])
            activity.mAdapter.setCurChoosePos(pos)
        } else if (activity.accessToken.isNullOrBlank()) {
            activity.startActivity(Intent(activity, MsgLoginActivity::class.java))
        } else if (activity.vipInfo != null && activity.vipInfo!!.vipState == 2) {
            activity.mAdapter.setCurChoosePos(pos)
            activity.playVideo(videoList[pos])
        } else {
            activity.showPurchasePop()
        }
    }
}
