package com.dalnetro.skradio.ui.okya.lesson

import com.dalnetro.skradio.entity.OkyaLesson

/**
 * Tab "核心课" of OkyaActivity: the okya items of type 1, listed with CoreListAdapter.
 */
class CoreListFragment : OkyaListFragment(1) {
    private val mAdapter by lazy { CoreListAdapter(requireActivity()) }

    override fun createAdapter() = mAdapter

    override fun refresh(list: ArrayList<OkyaLesson>) = mAdapter.refresh(list)

    companion object {
        fun newInstance(): CoreListFragment = CoreListFragment()
    }
}
