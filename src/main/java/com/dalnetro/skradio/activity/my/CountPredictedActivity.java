package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;

/**
 * 预产期计算方法: explains the rule PredictedActivity's calculator uses (the last period plus 280
 * days for a 28-day cycle, moved by the difference of the actual cycle).
 */
public class CountPredictedActivity extends BaseActivity {

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_count_predicted;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_count_predicted), false, null);
    }
}
