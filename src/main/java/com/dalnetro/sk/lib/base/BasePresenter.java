/*
 * Holds the view a presenter drives and a CompositeDisposable for its RxJava work; the owning MVP
 * activity clears it on destroy.
 */
package com.dalnetro.sk.lib.base;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;

/**
 * MVP Presenter 基类
 * @param <V>  View
 */
public abstract class BasePresenter<V extends BaseView> {
    protected V mView;
    protected CompositeDisposable mSubscriptions;

    protected BasePresenter(@NonNull V mView) {
        this.mView = mView;
        this.mSubscriptions = new CompositeDisposable();
    }

    void onDestory() {
        mSubscriptions.clear();

    }
}
