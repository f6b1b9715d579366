/*
 * Shows a banner's detail images as a vertical list under a titled toolbar whose back area
 * finishes the screen. init reads the URL list from the launching intent and gives it to a private
 * adapter, which inflates one row per URL and loads that URL with Glide when the row is bound.
 */
package com.dalnetro.skradio.ui.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.utils.getTextRes

/**
 * Banner detail: the banner's detail images ("detailImageUrls" from IndexAdapter), one under the
 * other in a scrolling list, below a title bar with a back area.
 */
class BannerDetailActivity : BaseActivity() {

    /**
     * There is nothing to read before the layout; the intent extras are read in init.
     */
    override fun equip() {
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_banner_detail
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text =
            getTextRes(R.string.banner_detail_title)
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener { finish() }
        // A missing extra gives an empty list, so the screen shows only the title bar.
        val imageUrls = intent.getStringArrayListExtra("detailImageUrls") ?: arrayListOf<String>()
        findViewById<RecyclerView>(R.id.rv_content).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = DetailImageAdapter(imageUrls)
        }
    }

    /**
     * Keeps the list it was given and never changes it, so the item count stays fixed for the life
     * of the screen.
     */
    private class DetailImageAdapter(private val imageUrls: List<String>) :
        RecyclerView.Adapter<DetailImageAdapter.ImageViewHolder>() {

        class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iv_detail: AppCompatImageView = view.findViewById(R.id.iv_detail)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            return ImageViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_banner_detail, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Glide's request is tied to the image view, so a recycled row drops its earlier load
            // and shows this position's URL.
            Glide.with(holder.iv_detail).load(imageUrls[position]).into(holder.iv_detail)
        }

        override fun getItemCount(): Int = imageUrls.size
    }
}
