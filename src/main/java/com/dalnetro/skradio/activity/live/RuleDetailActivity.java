package com.dalnetro.skradio.activity.live;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;

/**
 * 规则详情 of a short-video activity: the picture ActivityDetailActivity passes as "rule_pic".
 */
public class RuleDetailActivity extends BaseActivity {

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_picture_page;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_rule_detail), false, null);
        RewardListActivity.showPicture(this, getIntent().getStringExtra("rule_pic"));
    }
}
