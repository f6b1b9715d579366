package com.dalnetro.skradio.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab title whose colour flips at the half-way point of a page scroll: the leaving title turns
 * normal and the entering one selected once the scroll passes half.
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {
    private val flipPercent = 0.5f

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        setTextColor(if (leavePercent >= flipPercent) normalColor else selectedColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= flipPercent) selectedColor else normalColor)
    }
}
