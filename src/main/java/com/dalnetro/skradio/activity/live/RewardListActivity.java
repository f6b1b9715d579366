package com.dalnetro.skradio.activity.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;

/**
 * 获奖名单 of a short-video activity: the picture ActivityDetailActivity passes as "reward_pic".
 */
public class RewardListActivity extends BaseActivity {

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_picture_page;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_reward_list), false, null);
        showPicture(this, getIntent().getStringExtra("reward_pic"));
    }

    /**
     * Loads the page picture at full width, or says there is none yet.
     */
    static void showPicture(BaseActivity activity, String url) {
        ImageView picture = activity.findViewById(R.id.iv_screens_page_picture);
        TextView empty = activity.findViewById(R.id.tv_screens_page_empty);
        if (TextUtils.isEmpty(url)) {
            picture.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            Glide.with(activity).load(url).into(picture);
        }
    }
}
