package com.dalnetro.skradio.ui.okya.lesson

import com.dalnetro.skradio.entity.OkyaLesson

/**
 * Tab "成长频道" of OkyaActivity: the okya items of type 2, listed with GrowthListAdapter.
 */
class GrowthListFragment : OkyaListFragment(2) {
    private val mAdapter by lazy { GrowthListAdapter(requireActivity()) }

    override fun createAdapter() = mAdapter

    override fun refresh(list: ArrayList<OkyaLesson>) = mAdapter.refresh(list)

    companion object {
        fun newInstance(): GrowthListFragment = GrowthListFragment()
    }
}
