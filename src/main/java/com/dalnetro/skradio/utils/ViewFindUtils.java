/*
 * Caches child views by id in a SparseArray stored as the parent's tag, so repeat lookups skip
 * findViewById.
 */
package com.dalnetro.skradio.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder 简化：子 View 按 id 缓存在 convertView 的 tag 里
 */
public class ViewFindUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T hold(View view, int id) {
        // A tag holding anything other than a SparseArray throws ClassCastException here.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
