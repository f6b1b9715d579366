/*
 * Lists album search results, colors the searched word in each title and opens a detail screen
 * when a card is tapped. The adapter owns its list, which addAll or refresh fills. Each ViewHolder
 * binds one SearchAlbum: it loads the rounded cover, highlights the title match, shows a tag when
 * vipState is 1, and sets a click action chosen by albumType. Both context and word are read at
 * bind time, so a new word shows only in rows bound later.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.entity.SearchAlbum
import com.dalnetro.skradio.ui.featured.VideoPlayerActivity
import com.dalnetro.skradio.ui.qtz.QtzMusicDetailActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.widget.EnTextView

class AlbumResultAdapter(
    var context: Context,
    var word: String
) : RecyclerView.Adapter<AlbumResultAdapter.ViewHolder>() {

    private val mData = arrayListOf<SearchAlbum>()

    /**
     * Does not notify the RecyclerView, so the rows on screen change only when addAll or refresh
     * next calls notifyDataSetChanged.
     */
    fun clear() = mData.clear()

    /**
     * Appends after the current items without removing duplicates, so it suits loading further
     * pages.
     */
    fun addAll(data: ArrayList<SearchAlbum>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list, for example when a new search starts.
     */
    fun refresh(data: ArrayList<SearchAlbum>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_album_result, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        holder.bind(data)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per holder and reused each time a recycled holder is bound
         * again.
         */
        private val iv_cover: AppCompatImageView = view.findViewById(R.id.iv_cover)
        private val tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private val tv_sub_title: AppCompatTextView = view.findViewById(R.id.tv_sub_title)
        private val cv_content: CardView = view.findViewById(R.id.cv_content)
        private val iv_vip_tag: AppCompatImageView = view.findViewById(R.id.iv_vip_tag)

        fun bind(data: SearchAlbum) {
            Glide.with(context)
                .load(data.coverUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(10f))))
                .into(iv_cover)

            // indexOf is case-sensitive and finds only the first match. For title "Blue Blue" and
            // word "Blue", i is 0, so only the first "Blue" is colored.
            val i = data.title.indexOf(word)
            val spannableString = SpannableString(data.title)
            // Highlight the search word only when the title actually contains it
            if (i >= 0) {
                // The end index is exclusive. With i = 3 and a word of length 2, characters 3 and
                // 4 are colored.
                spannableString.setSpan(
                    ForegroundColorSpan(getColorRes(R.color.colorPrimaryDark)),
                    i,
                    i + word.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tv_title.text = spannableString
            tv_sub_title.text = data.subTitle

            // Both branches are set because a recycled holder may still show the tag from an
            // earlier album.
            iv_vip_tag.visibility = if (data.vipState == 1) View.VISIBLE else View.GONE

            // Each bind replaces the listener, so a tap always uses the data of the album now
            // shown.
            cv_content.setOnClickListener {
                when (data.albumType) {
                    0 -> {
                        val intent = Intent(context, QtzMusicDetailActivity::class.java)
                        // Fields a SearchAlbum does not carry are passed as 0 or an empty string.
                        intent.putExtra(
                            "categoryMenu",
                            CategoryMenu(
                                data.albumId,
                                "",
                                0,
                                data.coverUrl,
                                data.title,
                                data.subTitle,
                                0,
                                0,
                                data.vipState,
                                data.loginState,
                                0,
                                data.description,
                                data.heatLevel,
                            )
                        )
                        context.startActivity(intent)
                    }

                    // Any albumType other than 0 or 1 matches no branch, so tapping the card does
                    // nothing.
                    1 -> {
                        val intent = Intent(context, VideoPlayerActivity::class.java)
                        intent.putExtra("videoAlbumId", data.albumId)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
