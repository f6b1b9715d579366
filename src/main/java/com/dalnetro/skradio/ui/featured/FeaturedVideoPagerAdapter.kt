/*
 * Serves a fixed list of fragments to a ViewPager by position. destroyItem is overridden so the
 * pager keeps each page's fragment in place across swipes while the list still holds fragments.
 */
package com.dalnetro.skradio.ui.featured

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class FeaturedVideoPagerAdapter(private var fm: FragmentManager,
                                private var fgs: ArrayList<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fgs[position]

    override fun getCount(): Int = fgs.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Pages are only destroyed once the fragment list is empty
        if (fgs.size <= 0) {
            super.destroyItem(container, position, obj)
        }
    }
}
