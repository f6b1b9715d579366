/*
 * Shows the newest and hot radio lists for one language as two swipeable tabs. The language type
 * from the Intent picks the toolbar title and is passed to both fragments. The fragment order
 * matches the order of the tab labels.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.fragment.home.LanguageHotRadioFragment;
import com.dalnetro.skradio.fragment.home.LanguageNewRadioFragment;

import java.util.ArrayList;

/**
 * 语言电台最新热门页
 */
public class LanguageRadioActivity extends BaseActivity {

    public static final String LANGUAGE_TYPE = "language_type";
    private int language_type;
    private SlidingTabLayout stl_tab;
    private ViewPager vp_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_radio);
        stl_tab = (SlidingTabLayout) findViewById(R.id.stl_tab);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        //languageType:3：中文，其他：英文
        language_type = getIntent().getIntExtra(LANGUAGE_TYPE,3);
        initToolbar(getString(language_type == 3 ? R.string.chinese_radio : R.string.english_radio),false,null);

        // Index 0 is newest and index 1 is hot, in the same order as the labels array passed to
        // the tab layout.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(LanguageNewRadioFragment.getInstance(language_type));
        fragments.add(LanguageHotRadioFragment.getInstance(language_type));
        stl_tab.setViewPager(vp_content, new String[] {getString(R.string.newest),getString(R.string.hot)},
                this,fragments);
    }
}
