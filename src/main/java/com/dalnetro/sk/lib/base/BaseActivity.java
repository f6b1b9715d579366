/*
 * Base activity for screens outside the MVP structure: onCreate runs prepare, sets the layout from
 * inflateLayoutId, then calls find and init, so subclasses fill in those steps in that order. It
 * also offers a shared loading dialog, a toolbar helper whose default back action finishes the
 * activity, Umeng page statistics tied to onResume and onPause, and a disposable container cleared
 * on destroy.
 */
package com.dalnetro.sk.lib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.sk.lib.widget.LoadingDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.zombie.core_lib.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 非MVP模式的 Activity基类，根据需求实现
 */
public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Passed to the dialog's show and dismiss calls; it is only set here, so it stays true.
     */
    private boolean isResume = true;
    /**
     * Subclasses add their RxJava subscriptions here; onDestroy clears it, disposing them all.
     */
    protected CompositeDisposable mSubscriptions = new CompositeDisposable();
    private TextView tv_title;
    private Toolbar toolbar;
    //对话框
    private LoadingDialogFragment mDialogFragment;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // prepare runs before setContentView, so work that must precede layout inflation goes
        // there; find comes after, so the views exist when it looks them up.
        prepare();
        setContentView(inflateLayoutId());
        find();
        init();
    }

    /** 渲染XML */
    protected abstract int inflateLayoutId();

    /** 设置布局之前的准备操作 */
    protected abstract void prepare();

    /** 查找View */
    protected abstract void find();

    /** 初始化数据 */
    protected abstract void init();

    /** 显示对话框 */
    protected void showDialogFragment(boolean isCancel) {
        // Each call replaces mDialogFragment with a new instance, so only the latest dialog can be
        // closed through dismissDialogFragment.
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
        if(mDialogFragment != null) {
            // Clearing the reference after dismissing makes a second call a no-op.
            mDialogFragment.dismiss(isResume);
            mDialogFragment = null;
        }
    }

    /** 初始化ToolBar */
    public Toolbar initToolbar(String title,View.OnClickListener onClickListener){
        // Needs a view with id tool_bar in the layout; if it is absent, nothing is set up and null
        // is returned.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if(toolbar!=null){
            tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            if(tv_title!=null){
                setTitle(title);
            }
            setSupportActionBar(toolbar);

            // Without a listener, the navigation icon finishes this activity through a
            // NoDoubleClickListener.
            if(onClickListener==null){
                toolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        BaseActivity.this.finish();
                    }
                });
            }else{
                toolbar.setNavigationOnClickListener(onClickListener);
            }
        }
        return toolbar;
    }
    /** 设置标题 */
    public void setTitle(String title) {
        // A null title or a missing tv_title leaves the text unchanged; tv_title is only set by
        // initToolbar, so calls before it do nothing.
        if(tv_title!=null && title!=null){
            tv_title.setText(title);
        }
    }

    /** 统计页面 */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name reported is the runtime subclass's simple name, e.g. a subclass
        // MainActivity reports "MainActivity".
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



    /*释放资源*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }


}
