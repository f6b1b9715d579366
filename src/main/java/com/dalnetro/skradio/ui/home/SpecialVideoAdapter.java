package com.dalnetro.skradio.ui.home;

import android.content.Context;

import com.dalnetro.skradio.ui.college.ParentingVideoAdapter;

import java.util.ArrayList;

/**
 * The 亲子小视频 grid of the home page: the same rows as the parenting video list (cover, title,
 * duration; a tap opens VideoDetailActivity), on a list of its own that addAll replaces.
 */
public class SpecialVideoAdapter extends ParentingVideoAdapter {

    public SpecialVideoAdapter(Context context) {
        super(context, new ArrayList<>());
    }
}
