/*
 * Shows a scrolling list of lesson cards, each with a cover image, a title and an optional
 * subtitle, and opens a detail screen when a cover is tapped. refresh replaces the whole backing
 * list and redraws it. onCreateViewHolder inflates the same layout for every row, and
 * onBindViewHolder passes the record at that position to the inner ViewHolder, which fills the
 * views and sets the tap handler. The context is used for inflating, for image loading and, on
 * tap, is cast to OkyaLessonActivity, so the adapter must be built with that activity.
 */
package com.dalnetro.skradio.ui.okya.lesson

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.OkyaLesson
import com.dalnetro.skradio.ui.okya.core.CoreCourseActivity
import com.dalnetro.skradio.ui.okya.growth.GrowthListActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.mTf

class OkyaLessonAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter. refresh copies the caller's items into it, so later changes to the
     * caller's list stay off screen until refresh is called again.
     */
    private val mData = arrayListOf<OkyaLesson>()
    /**
     * Clears and then adds, so this is a full reset rather than an append; an empty list empties
     * the screen. With no diff, every row is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh(data: ArrayList<OkyaLesson>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_okya_lesson, parent, false)
        // There is only one view type, so every holder is this ViewHolder; the cast in
        // onBindViewHolder relies on that.
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]
        (holder as ViewHolder).bind(data)
    }

    /**
     * Declared inner so bind can reach the adapter's context for Glide and for starting screens.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iv_cover: AppCompatImageView = view.findViewById(R.id.iv_cover)
        var tv_course_name: AppCompatTextView = view.findViewById(R.id.tv_course_name)
        var tv_course_desc: AppCompatTextView = view.findViewById(R.id.tv_course_desc)
        var tv_more: AppCompatTextView = view.findViewById(R.id.tv_more)
        var tv_update_tip: AppCompatTextView = view.findViewById(R.id.tv_update_tip)
        fun bind(data: OkyaLesson) {
            tv_course_name.typeface = mTf
            tv_course_desc.typeface = mTf
            tv_more.typeface = mTf
            tv_course_name.text = data.title
            // Rows are recycled, so both branches set visibility. A null or blank subtitle hides
            // the description and the update tip together.
            if (!data.subTitle.isNullOrBlank()){
                tv_course_desc.text = data.subTitle
                tv_course_desc.visibility = View.VISIBLE
                tv_update_tip.visibility = View.VISIBLE
            }else{
                tv_course_desc.visibility = View.GONE
                tv_update_tip.visibility = View.GONE
            }
            // CenterCrop runs first and RoundedCorners second, so the 15dp corners are cut from
            // the cropped image.
            Glide.with(context).load(data.coverUrl)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(dp2px(15f))))
                .into(iv_cover)
            // Set again on every bind so the click uses this row's record. itemType 1 opens
            // CoreCourseActivity and 2 opens GrowthListActivity, each given itemUnique under a
            // different key; any other value does nothing.
            iv_cover.setOnClickListener {
                when (data.itemType) {
                    1 -> {
                        // Throws ClassCastException if the adapter was built with any context
                        // other than OkyaLessonActivity.
                        val activity = context as OkyaLessonActivity
                        val bundle = Bundle()
                        bundle.putString("courseUnique", data.itemUnique)
                        val intent = Intent(activity, CoreCourseActivity::class.java)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }
                    2 -> {
                        val activity = context as OkyaLessonActivity
                        val bundle = Bundle()
                        bundle.putString("lectureUnique", data.itemUnique)
                        val intent = Intent(activity, GrowthListActivity::class.java)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
