// Stand-in for RxPicker (not served by Maven Central): one picked image.
package com.caimuhao.rxpicker.bean;

public class ImageItem {
    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    /** The image's file path. */
    public String getPath() {
        return path;
    }
}
