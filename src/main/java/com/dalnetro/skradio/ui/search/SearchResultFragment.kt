/*
 * Shows search results as two tabs, albums then songs, built from a SearchResult and the search
 * word passed in the fragment arguments. initData reads the arguments, fills categoryList with one
 * title per tab, then calls initIndicator and initFragments in that order. initIndicator attaches
 * a CommonNavigator whose adapter reads categoryList, and binds the tab strip to the vp_content
 * pager. initFragments then fills the pager with one result fragment per tab and selects tab 0 on
 * both the navigator and the pager. Tab titles and pages share the same index order, so both lists
 * must stay in step.
 */
package com.dalnetro.skradio.ui.search

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment

import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.SearchResult
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.widget.ColorFlipPagerTitleView
import com.dalnetro.skradio.widget.NoScrollViewPager

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class SearchResultFragment:BaseFragment() {
    companion object{
        const val TAG = "SearchResultFragment"
        /**
         * Stores the result and word under the "SearchResult" and "Word" keys that initData reads
         * back; the result travels as a Serializable.
         */
        fun newInstance(data:SearchResult,word:String):SearchResultFragment{
            val fragment = SearchResultFragment()
            val b = Bundle()
            b.putSerializable("SearchResult",data)
            b.putString("Word",word)
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Tab titles, index-aligned with fragmentList: 0 is albums and 1 is songs.
     */
    private val categoryList = arrayListOf<String>()
    private var mNavigator: CommonNavigator? = null
    private val fragmentList = arrayListOf<Fragment>()
    private var mPagerAdapter: SearchResultVideoPagerAdapter? = null

    private var mData:SearchResult? = null
    private var mWord:String? = null

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fg_search_result, container, false)!!

    override fun initData(view: View) {
        // The safe casts give null when a key is missing or has another type. A null mData skips
        // the title block and leaves zero tabs. mWord must be present, because initFragments
        // asserts it with !!.
        mData = arguments?.get("SearchResult") as? SearchResult
        mWord = arguments?.get("Word") as? String
        mData?.apply {
            // Each title is a fixed prefix plus the total, so a total of 12 gives the prefix
            // followed by " 12".
            categoryList.add("\u4e13\u8f91 ${searchAlbums.total}")
            categoryList.add("\u6b4c\u66f2 ${musics.total}")
        }
        // initIndicator must run first so that mNavigator exists when initFragments calls
        // onPageSelected(0). Otherwise the safe call would silently skip it.
        initIndicator()
        initFragments()

    }

    override fun initView(view: View) {

    }

    private fun initIndicator(){
        mNavigator = CommonNavigator(activity)
        mNavigator?.scrollPivotX = 0.65f
        mNavigator?.adapter = object : CommonNavigatorAdapter() {
            // Read on every call, so the tab count follows categoryList's size when the navigator
            // builds its titles.
            override fun getCount(): Int = categoryList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorFlipPagerTitleView(context)
                simplePagerTitleView.text = categoryList[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.typeface = mTf
                simplePagerTitleView.normalColor = Color.GRAY
                simplePagerTitleView.selectedColor = getColorRes(R.color.search_tab_selected)

                // Moves the pager to this tab and pushes the selection and a zero-offset scroll to
                // the navigator straight away, so the indicator jumps without waiting for pager
                // callbacks.
                simplePagerTitleView.setOnClickListener {
                    val viewPager = requireView().findViewById<NoScrollViewPager>(R.id.vp_content)
                    viewPager.currentItem = index
                    mNavigator?.onPageSelected(index)
                    mNavigator?.onPageScrolled(index, 0f, 0)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // In exact mode the line keeps the fixed 17dp width below instead of matching the
                // title width.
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
        // Adjust mode splits the strip's width evenly between the titles instead of letting them
        // scroll.
        mNavigator?.isAdjustMode = true

        val indicator = requireView().findViewById<MagicIndicator>(R.id.top_indicator)
        indicator.navigator = mNavigator

        // Forwards the pager's scroll and selection events to the indicator, so swiping pages also
        // moves the tab line.
        ViewPagerHelper.bind(requireView().findViewById(R.id.top_indicator), requireView().findViewById(R.id.vp_content))
    }

    private fun initFragments(){
        // Clearing first keeps repeated calls from adding the pages twice.
        fragmentList.clear()

        // The list is null when mData is null and is passed on unchanged.
        val albums = AlbumResultFragment.newInstance(mData?.searchAlbums?.list,mWord!!)
        val musics = MusicResultFragment.newInstance(mData?.musics?.list,mWord!!)
        fragmentList.add(albums)
        fragmentList.add(musics)

        // Uses childFragmentManager so the pages are nested in this fragment's own fragment
        // manager.
        mPagerAdapter = SearchResultVideoPagerAdapter(childFragmentManager, fragmentList)
        requireView().findViewById<NoScrollViewPager>(R.id.vp_content).adapter = mPagerAdapter
        // Selects tab 0 on the navigator and on the pager so that both start on albums.
        mNavigator?.onPageSelected(0)
        requireView().findViewById<NoScrollViewPager>(R.id.vp_content).currentItem = 0

    }
}
