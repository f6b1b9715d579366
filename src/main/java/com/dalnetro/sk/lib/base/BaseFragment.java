/*
 * Base fragment that calls the subclass hooks in a fixed order: onCreateView makes a fresh
 * CompositeDisposable, inflates the layout and hands it to initView, and onViewCreated then calls
 * initData once the view exists. Requests added to mSubscriptions are cleared when the view is
 * recreated and when the fragment is destroyed.
 */
package com.dalnetro.sk.lib.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment 基类：inflateLayoutView 给出布局，initView 查找控件，界面建好后 initData 加载数据；
 * 请求放进 mSubscriptions，Fragment 销毁时一并取消。
 */
public abstract class BaseFragment extends Fragment {

    protected CompositeDisposable mSubscriptions;

    /** 渲染布局 */
    protected abstract View inflateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** 查找View */
    protected abstract void initView(View view);

    /** 初始化数据 */
    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is rebuilt for the same fragment, the previous container's requests are
        // cleared before it is replaced.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        mSubscriptions = new CompositeDisposable();
        View view = inflateLayoutView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes the requests but leaves the container usable.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }
}
