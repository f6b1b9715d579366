// Stand-in for Banner 1.4's loader.ImageLoader (not served by Maven Central): puts one banner item
// (whatever object the caller gave setImages) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
