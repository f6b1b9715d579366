/*
 * Shows OkyaLesson items as cards with a rounded cover, a title and an optional subtitle, and
 * opens CoreCourseActivity when a cover is tapped. Callers fill the adapter through refresh or
 * addAll, which write to the shared mData list and notify the RecyclerView. onBindViewHolder then
 * passes each item to the inner ViewHolder's bind. The constructor's context inflates rows, loads
 * images and launches the next screen, so it must be an OkyaActivity.
 */
package com.dalnetro.skradio.ui.okya.lesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.OkyaLesson
import com.dalnetro.skradio.ui.okya.core.CoreCourseActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.mTf

class CoreListAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Backing list owned by the adapter; getItemCount and onBindViewHolder read from it, so a
   * position indexes straight into it.
   */
  private val mData = arrayListOf<OkyaLesson>()

  /**
   * Empties the list without notifying the RecyclerView, so old rows stay on screen until a later
   * addAll or refresh calls notifyDataSetChanged.
   */
  fun clear() {
    mData.clear()
  }

  /**
   * Appends after existing items, so passing the same lessons twice shows each one twice.
   */
  fun addAll(data: ArrayList<OkyaLesson>) {
    mData.addAll(data)
    notifyDataSetChanged()
  }

  fun refresh(data: ArrayList<OkyaLesson>) {
    mData.clear()
    mData.addAll(data)
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_okya_core, parent, false)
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
   * Declared inner so bind can reach the adapter's context for Glide and the click handler.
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
      // A null, empty or whitespace-only subtitle hides both the description and the update tip,
      // so the tip only appears with a subtitle. Both branches set visibility because a recycled
      // holder keeps the previous row's state.
      if (data.subTitle.isNullOrBlank()) {
        tv_course_desc.visibility = View.GONE
        tv_update_tip.visibility = View.GONE
      } else {
        tv_course_desc.text = data.subTitle
        tv_course_desc.visibility = View.VISIBLE
        tv_update_tip.visibility = View.VISIBLE
      }

      // Center-crops first, then rounds the corners with a 15 dp radius that dp2px converts to
      // pixels.
      Glide.with(context)
        .load(data.coverUrl)
        .transform(
          MultiTransformation(
            CenterCrop(),
            RoundedCorners(dp2px(15f))
          )
        )
        .into(iv_cover)

      iv_cover.setOnClickListener {
        // Precondition: context must be an OkyaActivity, or this cast throws ClassCastException on
        // tap.
        val activity: FragmentActivity = context as OkyaActivity
        val bundle = Bundle()
        // The lesson's itemUnique is passed under the key courseUnique.
        bundle.putString("courseUnique", data.itemUnique)
        val intent = Intent(activity, CoreCourseActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivity(intent)
      }
    }
  }
}
