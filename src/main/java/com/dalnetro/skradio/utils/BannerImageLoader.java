/*
 * Loads each banner slide's image with Glide. The slide object passed as path must be a Flashs.
 * image_bg2 is shown while the image loads and when it fails. Above Jelly Bean, the context must
 * be an AppCompatActivity, and the load is skipped once its fragment manager is destroyed.
 */
package com.dalnetro.skradio.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.Flashs;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // FragmentManager.isDestroyed exists only from API 17, so on API 16 and lower the image
        // loads without that check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Glide.with(context)
                    .load(((Flashs) path).getImage())
                    .error(R.drawable.image_bg2)
                    .placeholder(R.drawable.image_bg2)
                    .into(imageView);
        } else if (!((AppCompatActivity) context).getFragmentManager().isDestroyed()) {
            Glide.with(context)
                    .load(((Flashs) path).getImage())
                    .error(R.drawable.image_bg2)
                    .placeholder(R.drawable.image_bg2)
                    .into(imageView);
        }
    }
}
