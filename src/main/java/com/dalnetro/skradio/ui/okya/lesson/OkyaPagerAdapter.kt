/*
 * Serves a fixed, prebuilt list of fragments as pager pages, where position i is fgs[i] and the
 * page count is the list size.
 */
package com.dalnetro.skradio.ui.okya.lesson

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class OkyaPagerAdapter(private val fm: FragmentManager, private val fgs: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm) {
    /**
     * Returns the stored instance itself; no fragment is created here.
     */
    override fun getItem(position: Int): Fragment {
        return fgs[position]
    }

    override fun getCount(): Int {
        return fgs.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // 列表非空时不销毁页面,也不调用父类
        if (fgs.size > 0) {
        } else {
            super.destroyItem(container, position, `object`)
        }
    }
}
