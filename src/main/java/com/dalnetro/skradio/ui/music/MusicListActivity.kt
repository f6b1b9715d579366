/*
 * Shows a titled screen of music categories as swipeable tabs. init sets up the toolbar and starts
 * getCategories, which posts a JSON request and, on success, stores the returned list in
 * categoryList. It then builds the tab strip with initIndicator and the pages with initFragments,
 * in that order. Both read categoryList by index, so tab i and page i always refer to the same
 * category. The tab strip is bound to vp_content, so swipes and tab taps keep the two in step.
 */
package com.dalnetro.skradio.ui.music

import android.content.Context
import android.graphics.Color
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
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_music_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MusicListActivity : BaseActivity() {

    /**
     * Replaced as a whole on each successful response; the navigator adapter reads it live for
     * counts and titles.
     */
    var categoryList = ArrayList<CategoryResult>()
    private val fragmentList = ArrayList<Fragment>()

    override fun inflateLayoutId(): Int {
        return R.layout.activity_music_list
    }

    override fun init() {
        //初始化标题栏
        drawableStatusBar(R.color.white)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "成长歌单"
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        // The view with id iv_click_area closes the screen.
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }

        // The toolbar is set up before the request starts, so it shows while the dialog is up and
        // even if the request fails.
        getCategories()
    }

    override fun equip() {
    }

    private fun getCategories() {
        val params = CategoryParams(1)
        // The dialog is shown on subscribe and dismissed in doFinally, so it closes on success and
        // on error alike; lifeOnMain ties the subscription to this activity's lifecycle.
        RxHttp.postJson("/client/tpiCategory/getCategorys")
            .addAll(GsonUtil.toJson(params))
            .asResponseList(CategoryResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showDialogFragment(false) }
            .doFinally { dismissDialogFragment() }
            .lifeOnMain(this)
            .subscribe({
                categoryList = it as ArrayList<CategoryResult>
                // Must run before initFragments, because initFragments calls onPageSelected on
                // mNavigator, which is still null until initIndicator sets it, and the safe call
                // would skip it.
                initIndicator()
                initFragments()
            }, {
                // A failed request leaves the tabs and pages unbuilt, so the screen shows only the
                // toolbar.
                processRequestException(it)
            })
    }

    private var mNavigator: CommonNavigator? = null

    private fun initIndicator() {
        //initMagicIndicator
        mNavigator = CommonNavigator(this)
        mNavigator?.scrollPivotX = 0.65f

        mNavigator?.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return categoryList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorFlipPagerTitleView(context)
                titleView.text = categoryList[index].title
                titleView.typeface = mTf
                titleView.normalColor = Color.GRAY
                titleView.selectedColor = Color.BLACK
                // A tap sets the pager's page and also drives the navigator directly to index with
                // zero offset, so the highlight and indicator move at once.
                titleView.setOnClickListener {
                    vp_content.currentItem = index
                    mNavigator?.onPageSelected(index)
                    mNavigator?.onPageScrolled(index, 0f, 0)
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, 17dp, whatever the width of the title
                // under it.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = dp2px(3f).toFloat()
                indicator.lineWidth = dp2px(17f).toFloat()
                indicator.roundRadius = dp2px(3f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(getColorRes(R.color.colorPrimaryDark))
                return indicator
            }
        }
        top_indicator.navigator = mNavigator
        // Binding makes the pager's scroll and selection events move the indicator.
        ViewPagerHelper.bind(top_indicator, vp_content)
    }

    private var mPagerAdapter: MusicListPagerAdapter? = null
    private fun initFragments() {
        // Clearing first keeps a second call from adding pages on top of the old ones.
        fragmentList.clear()
        for (index in categoryList.indices) {
            // Pages are made in categoryList order, so page index matches tab index.
            val fragment = MusicListFragment.newInstance(categoryList[index].categoryId)
            fragmentList.add(fragment)
        }
        mPagerAdapter = MusicListPagerAdapter(supportFragmentManager, fragmentList)
        vp_content.adapter = mPagerAdapter
        // Selects the first tab and page as the starting state.
        mNavigator?.onPageSelected(0)
        vp_content.currentItem = 0
    }
}
