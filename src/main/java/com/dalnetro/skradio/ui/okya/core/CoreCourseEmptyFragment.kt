/*
 * Shows an empty-state screen that inflates fg_core_course_empty and fills its rv_bg list with a
 * horizontal CoreCourseBgAdapter. initData relies on requireView(), so it must run only after the
 * view is inflated.
 */
package com.dalnetro.skradio.ui.okya.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseFragment

class CoreCourseEmptyFragment : BaseFragment() {
    private lateinit var mBgAdapter: CoreCourseBgAdapter
    companion object {
        fun newInstance(): CoreCourseEmptyFragment =
            CoreCourseEmptyFragment().also {
                // An empty Bundle is attached so arguments is non-null even though nothing is
                // stored.
                Bundle().apply {
                    it.arguments = this
                }
            }
    }

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fg_core_course_empty, container, false)
    }

    override fun initView(view: View) {

    }

    override fun initData(view: View) {
        // With no attached activity, setup is skipped and mBgAdapter stays uninitialized.
        activity?.let {
            mBgAdapter = CoreCourseBgAdapter(it, 0, 0)
            requireView().findViewById<RecyclerView>(R.id.rv_bg)
                .layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
            requireView().findViewById<RecyclerView>(R.id.rv_bg).adapter = mBgAdapter
        }

    }
}
