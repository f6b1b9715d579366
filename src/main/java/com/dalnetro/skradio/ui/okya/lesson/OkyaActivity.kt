/*
 * Shows a two-tab lesson screen: a MagicIndicator tab strip above a ViewPager whose two pages are
 * a core list fragment and a growth list fragment. equip fills categoryList with the tab titles.
 * init sets up the toolbar, builds the navigator and then the pager, in that order. The navigator
 * adapter reads categoryList by index for each title, and ViewPagerHelper.bind keeps strip and
 * pager in step. So fragmentList must hold its pages in the same order as categoryList.
 */
package com.dalnetro.skradio.ui.okya.lesson

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.widget.ColorFlipPagerTitleView
import kotlinx.android.synthetic.main.activity_okya.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class OkyaActivity : BaseActivity() {

    /**
     * Tab titles: entry i labels page i of fragmentList. getCount returns the list's size, so the
     * list must be filled before the navigator asks for its views.
     */
    var categoryList:ArrayList<String> = ArrayList()
    private lateinit var mPagerAdapter: OkyaPagerAdapter
    private val fragmentList:ArrayList<Fragment> = ArrayList()
    /**
     * Null only until initIndicator assigns it. Calls made through ?. before then are silently
     * skipped, which is why init runs initIndicator before initFragments.
     */
    var mNavigator: CommonNavigator? = null

    override fun equip() {
        categoryList.add("核心课")
        categoryList.add("成长频道")
    }

    override fun init() {
        drawableStatusBar(R.color.white)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = getTextRes(R.string.okya_lesson_title)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface= mTf
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener { finish() }
        initIndicator()
        initFragments()
    }

    private fun initIndicator(){
        mNavigator = CommonNavigator(this)
        mNavigator?.scrollPivotX = 0.65f
        mNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return categoryList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorFlipPagerTitleView(context)
                titleView.text = categoryList[index]
                titleView.typeface= mTf
                titleView.setNormalColor(Color.GRAY)
                titleView.setSelectedColor(Color.BLACK)
                // Tapping a title switches the pager and also pushes the selection straight to the
                // navigator. It passes a scroll offset of 0f and 0 pixels, so the highlight lands
                // fully on the tapped tab.
                titleView.setOnClickListener {
                    vp_content.currentItem = index
                    mNavigator?.onPageSelected(index)
                    mNavigator?.onPageScrolled(index,0f,0)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 17dp under each title
                // rather than at the title's width. The two interpolators make the line's start
                // and end edges move at different speeds during a swipe.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = dp2px(3.0f).toFloat()
                indicator.lineWidth = dp2px(17.0f).toFloat()
                indicator.roundRadius = dp2px(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorRes(R.color.colorPrimaryDark))
                return indicator
            }
        }
        // Adjust mode spreads the two titles evenly across the strip's width instead of letting it
        // scroll.
        mNavigator?.isAdjustMode = true
        top_indicator.navigator = mNavigator
        ViewPagerHelper.bind(top_indicator, vp_content)
    }

    private fun initFragments(){
        // Clearing first keeps exactly two pages even if initFragments runs again.
        fragmentList.clear()
        fragmentList.add(CoreListFragment.newInstance())
        fragmentList.add(GrowthListFragment.newInstance())
        mPagerAdapter = OkyaPagerAdapter(supportFragmentManager, fragmentList)
        vp_content.adapter = mPagerAdapter
        // Selects tab 0 in the navigator directly, so the strip highlights the first title along
        // with the pager's first page.
        mNavigator?.onPageSelected(0)
        vp_content.currentItem = 0
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_okya
    }
}
