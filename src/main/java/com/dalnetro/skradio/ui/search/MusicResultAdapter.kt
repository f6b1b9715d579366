/*
 * Lists song search results in a RecyclerView, drawing a free or VIP tag, highlighting the search
 * word in each title and routing row taps. Callers fill the backing list through addAll or
 * refresh, which notify the adapter. onCreateViewHolder inflates rows and onBindViewHolder hands
 * each SearchMusic to ViewHolder.bind. A tap plays the song, opens login or shows the purchase
 * popup, depending on experienceState and on the access token and VIP info stored in Hawk. The
 * context must be a SearchActivity, because the tap handler casts it to call playMusic and
 * showPurchasePop.
 */
package com.dalnetro.skradio.ui.search

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.SearchMusic
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes

/**
 * word is the query highlighted in every bound title. context loads images and inflates rows, and
 * on a tap it is cast to SearchActivity.
 */
class MusicResultAdapter(var context: Context, var word: String) :
    RecyclerView.Adapter<MusicResultAdapter.ViewHolder>() {

    private val mData = ArrayList<SearchMusic>()

    /**
     * Empties the list without notifying, so rows already on screen stay until a later addAll or
     * refresh.
     */
    fun clear() {
        mData.clear()
    }

    /**
     * Appends after the existing items, for example a further page, and then redraws the whole
     * list.
     */
    fun addAll(data: ArrayList<SearchMusic>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces all items with data and redraws in a single notification.
     */
    fun refresh(data: ArrayList<SearchMusic>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rly_root: RelativeLayout = view.findViewById(R.id.rly_root)
        private val iv_tag: AppCompatImageView = view.findViewById(R.id.iv_tag)
        private val tv_title: AppCompatTextView = view.findViewById(R.id.tv_title)
        private val tv_category: AppCompatTextView = view.findViewById(R.id.tv_category)

        fun bind(data: SearchMusic) {
            // Read once per bind and captured by the click listener, so a login made after this
            // row was bound is not seen until the row is bound again.
            val accessToken = Hawk.get<String>("AccessToken")
            val isFree = data.experienceState == 1
            // Each branch wraps its flag in NotDoElse when it handled the case itself and in
            // DoElse otherwise. The elseLet that follows holds the other case, here the VIP tag.
            val tagElse: Else = if (isFree) {
                Glide.with(context).load(R.drawable.ic_music_free_tag).into(iv_tag)
                NotDoElse(isFree)
            } else {
                DoElse(isFree)
            }
            tagElse.elseLet {
                Glide.with(context).load(R.drawable.ic_music_vip_tag).into(iv_tag)
            }
            tv_title.text = data.title
            val title = data.title
            // Highlight the searched word inside the title
            val spanTitle = SpannableString(title)
            // Only the first case-sensitive match is coloured. For title "Morning Song" and word
            // "Song" the span covers indices 8 to 12.
            val startIndex = title.indexOf(word)
            if (startIndex > -1) {
                val colorSpan =
                    ForegroundColorSpan(getColorRes(R.color.colorPrimaryDark))
                spanTitle.setSpan(colorSpan, startIndex, startIndex + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv_title.text = spanTitle
            tv_category.text = data.menuTitle
            // Free items play directly; others require login and an active VIP
            rly_root.setOnClickListener {
                val canTry = data.experienceState == 1
                val tryElse: Else = if (canTry) {
                    (context as SearchActivity).playMusic(data)
                    NotDoElse(canTry)
                } else {
                    DoElse(canTry)
                }
                // For an item that is not free, a missing or blank token opens MsgLoginActivity
                // instead of playing.
                tryElse.elseLet {
                    val notLoggedIn = accessToken.isNullOrBlank()
                    val loginElse: Else = if (notLoggedIn) {
                        (context as SearchActivity).apply {
                            startActivity(
                                Intent(
                                    this,
                                    MsgLoginActivity::class.java
                                )
                            )
                        }
                        NotDoElse(notLoggedIn)
                    } else {
                        DoElse(notLoggedIn)
                    }
                    loginElse.elseLet {
                        // If no VIP info is stored, the tap does nothing.
                        val info = Hawk.get<UserVipInfo>("VipInfo")
                        if (info != null) {
                            // vipState 2 plays the song, and any other value shows the purchase
                            // popup.
                            val isVip = info.vipState == 2
                            val vipElse: Else = if (isVip) {
                                (context as SearchActivity).playMusic(data)
                                NotDoElse(isVip)
                            } else {
                                DoElse(isVip)
                            }
                            vipElse.elseLet {
                                (context as SearchActivity).run {
                                    showPurchasePop()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_music_result, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, which is mData.size.
        holder.bind(mData[position])
    }
}
