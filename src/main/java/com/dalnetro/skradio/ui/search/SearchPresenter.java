/*
 * Runs the search screen's network requests and passes their results to a SearchView. Each method
 * builds an Rx chain that runs the API call on the io scheduler and delivers on the main thread.
 * Each adds the resulting Disposable to the base class's mSubscriptions, and sends errors to
 * RxSchedulers.processRequestException. queryMusic, loadMoreMusic and fetchHotSearchKey show the
 * view's loading indicator first and hide it in doFinally, whether the call succeeds or fails.
 * pushClickTitle only reports a clicked title and ignores the reply.
 */
package com.dalnetro.skradio.ui.search;

import com.dalnetro.sk.lib.base.BasePresenter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter extends BasePresenter<SearchView> {

    /**
     * The view is handed to BasePresenter, and the methods below reach it as mView.
     */
    protected SearchPresenter(SearchView view) {
        super(view);
    }

    /**
     * A new search always asks for page 1. Its result goes to updateUI without any ack check,
     * unlike the hot-key request.
     */
    void queryMusic(String key) {
        mView.showLoading();
        Disposable subscribe = APIService.getInstance().apis.searchMusic(key, 1)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers
                                                                               .mainThread())
                                                            .doFinally(() -> mView.hideLoading())
                                                            .subscribe(data -> mView
                                                                               .updateUI(data),
                                                                       RxSchedulers::
                                                                                   processRequestException);
        mSubscriptions.add(subscribe);
    }

    /**
     * The page number comes from the caller, because the presenter keeps no paging state. The
     * result goes to onLoadMore instead of updateUI.
     */
    void loadMoreMusic(String key, int page) {
        mView.showLoading();
        Disposable subscribe = APIService.getInstance().apis.searchMusic(key, page)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers
                                                                               .mainThread())
                                                            .doFinally(() -> mView.hideLoading())
                                                            .subscribe(data -> mView
                                                                               .onLoadMore(data),
                                                                       RxSchedulers::
                                                                                   processRequestException);
        mSubscriptions.add(subscribe);
    }

    void fetchHotSearchKey() {
        mView.showLoading();
        Disposable subscribe = APIService.getInstance().apis.fetchHotSearchKey()
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers
                                                                               .mainThread())
                                                            .doFinally(() -> mView.hideLoading())
                                                            .subscribe(data -> {
                                                                           // A reply whose ack is not 1 is dropped silently.
                                                                           // The loading indicator is still hidden by
                                                                           // doFinally.
                                                                           if (data.getAck() == 1) {
                                                                               mView
                                                                                       .
                                                                                               updateHotSearch(
                                                                                               data
                                                                                                       .getData());
                                                                           }
                                                                       },
                                                                       RxSchedulers::
                                                                                   processRequestException);
        mSubscriptions.add(subscribe);
    }

    void pushClickTitle(String title) {
        // Fire-and-forget. The reply is ignored and no loading indicator is shown, so a tap can
        // move straight on to the next screen.
        Disposable subscribe = APIService.getInstance().apis.appGetSearchKey(title)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers
                                                                               .mainThread())
                                                            .subscribe(data -> {},
                                                                       RxSchedulers::
                                                                                   processRequestException);
        mSubscriptions.add(subscribe);
    }
}
