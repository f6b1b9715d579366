/*
 * Builds a home screen list with exactly five rows, one section per row. Each row's position is
 * also its view type, so getItemViewType returns the position's own constant, onCreateViewHolder
 * inflates that section's layout, and onBindViewHolder casts the holder back and fills it from the
 * single IndexDataResult kept in mData. refresh replaces that result and redraws every row. The
 * inner view holders read subtitles straight from mData and use the adapter's context for Glide
 * image loads and for starting the screen opened by each tap.
 */
package com.dalnetro.skradio.ui.index

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalnetro.skradio.R
import com.dalnetro.skradio.data.Banner
import com.dalnetro.skradio.data.IndexDataResult
import com.dalnetro.skradio.data.MusicMenu
import com.dalnetro.skradio.data.VideoAlbum
import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.ui.featured.FeaturedVideoActivity
import com.dalnetro.skradio.ui.featured.VideoPlayerActivity
import com.dalnetro.skradio.ui.music.MusicListActivity
import com.dalnetro.skradio.ui.music.MusicListDetailActivity
import com.dalnetro.skradio.ui.okya.lesson.OkyaActivity
import com.dalnetro.skradio.ui.qtz.QtzMusicActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.widget.EnTextView
import java.util.ArrayList

/**
 * The same context inflates every row, drives every Glide load and starts every activity opened
 * from a row.
 */
class IndexAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each constant is both an adapter position and a view type: row 0 is the banner and row 4 the
     * videos. Changing one value moves that section to another row and changes its type at the
     * same time, because the two are never kept apart.
     */
    companion object {
        private const val BANNER_ITEM = 0
        private const val QTZ_ITEM = 1
        private const val GROWTH_ITEM = 2
        private const val OKYA_ITEM = 3
        private const val VIDEO_ITEM = 4
    }

    /**
     * Starts as a result whose lists are all null, so a layout pass before the first refresh
     * leaves every null-checked section unbound.
     */
    private var mData: IndexDataResult = IndexDataResult(null, null, null, null, null, "", "")

    /**
     * Swaps in the whole result and rebinds all five rows. There is no per-row diffing, so each
     * call reruns every bind method and restarts every cover load.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh(data: IndexDataResult) {
        mData = data;
        notifyDataSetChanged()
    }

    /**
     * Shared across calls of getItemViewType. For a position outside 0 to 4 no branch matches, and
     * the type returned for the previous call is returned again.
     */
    private var currentType = BANNER_ITEM

    /**
     * Builds one holder per type. Any viewType that matches no branch, including BANNER_ITEM
     * itself, falls to the else branch and gets a banner row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            QTZ_ITEM -> {
                viewHolder =
                    QtzViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_index_qtz, parent, false)
                    )
            }

            GROWTH_ITEM -> {
                viewHolder =
                    GrowthViewHolder(
                        LayoutInflater.from(context)
                            .inflate(R.layout.item_index_growth, parent, false)
                    )
            }

            OKYA_ITEM -> {
                viewHolder =
                    OKYAViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_index_okya, parent, false)
                    )
            }
            VIDEO_ITEM -> {
                viewHolder =
                    VideoViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_index_video, parent, false)
                    )
            }

            else -> {
                viewHolder =
                    BannerViewHolder(
                        LayoutInflater.from(context)
                            .inflate(R.layout.item_index_banner, parent, false)
                    )
            }
        }
        return viewHolder
    }

    /**
     * Dispatches on the position rather than holder.itemViewType. This works only because each
     * position equals its type, so the holder created for that position is always the class being
     * cast to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            QTZ_ITEM -> {
                if (mData.tpiMusicMenuRes != null)
                    (holder as QtzViewHolder).bind(mData.tpiImageUrl!!)
            }

            GROWTH_ITEM -> {
                if (mData.musicMenuRes != null)
                    (holder as GrowthViewHolder).bind(mData.musicMenuRes!!)
            }

            OKYA_ITEM -> {
                (holder as OKYAViewHolder).bind(mData.okyaManageImageUrl!!)
            }

            // When a guarded list is null the holder is not bound at all. A holder that was bound
            // earlier therefore keeps showing its previous content.
            BANNER_ITEM -> {
                if (mData.banners != null)
                    (holder as BannerViewHolder).bind(mData.banners!!)
            }

            VIDEO_ITEM -> {
                if (mData.videoAlbums != null)
                    (holder as VideoViewHolder).bind(mData.videoAlbums!!)
            }
        }
    }

    /**
     * Maps each position from 0 to 4 to the type with the same number. With getItemCount fixed at
     * 5, one of the branches always matches.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            BANNER_ITEM -> {
                currentType = BANNER_ITEM
            }

            QTZ_ITEM -> {
                currentType = QTZ_ITEM
            }

            GROWTH_ITEM -> {
                currentType = GROWTH_ITEM
            }

            OKYA_ITEM -> {
                currentType = OKYA_ITEM
            }

            VIDEO_ITEM -> {
                currentType = VIDEO_ITEM
            }
        }
        return currentType
    }

    // One row per section: banner, Qtz, growth, OKYA and video
    override fun getItemCount(): Int {
        return 5
    }

    /**
     * Shows only the first banner in the list; any further banners are never displayed.
     */
    inner class BannerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var iv_banner: AppCompatImageView = view.findViewById(R.id.iv_banner)

        fun bind(data: ArrayList<Banner>) {

            // An empty list skips both the image load and the click listener, so the view keeps
            // whatever it showed before.
            if (data.size > 0) {
                // The corner radius is 24 dp, converted to pixels by dp2px before Glide applies
                // the rounded-corner transform.
                Glide.with(context).load(data[0].imageUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(24f))))
                    .into(iv_banner)
                // The listener captures the bound list. A tap therefore sends the detail image
                // URLs of the first banner from the most recent bind, under the key
                // detailImageUrls.
                iv_banner.setOnClickListener {
                    val intent = Intent(context, BannerDetailActivity::class.java)
                    intent.putExtra("detailImageUrls", data[0].detailImageUrls)
                    context.startActivity(intent)
                }
            }

        }

    }

    /**
     * The cover and the right arrow both open QtzMusicActivity. The subtitle is taken from mData
     * rather than from the bind argument, so it always reflects the result stored by the last
     * refresh.
     */
    inner class QtzViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var iv_cover: ImageView = view.findViewById(R.id.iv_cover)
        private var tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private var iv_more_right: ImageView = view.findViewById(R.id.iv_more_right)
        private var tv_sub_title: EnTextView = view.findViewById(R.id.tv_sub_title)

        fun bind(coverUrl: String) {
            tv_title.text = "晨星专区"
            // When subTitles is null, the safe call assigns null to the subtitle text.
            tv_sub_title.text = mData.subTitles?.TPI_MUSIC_MENU_SUBTITLE
            Glide.with(context).load(coverUrl).into(iv_cover)
            iv_more_right.setOnClickListener {
                context.startActivity(Intent(context, QtzMusicActivity::class.java))
            }
            iv_cover.setOnClickListener {
                context.startActivity(Intent(context, QtzMusicActivity::class.java))
            }
        }
    }

    /**
     * Shows up to three music menus in fixed cards, plus a section title, a subtitle and an arrow
     * that opens the full MusicListActivity.
     */
    @SuppressLint("SetTextI18n")
    inner class GrowthViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private var tv_sub_title: EnTextView = view.findViewById(R.id.tv_sub_title)
        private var cv_first: CardView = view.findViewById(R.id.cv_first)
        private var iv_first_cover: ImageView = view.findViewById(R.id.iv_first_cover)
        private var tv_first_title: EnTextView = view.findViewById(R.id.tv_first_title)
        private var tv_first_desc: EnTextView = view.findViewById(R.id.tv_first_desc)
        private var iv_first_vip_tag: ImageView = view.findViewById(R.id.iv_first_vip_tag)
        private var cv_second: CardView = view.findViewById(R.id.cv_second)
        private var iv_second_cover: ImageView = view.findViewById(R.id.iv_second_cover)
        private var tv_second_title: EnTextView = view.findViewById(R.id.tv_second_title)
        private var tv_second_desc: EnTextView = view.findViewById(R.id.tv_second_desc)
        private var iv_second_vip_tag: ImageView = view.findViewById(R.id.iv_second_vip_tag)
        private var cv_third: CardView = view.findViewById(R.id.cv_third)
        private var iv_third_cover: ImageView = view.findViewById(R.id.iv_third_cover)
        private var tv_third_title: EnTextView = view.findViewById(R.id.tv_third_title)
        private var tv_third_desc: EnTextView = view.findViewById(R.id.tv_third_desc)
        private var iv_third_vip_tag: ImageView = view.findViewById(R.id.iv_third_vip_tag)
        private var iv_more_right: ImageView = view.findViewById(R.id.iv_more_right)

        /**
         * Hides all three cards first, then reveals them in order as far as the list reaches. With
         * two menus, cards one and two become visible and the third stays INVISIBLE, so it still
         * takes up its space in the layout. Hiding first keeps a card filled by an earlier, longer
         * list from staying on screen after a refresh.
         */
        fun bind(data: ArrayList<MusicMenu>) {
            tv_title.text = "成长歌单"
            tv_sub_title.text = mData.subTitles?.RECOMMEND_MUSIC_MENU_SUBTITLE
            iv_more_right.setOnClickListener {
                context.startActivity(Intent(context, MusicListActivity::class.java))
            }
            val size = data.size

            cv_first.visibility = View.INVISIBLE
            cv_second.visibility = View.INVISIBLE
            cv_third.visibility = View.INVISIBLE
            if (size >= 1) {
                data[0].also {
                    Glide.with(context).load(it.coverUrl).into(iv_first_cover)
                    tv_first_title.text = it.title
                    tv_first_desc.text = it.subTitle
                    cv_first.visibility = View.VISIBLE
                    // The VIP tag shows only when vipState is exactly 1; any other value hides it.
                    iv_first_vip_tag.visibility =
                        if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                    // At tap time, builds a CategoryMenu from the captured menu's fields and
                    // passes it under the key categoryMenu. The argument order must match the
                    // CategoryMenu constructor.
                    cv_first.setOnClickListener { _ ->
                        val intent = Intent(context, MusicListDetailActivity::class.java)
                        intent.putExtra(
                            "categoryMenu",
                            CategoryMenu(
                                it.musicMenuId, it.categoryId, it.menuType, it.coverUrl,
                                it.title, it.subTitle, it.songsCount, it.sequence, it.vipState,
                                it.loginState, it.publishState, it.description, it.heatLevel
                            )
                        )
                        context.startActivity(intent)
                    }
                }
                // The checks are nested, so an item is shown only when every earlier one is. With
                // three or more menus all three blocks run, and anything past index 2 is ignored.
                if (size >= 2) {
                    data[1].also {
                        Glide.with(context).load(it.coverUrl).into(iv_second_cover)
                        tv_second_title.text = it.title
                        tv_second_desc.text = it.subTitle
                        cv_second.visibility = View.VISIBLE
                        iv_second_vip_tag.visibility =
                            if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                        cv_second.setOnClickListener { _ ->
                            val intent = Intent(context, MusicListDetailActivity::class.java)
                            intent.putExtra(
                                "categoryMenu",
                                CategoryMenu(
                                    it.musicMenuId, it.categoryId, it.menuType, it.coverUrl,
                                    it.title, it.subTitle, it.songsCount, it.sequence, it.vipState,
                                    it.loginState, it.publishState, it.description, it.heatLevel
                                )
                            )
                            context.startActivity(intent)
                        }
                    }
                    // Third card: filled only when the list holds at least three menus, the same
                    // way as the first two.
                    if (size >= 3) {
                        data[2].also {
                            Glide.with(context).load(it.coverUrl).into(iv_third_cover)
                            tv_third_title.text = it.title
                            tv_third_desc.text = it.subTitle
                            cv_third.visibility = View.VISIBLE
                            iv_third_vip_tag.visibility =
                                if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                            cv_third.setOnClickListener { _ ->
                                val intent = Intent(context, MusicListDetailActivity::class.java)
                                intent.putExtra(
                                    "categoryMenu",
                                    CategoryMenu(
                                        it.musicMenuId, it.categoryId, it.menuType, it.coverUrl,
                                        it.title, it.subTitle, it.songsCount, it.sequence, it.vipState,
                                        it.loginState, it.publishState, it.description, it.heatLevel
                                    )
                                )
                                context.startActivity(intent)
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Shows one cover for the OKYA section. Tapping the cover or the right arrow opens
     * OkyaActivity.
     */
    inner class OKYAViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var iv_cover: ImageView = view.findViewById(R.id.iv_cover)
        private var iv_more_right: ImageView = view.findViewById(R.id.iv_more_right)
        private var tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private var tv_sub_title: EnTextView = view.findViewById(R.id.tv_sub_title)

        fun bind(coverUrl: String) {

            Glide.with(context).load(coverUrl).into(iv_cover)
            // Unlike the other sections, whose titles are literals, this title comes from a string
            // resource through getTextRes.
            tv_title.text = getTextRes(R.string.okya_lesson_title)
            // Reads the subtitle from mData at bind time; if subTitles is null, the text is set to
            // null.
            tv_sub_title.text = mData.subTitles?.TPI_OKYA_MANAGE_SUBTITLE
            iv_more_right.setOnClickListener {
                context.startActivity(Intent(context, OkyaActivity::class.java))
            }

            iv_cover.setOnClickListener {
                context.startActivity(Intent(context, OkyaActivity::class.java))
            }

        }
    }

    /**
     * Uses the same three-card layout and fill order as GrowthViewHolder. Each video card opens
     * VideoPlayerActivity, and the arrow opens FeaturedVideoActivity.
     */
    inner class VideoViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        private var tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private var tv_sub_title: EnTextView = view.findViewById(R.id.tv_sub_title)
        private var cv_first: CardView = view.findViewById(R.id.cv_first)
        private var iv_first_cover: ImageView = view.findViewById(R.id.iv_first_cover)
        private var tv_first_title: EnTextView = view.findViewById(R.id.tv_first_title)
        private var tv_first_desc: EnTextView = view.findViewById(R.id.tv_first_desc)
        private var iv_first_vip_tag: ImageView = view.findViewById(R.id.iv_first_vip_tag)
        private var cv_second: CardView = view.findViewById(R.id.cv_second)
        private var iv_second_cover: ImageView = view.findViewById(R.id.iv_second_cover)
        private var tv_second_title: EnTextView = view.findViewById(R.id.tv_second_title)
        private var tv_second_desc: EnTextView = view.findViewById(R.id.tv_second_desc)
        private var iv_second_vip_tag: ImageView = view.findViewById(R.id.iv_second_vip_tag)
        private var cv_third: CardView = view.findViewById(R.id.cv_third)
        private var iv_third_cover: ImageView = view.findViewById(R.id.iv_third_cover)
        private var tv_third_title: EnTextView = view.findViewById(R.id.tv_third_title)
        private var tv_third_desc: EnTextView = view.findViewById(R.id.tv_third_desc)
        private var iv_third_vip_tag: ImageView = view.findViewById(R.id.iv_third_vip_tag)
        private var iv_more_right: ImageView = view.findViewById(R.id.iv_more_right)

        /**
         * Fills the title, subtitle and arrow first; they do not depend on how many albums the
         * list holds.
         */
        fun bind(data: ArrayList<VideoAlbum>) {
            tv_title.text = "精彩视频"
            tv_sub_title.text = mData.subTitles?.WONDERFUL_VIDEO_SUBTITLE
            iv_more_right.setOnClickListener {
                context.startActivity(Intent(context, FeaturedVideoActivity::class.java))
            }


            val size = data.size

            // Resets all cards before filling, so a list shorter than the previous one leaves no
            // stale card showing. For example, going from three albums to one leaves only the
            // first card visible.
            cv_first.visibility = View.INVISIBLE
            cv_second.visibility = View.INVISIBLE
            cv_third.visibility = View.INVISIBLE
            // An empty list leaves all three cards INVISIBLE while the title and subtitle still
            // show.
            if (size >= 1) {
                data[0].also {
                    Glide.with(context).load(it.coverUrl).into(iv_first_cover)
                    tv_first_title.text = it.title
                    tv_first_desc.text = it.subTitle
                    cv_first.visibility = View.VISIBLE
                    // As in the growth section, only a vipState of 1 shows the tag.
                    iv_first_vip_tag.visibility =
                        if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                    // The click sends only the album's id, under the key videoAlbumId. The id is
                    // read from the captured album when the card is tapped.
                    cv_first.setOnClickListener { _ ->
                        val intent = Intent(context, VideoPlayerActivity::class.java)
                        intent.putExtra("videoAlbumId", it.videoAlbumId)
                        context.startActivity(intent)
                    }
                }
                // Second card: shown only when the list holds at least two albums.
                if (size >= 2) {
                    data[1].also {
                        Glide.with(context).load(it.coverUrl).into(iv_second_cover)
                        tv_second_title.text = it.title
                        tv_second_desc.text = it.subTitle
                        cv_second.visibility = View.VISIBLE
                        iv_second_vip_tag.visibility =
                            if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                        cv_second.setOnClickListener { _ ->
                            val intent = Intent(context, VideoPlayerActivity::class.java)
                            intent.putExtra("videoAlbumId", it.videoAlbumId)
                            context.startActivity(intent)
                        }
                    }
                    // Third card: shown only when the list holds at least three albums; any album
                    // after the third is never displayed.
                    if (size >= 3) {
                        data[2].also {
                            Glide.with(context).load(it.coverUrl).into(iv_third_cover)
                            tv_third_title.text = it.title
                            tv_third_desc.text = it.subTitle
                            cv_third.visibility = View.VISIBLE
                            iv_third_vip_tag.visibility =
                                if (it.vipState == 1) View.VISIBLE else View.INVISIBLE
                            cv_third.setOnClickListener { _ ->
                                val intent = Intent(context, VideoPlayerActivity::class.java)
                                intent.putExtra("videoAlbumId", it.videoAlbumId)
                                context.startActivity(intent)
                            }
                        }
                    }
                }

            }


        }
    }


}
