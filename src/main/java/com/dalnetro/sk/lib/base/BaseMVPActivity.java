/*
 * MVP counterpart of the plain base activity: onCreate runs prepare, sets the layout, obtains the
 * presenter from bindPresenter, then calls find and init. It carries the same loading dialog
 * helpers and Umeng page statistics, and on destroy tells the presenter to clear its
 * subscriptions.
 */
package com.dalnetro.sk.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dalnetro.sk.lib.widget.LoadingDialogFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * MVP模式基类
 * @param <P> Presenter
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends AppCompatActivity{

    private boolean isResume = true;
    public Context mContext;
    protected P mPresenter;
    //对话框
    private LoadingDialogFragment mDialogFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext= this;
        prepare();
        setContentView(inflateLayoutId());
        // The presenter is created after the layout and before find and init, so those steps can
        // use mPresenter but prepare cannot.
        mPresenter = bindPresenter();
        find();
        init();
    }

    /** 渲染XML */
    protected abstract int inflateLayoutId();

    /** 设置布局和注入Presenter之前的准备操作 */
    protected abstract void prepare();

    /** 查找View */
    protected abstract void find();

    /** 实现Presenter */
    protected abstract P bindPresenter();

    /** 初始化数据 */
    protected abstract void init();

    /** 显示对话框 */
    protected void showDialogFragment(boolean isCancel) {
        // isResume is never changed from true, so show and dismiss always receive true.
        mDialogFragment = new LoadingDialogFragment();
        mDialogFragment.setCancelable(isCancel);
        mDialogFragment.show(getSupportFragmentManager(), "loading", isResume);
    }

    /** 显示对话框 */
    protected void showDialogFragment(String msg, boolean isCancel) {
        mDialogFragment = new LoadingDialogFragment();
        mDialogFragment.setCancelable(isCancel);
        mDialogFragment.show(getSupportFragmentManager(), "loading-msg");
        mDialogFragment.setMessage(msg);
    }

    /**
     * 显示对话框
     *
     * @param msg       对话框传递信息
     * @param isCancel  是否取消
     * @param isVisible 对话框信息是否可见
     */
    protected void showDialogFragment(String msg, boolean isCancel, boolean isVisible) {
        mDialogFragment = new LoadingDialogFragment();
        mDialogFragment.setCancelable(isCancel);
        mDialogFragment.show(getSupportFragmentManager(), "loading-msg");
        mDialogFragment.setMessage(msg);
        mDialogFragment.setMessageVisible(isVisible);
    }

    /** 关闭对话框 */
    protected void dismissDialogFragment() {
        // The guard makes dismissing without a shown dialog, or dismissing twice, a no-op.
        if(mDialogFragment != null) {
            mDialogFragment.dismiss(isResume);
            mDialogFragment = null;
        }
    }

    /** 统计页面 */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /** 解除统计页面 */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bindPresenter must return a non-null presenter, since this call is made unconditionally;
        // it clears the presenter's disposables through the package-private onDestory.
        mPresenter.onDestory();
    }


}
