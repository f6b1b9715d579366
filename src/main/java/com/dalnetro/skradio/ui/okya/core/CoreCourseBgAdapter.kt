/*
 * Builds a strip of background images sized from the screen height, with enough items to span the
 * screen width or to reach size, whichever is more. Image resource ids are picked once in init
 * from one of two arrays selected by bgType, cycling through the first eight entries.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.screenWidth
import com.dalnetro.skradio.utils.screenHeight as displayScreenHeight

class CoreCourseBgAdapter(
    var context: Context,
    var size: Int,
    bgType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //每个背景宽度为 screenHeight * 2/3
    private val picResIds = ArrayList<Int>()
    private var screenHeight: Int = 0

    init {
        val bgArray = if (bgType == 0) {
            context.resources.obtainTypedArray(R.array.core_category_bg_1)
        } else {
            context.resources.obtainTypedArray(R.array.core_category_bg_2)
        }
        screenHeight = displayScreenHeight
        //铺满屏幕宽度所需的最少背景数
        var ceil =
            Math.ceil(screenWidth / (this.screenHeight * (2F / 3F))
                .toDouble()).toInt() //取整
        // For example, on a screen 1080 wide and 1920 high each image is 1280 wide, 1080/1280
        // rounds up to 1, and a size of 3 raises the count to 3.
        if (this.size > ceil) {
            ceil = this.size
        }
        for (i in 0 until ceil) {
            // The index i % 8 repeats the entries, so ten images use entries 0 to 7 and then 0 and
            // 1.
            picResIds.add(bgArray.getResourceId(i % 8, 0))
        }
        bgArray.recycle()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(context)
        return ViewHolder(imageView)
    }

    override fun getItemCount(): Int {
        return picResIds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Params are set only on the first bind, and recycled views keep the ones they already
        // have.
        if (holder.itemView.layoutParams == null) {
            //背景图片 高度：宽度 = 3:2
            holder.itemView.layoutParams = ViewGroup.LayoutParams(
                (this.screenHeight * (2F / 3F)).toInt(),
                this.screenHeight
            )
        }
        Glide.with(context).load(picResIds[position]).into(holder.itemView as ImageView)
    }

    inner class ViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
