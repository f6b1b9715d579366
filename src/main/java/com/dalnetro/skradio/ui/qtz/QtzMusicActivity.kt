/*
 * Loads a list of categories from the server and builds a tabbed page with one tab title and one
 * `QtzMusicFragment` per category, in the order the server returns them. `init` styles the toolbar
 * and calls `getCategories`. On success, `categoryList` is replaced, and then `initIndicator` and
 * `initFragments` run in that order. Both the navigator adapter and the fragment loop read
 * `categoryList`, so it must be assigned before either runs. The indicator is bound to the
 * `vp_content` pager, so tab taps and pager swipes stay in sync. If the request fails, no tabs or
 * pages are created.
 */
package com.dalnetro.skradio.ui.qtz

import android.content.Context
import android.graphics.Color
import android.view.View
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
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class QtzMusicActivity : BaseActivity() {

    //分类指示器
    var mNavigator: CommonNavigator? = null

    /**
     * Recreated on every `initFragments` call and set as the pager's adapter.
     */
    private var mPagerAdapter: QtzMusicPagerAdapter? = null

    //分类列表
    var categoryList = ArrayList<CategoryResult>()

    //Fragment列表
    private val fragmentList: ArrayList<Fragment> = ArrayList()

    override fun inflateLayoutId(): Int {
        return R.layout.activity_qtz_music
    }

    override fun init() {
        drawableStatusBar(this,R.color.white)
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = "星光专区"
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }
        getCategories()
    }

    override fun equip() {}


    /**
     *  获取分类
     */
    private fun getCategories(
    ) {
        // The request body is the JSON form of `CategoryParams(0)`, and the response is parsed as
        // a list of `CategoryResult`.
        RxHttp.postJson("/client/tpiCategory/getCategorys")
            .addAll(GsonUtil.toJson(CategoryParams(0)))
            .asResponseList(CategoryResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showDialogFragment(false)
            }
            .doFinally {
                // `doFinally` runs after both success and error, so the loading dialog opened in
                // `doOnSubscribe` is always dismissed.
                dismissDialogFragment()

            }.lifeOnMain(this).subscribe({
                // Replaces the list instead of appending to it; tab index i and page index i both
                // refer to element i of this list.
                categoryList = it as ArrayList<CategoryResult>
                initIndicator()
                initFragments()

            }, {
                processRequestException(it)
            })
    }

    /**
     *  初始化指示器
     */
    private fun initIndicator() {
        // A new navigator is built each time, so an earlier one is discarded.
        mNavigator = CommonNavigator(this)
        //设置滚动中心点
        mNavigator?.scrollPivotX = 0.65f
        mNavigator?.adapter = object: CommonNavigatorAdapter() {
            //内容长度
            override fun getCount(): Int {
                // Reads the field on every call, so the tab count follows the current value of
                // `categoryList`.
                return categoryList.size
            }

            //标题
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)
                simplePagerTitleView.text = categoryList[index].title
                simplePagerTitleView.typeface = mTf
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = Color.BLACK
                // Taps move the pager and also tell the navigator directly about the selection and
                // a zero-offset scroll, so the title colours and the indicator line jump to the
                // tapped tab.
                simplePagerTitleView.setOnClickListener {
                    findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = index
                    mNavigator?.onPageSelected(index)
                    mNavigator?.onPageScrolled(index,0f,0)
                }
                return simplePagerTitleView
            }

            //指示器
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In `MODE_EXACTLY` the line is drawn at the fixed `lineWidth` below (17dp), not
                // stretched to the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = dp2px(3f).toFloat()
                indicator.lineWidth = dp2px(17f).toFloat()
                indicator.roundRadius = dp2px(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                // Together with the accelerating start interpolator, this makes the line's ends
                // move at different rates while it slides between tabs.
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorRes(R.color.colorPrimaryDark))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.top_indicator).navigator = mNavigator
        // Forwards the pager's scroll and selection events to the indicator, so swipes move the
        // tab highlight.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.top_indicator), findViewById<NoScrollViewPager>(R.id.vp_content))
    }

    /**
     *  初始化Fragments
     */
    private fun initFragments() {
        // Clearing first keeps pages from being duplicated if categories are loaded again.
        fragmentList.clear()
        for (i in 0 until categoryList.size) {
            // Each fragment gets its category's `categoryId`, so page i shows the category titled
            // at tab i.
            val fragment = QtzMusicFragment.newInstance(categoryList[i].categoryId)
            fragmentList.add(fragment)
        }
        // Pages are held through `supportFragmentManager`, using the freshly built `fragmentList`.
        mPagerAdapter = QtzMusicPagerAdapter(supportFragmentManager, fragmentList)
        findViewById<NoScrollViewPager>(R.id.vp_content).adapter = mPagerAdapter
        //设置第一栏选中
        mNavigator?.onPageSelected(0)
        findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = 0
    }
}
