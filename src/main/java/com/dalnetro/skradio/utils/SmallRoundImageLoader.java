/*
 * Banner image loader for small rounded images. The slide object must be a Banner, and Glide loads
 * its getSmallimage URL through GlideRoundTransform.
 */
package com.dalnetro.skradio.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.data.dto.Banner;
import com.youth.banner.loader.ImageLoader;

/**
 * 加载小图需要圆角的处理
 */
public class SmallRoundImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(((Banner)path).getSmallimage()).transform(new GlideRoundTransform(context)).into(imageView);
    }
}
