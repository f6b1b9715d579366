/*
 * Serves a fixed list of fragments to a ViewPager by position, keeping them in place while the
 * list is non-empty.
 */
package com.dalnetro.skradio.ui.search

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class SearchResultVideoPagerAdapter(fm: FragmentManager, private val fgs: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {
    /**
     * Returns the stored instance rather than creating one, so each position always maps to the
     * same fragment object.
     */
    override fun getItem(position: Int): Fragment {
        return fgs[position]
    }

    override fun getCount(): Int {
        return fgs.size
    }

    // Pages are kept alive while the adapter holds fragments
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (fgs.size > 0) {
            return
        }
        super.destroyItem(container, position, obj)
    }
}
