/*
 * Pairs any data object with its ImageView; both public fields start null.
 */
package com.dalnetro.skradio.bean;

import android.widget.ImageView;

/**
 * 用于展示数据
 */
public class DragItemInfo {
    public Object obj; // 存放当前的数据
    public ImageView dragImgView; // 用于展示的ImageView

    public DragItemInfo() {}
}
