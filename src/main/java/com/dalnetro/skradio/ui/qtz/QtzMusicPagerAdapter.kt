/*
 * Pages through a caller-supplied list of fragments, with getItem and getCount read straight from
 * that list.
 */
package com.dalnetro.skradio.ui.qtz

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class QtzMusicPagerAdapter(private val fm: FragmentManager, private val fgs: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fgs?.get(position)!!
    }

    override fun getCount(): Int {
        return fgs?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Elvis binds tighter than >, so this reads as (size or 0) > 0. While the list holds any
        // fragment, super.destroyItem is skipped and pages are kept.
        if (fgs?.size ?: 0 > 0) {
            return

        } else {
            super.destroyItem(container, position, obj)
        }
    }

}
