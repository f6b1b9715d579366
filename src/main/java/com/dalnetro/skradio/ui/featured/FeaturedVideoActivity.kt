/*
 * Shows featured videos grouped into category tabs. init sets up the toolbar, then getCategories
 * requests the categories of type 2. On success the result is stored in categoryList, and the tab
 * indicator and one page fragment per category are built from it. The tab count and the page count
 * both come from categoryList, so it must be set before initIndicator and initFragments run.
 * ViewPagerHelper keeps the selected tab and the shown page in step. On failure
 * processRequestException receives the error and no tabs are built.
 */
package com.dalnetro.skradio.ui.featured

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CategoryParams
import com.dalnetro.skradio.entity.CategoryResult
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.widget.ColorFlipPagerTitleView
import com.dalnetro.skradio.widget.NoScrollViewPager
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 精彩视频
 */
class FeaturedVideoActivity : BaseActivity() {
    override fun inflateLayoutId(): Int {
        return R.layout.activity_featured_video
    }

    /**
     * Created in initFragments from fragmentList.
     */
    private var mPagerAdapter: FeaturedVideoPagerAdapter? = null
    /**
     * Kept as a field so the tab click handler can push selection changes into it.
     */
    var mNavigator: CommonNavigator? = null
    var categoryList: ArrayList<CategoryResult> = ArrayList()
    private var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Loading the categories is the last step, after the toolbar title, font and back button are
     * ready.
     */
    override fun init() {
        drawableStatusBar(this, R.color.white)
        val toolbar: View = findViewById(R.id.toolbar)
        val tvTitle: AppCompatTextView = toolbar.findViewById(R.id.tv_title)
        tvTitle.text = "精彩视频"
        tvTitle.typeface = mTf
        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))
        //点击事件
        val ivClickArea: AppCompatTextView = toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area)
        ivClickArea.setOnClickListener { finish() }

        getCategories()
    }
    /**
     * 获取类别
     * 2:精彩视频
     */
    private fun getCategories() {
        // doOnSubscribe shows the loading dialog and doFinally hides it whether the request
        // succeeds, fails or is disposed; lifeOnMain ties the subscription to this activity's
        // lifecycle.
        RxHttp.postJson("/client/tpiCategory/getCategorys")
                .addAll(GsonUtil.toJson(CategoryParams(2)))
                .asResponseList(CategoryResult::class.java)
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    // The cast assumes the parsed list is an ArrayList; indicator first, then
                    // fragments, both sized from this list.
                    categoryList = it as ArrayList<CategoryResult>
                    initIndicator()
                    initFragments()
                }, {
                    processRequestException(it)
                })
    }
    /**
     * 初始化指示器
     */
    private fun initIndicator() {
        mNavigator = CommonNavigator(this)
        // Fraction of the navigator width used as the scroll pivot for the selected tab.
        mNavigator?.scrollPivotX = 0.65f
        mNavigator?.adapter = object : CommonNavigatorAdapter() {
            // Read again each time the navigator asks, so it follows the current categoryList.
            override fun getCount() = categoryList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorFlipPagerTitleView = ColorFlipPagerTitleView(context).apply {
                    text = categoryList[index].title
                    typeface = mTf
                    normalColor = Color.GRAY
                    selectedColor = Color.BLACK
                    setOnClickListener {
                        // The click sets the pager page and also informs the navigator directly,
                        // so the tab highlight and indicator jump to index with no scroll offset.
                        this@FeaturedVideoActivity.findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = index
                        mNavigator?.onPageSelected(index)
                        mNavigator?.onPageScrolled(index, 0f, 0)
                    }
                }
                return colorFlipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // dp2px turns dp into pixels: the bar is 3dp high, 17dp wide and its corners are
                // rounded with a 3dp radius.
                indicator.lineHeight = dp2px(3f).toFloat()
                indicator.lineWidth = dp2px(17f).toFloat()
                indicator.roundRadius = dp2px(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorRes(R.color.colorPrimaryDark))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.top_indicator).navigator = mNavigator
        // Binds the MagicIndicator to the pager so swiping pages moves the tab highlight.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.top_indicator), findViewById<NoScrollViewPager>(R.id.vp_content))

    }
    /**
     * 初始化Fragments
     */
    private fun initFragments() {
        // Cleared first so a repeated call does not keep fragments from an earlier list.
        fragmentList.clear()
        for (i in 0 until categoryList.size) {
            // Fragment i is built for categoryList[i].categoryId, so page i lines up with tab i.
            fragmentList.add(FeaturedVideoFragment.newInstance(categoryList[i].categoryId))
        }
        mPagerAdapter = FeaturedVideoPagerAdapter(supportFragmentManager, fragmentList)
        findViewById<NoScrollViewPager>(R.id.vp_content).adapter = mPagerAdapter
        // The first tab is marked selected and the pager opens on page 0.
        mNavigator?.onPageSelected(0)
        findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = 0
    }

    /**
     * Nothing more is set up here; all loading starts from init.
     */
    override fun equip() {
    }
}
