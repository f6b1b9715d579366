package com.dalnetro.skradio.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caimuhao.rxpicker.utils.RxPickerImageLoader

/**
 * RxPicker's image loader: shows a picked image file at the cell's size, cropped to fill it.
 */
class GlideImageLoader : RxPickerImageLoader {

    override fun display(imageView: ImageView, path: String, width: Int, height: Int) {
        Glide.with(imageView.context)
            .load(path)
            .apply(RequestOptions().centerCrop().override(width, height))
            .into(imageView)
    }
}
