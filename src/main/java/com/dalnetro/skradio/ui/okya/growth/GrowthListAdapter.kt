/*
 * Shows lessons as cards with a title and cover image, and decides on each tap whether to play the
 * lesson, offer a purchase or send the user to login. The host fills mData through refresh, which
 * also sets the bought and free flags, or through clear followed by addAll. Each click reads mData
 * and isBought when the tap happens, not when the card was bound. When a logged-in user taps a
 * locked lesson, the context is cast to GrowthListActivity, so the adapter must be built with that
 * activity as its context.
 */
package com.dalnetro.skradio.ui.okya.growth

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.LessonListResultItem
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

class GrowthListAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mData = ArrayList<LessonListResultItem>()
    /**
     * Any value other than 1 counts as not bought in the click logic.
     */
    var isBought = 0  //0 未购买 1 已购买
    private var isFree = 0

    /**
     * Empties the data without notifying, so the list only redraws after a later addAll or
     * refresh.
     */
    fun clear() {
        mData.clear()
    }

    fun addAll(data: ArrayList<LessonListResultItem>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun refresh(data: ArrayList<LessonListResultItem>, isBought: Int, isFree: Int) {
        this.isBought = isBought
        this.isFree = isFree
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cv_root: CardView = view.findViewById(R.id.cv_root)
        var tv_title: AppCompatTextView = view.findViewById(R.id.tv_title)
        var iv_cover: AppCompatImageView = view.findViewById(R.id.iv_cover)

        /**
         * A new click listener is set on each bind, so a recycled card always acts on the lesson
         * it currently shows.
         */
        fun bind(data: LessonListResultItem) {
            tv_title.text = data.title
            Glide.with(context).load(data.coverUrl).into(iv_cover)
            cv_root.setOnClickListener {
                // A lesson is locked only when the course is not bought and canExperience is not
                // 1; for example, with isBought 0 and canExperience 1 the lesson still plays.
                if (isBought != 1 && data.canExperience != 1) {
                    // Login is judged only by whether an AccessToken string is stored in Hawk.
                    val loggedIn = Hawk.get<String>("AccessToken") != null
                    val result: Else = if (loggedIn) {
                        (context as GrowthListActivity).showPurchaseDialog()
                        NotDoElse(loggedIn)
                    } else {
                        DoElse(loggedIn)
                    }
                    // not logged in: go to login
                    result.elseLet {
                        context.startActivity(Intent(context, MsgLoginActivity::class.java))
                    }
                } else {
                    // Unlocked lessons open by mediumType, with 1 for video and 2 for audio; any
                    // other type does nothing on tap.
                    when (data.mediumType) {
                        1 -> { //video
                            val intent = Intent(context, VideoPlayActivity::class.java)
                            intent.putExtra("video_url", data.mediumUrl)
                            intent.putExtra("video_name", data.title)
                            context.startActivity(intent)
                        }
                        2 -> { //audio
                            val intent = Intent(context, MusicPlayActivity::class.java)
                            val list = ArrayList<LessonListResultItem>()
                            // The playlist keeps only the audio lessons the user may play, using
                            // the same unlock rule as above. For example, with isBought 0 and
                            // three audio lessons of which one has canExperience 1, the list has
                            // one entry. The tapped lesson is named by play_title, not by index.
                            mData.filter {
                                it.mediumType == 2 && (isBought == 1 || it.canExperience == 1)
                            }.forEach {
                                list.add(it)
                            }
                            intent.putExtra("play_title", data.title)
                            intent.putExtra("music_list", list)
                            context.startActivity(intent)
                        }
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_growth_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(mData[position])
    }
}
