package com.dalnetro.skradio.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caimuhao.rxpicker.utils.RxPickerImageLoader
import com.dalnetro.skradio.data.dto.Advertise
import com.youth.banner.loader.ImageLoader

/**
 * Glide image loader: RxPicker's picked image files, and the old home banner's ads (Advertise).
 */
class GlideImageLoader : ImageLoader(), RxPickerImageLoader {

    /** Shows a picked image file at the cell's size, cropped to fill it. */
    override fun display(imageView: ImageView, path: String, width: Int, height: Int) {
        Glide.with(imageView.context)
            .load(path)
            .apply(RequestOptions().centerCrop().override(width, height))
            .into(imageView)
    }

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load((path as Advertise).image).into(imageView)
    }
}
