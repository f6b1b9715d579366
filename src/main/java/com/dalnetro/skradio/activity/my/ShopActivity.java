/*
 * Shop screen that records an analytics event through Umeng's MobclickAgent each time it is set
 * up, and closes when its back icon is tapped.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShopActivity extends BaseActivity {

    private ImageView iv_back;

    @Override
    public int returnContentId() {
        return R.layout.activity_shop;
    }

    @Override
    public void find() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_qibi_shop), false, null);

        HashMap<String, String> map = new HashMap<>();
        map.put("点击积分商城", "点击积分商城");
        // The event value is 1, and the attribute map holds one entry, the "clicked points shop"
        // label, used as both key and value.
        MobclickAgent.onEventValue(this, "my_qibi", map, 1);
        // Uses the shared click listener that filters repeated taps, so a fast double tap runs
        // `finish` only once.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }
}
