/*
 * Gives MusicListFragment a QtzMusicAdapter: createAdapter and refresh both use one lazily built
 * instance, so each list passed to refresh goes to the adapter that createAdapter returned.
 */
package com.dalnetro.skradio.ui.qtz

import android.os.Bundle

import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.ui.music.MusicListFragment

/**
 * 星光专区的一个分类：该分类下的歌单列表, loaded as the growth lists are, shown as QTZ cards.
 */
class QtzMusicFragment : MusicListFragment() {

    companion object {
        fun newInstance(categoryId: String): QtzMusicFragment {
            val fragment = QtzMusicFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * requireActivity throws if the fragment is not attached, so the adapter must first be used
     * after attachment.
     */
    private val mAdapter by lazy { QtzMusicAdapter(requireActivity()) }

    override fun createAdapter() = mAdapter

    override fun refresh(list: ArrayList<CategoryMenu>) = mAdapter.refresh(list)
}
