// Stand-in for RxPicker (not served by Maven Central): the image loader the app registers with
// RxPicker.init (the app's GlideImageLoader implements it).
package com.caimuhao.rxpicker.utils;

import android.widget.ImageView;

public interface RxPickerImageLoader {
    void display(ImageView imageView, String path, int width, int height);
}
