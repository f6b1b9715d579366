/*
 * Base for the app's fragments. onCreateView replaces the subscription container, inflates the
 * root view through the subclass and runs initView; onViewCreated then runs initData. Hidden state
 * is recorded from onHiddenChanged.
 */
package com.dalnetro.skradio.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    private  var mContext: Context? = null
    private lateinit var rootView: View
    /**
     * Reading this before the first onCreateView throws, because it is lateinit.
     */
    lateinit var mSubscriptions: CompositeDisposable
    private var mIsHidden = false


    protected abstract fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    protected abstract fun initView(view: View)
    protected abstract fun initData(view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view can be created again for the same fragment; disposing drops the old view's work,
        // and a disposed container accepts no more items, so a new one is made.
        if (::mSubscriptions.isInitialized) mSubscriptions.dispose()
        mSubscriptions = CompositeDisposable()
        rootView = inflateLayoutView(inflater, container, savedInstanceState)
        initView(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mIsHidden = hidden
    }

    override fun onDestroy() {
        super.onDestroy()
        mSubscriptions.clear()
    }
}
