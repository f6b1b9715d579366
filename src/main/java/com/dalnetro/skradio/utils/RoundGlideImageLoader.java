/*
 * Banner image loader that draws each slide with rounded corners. The slide object must be a
 * Banner, and Glide loads its main image through GlideRoundTransform.
 */
package com.dalnetro.skradio.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.data.dto.Banner;
import com.youth.banner.loader.ImageLoader;

/**
 * banner加载圆角图片
 */
public class RoundGlideImageLoader extends ImageLoader{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(((Banner)path).getImage()).transform(new GlideRoundTransform(context)).into(imageView);
    }
}
