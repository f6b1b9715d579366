/*
 * Called with the layout, the tapped tag view and its adapter position when a tag is clicked.
 */
package com.dalnetro.skradio.widget.flowtag;

import android.view.View;

/**
 * FlowTagLayout 的标签点击
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
