/*
 * Serves a fixed list of fragments as pager pages, one page per list entry.
 */
package com.dalnetro.skradio.ui.music

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class MusicListPagerAdapter(private val fm: FragmentManager, private val fgs: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fgs[position]
    }

    override fun getCount(): Int {
        return fgs.size
    }

    /**
     * Calls the base destroyItem only when the list is empty, so while any pages exist no fragment
     * is removed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (fgs.size > 0) {
            // 有页面时不销毁Fragment
        } else {
            super.destroyItem(container, position, obj)
        }
    }
}
