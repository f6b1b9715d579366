/*
 * Shows OkyaLesson items as cover cards with a title, a fixed description looked up by title, and
 * an episode progress line. Tapping a card opens GrowthListActivity. Data enters through refresh
 * or addAll into mData, and onBindViewHolder passes each item to the inner ViewHolder's bind. The
 * constructor's context inflates rows, loads covers with Glide and starts the next screen, so it
 * must be an OkyaActivity.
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
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.OkyaLesson
import com.dalnetro.skradio.ui.okya.growth.GrowthListActivity
import com.dalnetro.skradio.utils.mTf

class GrowthListAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val mData = arrayListOf<OkyaLesson>()
  // Descriptions shown for known lesson titles
  private var mDesc = hashMapOf(
    "百问百答" to "中国人自己的育儿百科",
    "成语故事集" to "传承经典中华文化",
    "作息习惯养成" to "帮助孩子告别坏习惯",
    "饮食习惯养成" to "帮助孩子告别坏习惯",
    "戏手游戏" to "动动手指 乐趣无穷",
    "社交习惯养成" to "帮助孩子告别坏习惯",
    "儿歌集" to "最全、最童趣的儿歌",
    "索玛积木课" to "学积木 玩出聪明大脑"
  )

  /**
   * Empties the list without notifying the RecyclerView; the view only redraws after a later
   * addAll or refresh.
   */
  fun clear() {
    mData.clear()
  }

  /**
   * Appends to the current items rather than replacing them; use refresh to replace.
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
    val view = LayoutInflater.from(context).inflate(R.layout.item_okya_growth, parent, false)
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
   * Declared inner so bind can use the adapter's context and mDesc.
   */
  inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var cv_cover: CardView = view.findViewById(R.id.cv_cover)
    var tv_course_name: AppCompatTextView = view.findViewById(R.id.tv_course_name)
    var iv_course_cover: AppCompatImageView = view.findViewById(R.id.iv_course_cover)
    var tv_course_progress: AppCompatTextView = view.findViewById(R.id.tv_course_progress)
    var tv_course_desc: AppCompatTextView = view.findViewById(R.id.tv_course_desc)

    fun bind(data: OkyaLesson) {
      tv_course_name.typeface = mTf
      tv_course_desc.typeface = mTf
      tv_course_progress.typeface = mTf

      tv_course_name.text = data.title
      // Titles missing from mDesc get an empty description instead of being skipped, because a
      // recycled holder would otherwise keep the previous lesson's text. Lookup is an exact string
      // match on the title.
      if (mDesc[data.title] != null) {
        tv_course_desc.text = mDesc[data.title]
      } else {
        tv_course_desc.text = ""
      }

      // Unlike the core list, no crop or rounding transformation is applied to the cover.
      Glide.with(context).load(data.coverUrl).into(iv_course_cover)
      // Example: nowLessonCount 3 and allLessonCount 10 give 已更新3集/共10集. Both counts are inserted
      // as they are, with no check between them.
      tv_course_progress.text = "已更新${data.nowLessonCount}集/共${data.allLessonCount}集"
        cv_cover.setOnClickListener {
          // Precondition: context must be an OkyaActivity, or this cast throws ClassCastException
          // on tap.
          val activity: FragmentActivity = context as OkyaActivity
          val bundle = Bundle()
          // The lesson's itemUnique is passed under the key lectureUnique, not the courseUnique
          // key used by the core list.
          bundle.putString("lectureUnique", data.itemUnique)
          val intent = Intent(activity, GrowthListActivity::class.java)
          intent.putExtras(bundle)
          activity.startActivity(intent)
        }
    }
  }
}
