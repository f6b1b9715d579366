/*
 * MVP base fragment: onCreateView inflates the layout, releases any previous Presenter, binds a
 * new one and calls initView, so mPresenter is set before initView and initData run; initData
 * follows in onViewCreated. A loading dialog is shown and closed through the child fragment
 * manager, and the Presenter's onDestory is called when the fragment is destroyed.
 */
package com.dalnetro.sk.lib.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.sk.lib.widget.LoadingDialogFragment;

/**
 * MVP 模式的 Fragment 基类（BaseMVPActivity 的 Fragment 版）：bindPresenter 给出 Presenter，
 * inflateLayoutView 给出布局，initView 查找控件，initData 加载数据；Fragment 销毁时 Presenter 取消它的请求。
 * @param <P> Presenter
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends Fragment {

    protected P mPresenter;
    private LoadingDialogFragment mDialogFragment;

    /** 实现Presenter */
    protected abstract P bindPresenter();

    /** 渲染布局 */
    protected abstract View inflateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** 查找View */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflateLayoutView(inflater, container, savedInstanceState);
        // The view can be created again for the same fragment; the old Presenter is released
        // before a new one replaces it.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        mPresenter = bindPresenter();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /** 显示对话框 */
    protected void showDialogFragment(boolean isCancel) {
        mDialogFragment = new LoadingDialogFragment();
        mDialogFragment.setCancelable(isCancel);
        // isResumed decides whether the commit may lose state; each call makes a new dialog and
        // replaces the stored reference.
        mDialogFragment.show(getChildFragmentManager(), "loading", isResumed());
    }

    /** 关闭对话框 */
    protected void dismissDialogFragment() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss(isResumed());
            // Nulled so a second dismiss does nothing.
            mDialogFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }
}
