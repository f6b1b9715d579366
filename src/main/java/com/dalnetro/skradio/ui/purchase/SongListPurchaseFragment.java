/*
 * Shows the user's purchased song lists as a paged RecyclerView with pull-to-refresh and load-more
 * on scroll. Three triggers share the page state in mCurPage and mCanLoadMore: onResume, the
 * refresh listener and the scroll listener. Each sets or advances the page and then calls
 * fetchSongList. The response for page 1 replaces the adapter's contents and toggles the
 * empty-list image. A later page is appended, and an empty later page stops further scroll loads.
 * A failed request steps the page back, so the next scroll asks for the same page again. initView
 * creates every view and the adapter, so it must run before any fetch.
 */
package com.dalnetro.skradio.ui.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetro.sk.lib.base.BaseFragment;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.Commodity;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SongListPurchaseFragment extends BaseFragment {

    private SwipeRefreshLayout      srl_refresh;
    private RecyclerView            rec_purchased_list;
    private SongListPurchaseAdapter mAdapter;
    private ImageView               img_list_empty;

    /**
     * Page to request, starting at 1. The scroll listener raises it before fetching, and the error
     * handler lowers it again for pages above 1.
     */
    private int mCurPage = 1;
    /**
     * Cleared when a page after the first comes back empty. It is set back to true only when page
     * 1 comes back non-empty, for example after a pull-to-refresh.
     */
    private boolean mCanLoadMore = true;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SongListPurchaseFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from page 1 on every resume. initView has already run by this point, so
        // rec_purchased_list is set.
        mCurPage = 1;
        fetchSongList();
        rec_purchased_list.requestFocus();
    }

    @Override
    protected View inflateLayoutView(
            LayoutInflater inflater, ViewGroup container, Bundle
                                             savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_songlist_purchase, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rec_purchased_list = view.findViewById(R.id.rec_purchased_list);
        img_list_empty = view.findViewById(R.id.img_list_empty);

        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.main_color));
        // Pull-to-refresh restarts from page 1. The spinner is turned off in fetchSongList's
        // doFinally, whether the request succeeds or fails.
        srl_refresh.setOnRefreshListener(() -> {
            mCurPage = 1;
            fetchSongList();
        });

        mAdapter = new SongListPurchaseAdapter(getActivity());
        rec_purchased_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_purchased_list.setAdapter(mAdapter);

        rec_purchased_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Loading more is checked only when scrolling comes to rest. It is skipped while a
                // pull-to-refresh is running, so two loads don't overlap.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mCanLoadMore && !srl_refresh.isRefreshing()) {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    int visibleItemCount = recyclerView.getChildCount();
                    // Near-bottom test. With 20 items, 6 visible children and the first visible
                    // position at 14, the check is 20 - 6 = 14 <= 14, so the next page is fetched.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem) {
                        // The page is advanced before the request. If the request fails, the error
                        // handler undoes this step.
                        mCurPage++;
                        fetchSongList();
                    }
                }
            }
        });
    }

    /**
     * isRefresh true replaces the adapter's list, as for page 1. false appends to it, as for later
     * pages.
     */
    private void refreshUI(
            ArrayList<Commodity> data, Boolean isRefresh) {
        if (isRefresh) {
            mAdapter.refresh(data);
        } else {
            mAdapter.addAll(data);
        }
    }

    private void fetchSongList() {
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }
        // The request runs on the io scheduler and its results are handled on the main thread,
        // because they touch views. doFinally stops the refresh spinner after either outcome.
        Disposable subscribe = APIService.getInstance().apis.purchaseSongList(userId, mCurPage)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers
                                                                               .mainThread())
                                                            .doFinally(() -> srl_refresh
                                                                    .setRefreshing(false))
                                                            .subscribe(data -> {
                                                                // Responses whose ack is not 1 are ignored. The
                                                                // list, the empty image and the page counter stay as
                                                                // they were.
                                                                if (data.getAck() == 1) {
                                                                    if (mCurPage == 1) {
                                                                        if (data
                                                                                .getBuy_playlist ()
                                                                                == null
                                                                                || data
                                                                                .getBuy_playlist()
                                                                                .size() == 0) {
                                                                            // An empty or null first page clears any rows
                                                                            // already shown and reveals the empty-list image.
                                                                            refreshUI(new ArrayList<>(), true);
                                                                            img_list_empty
                                                                                    .setVisibility(
                                                                                            View
                                                                                                    .VISIBLE);
                                                                        } else {
                                                                            refreshUI(
                                                                                    data
                                                                                            .getBuy_playlist(),
                                                                                    true);
                                                                            // A non-empty first page re-enables load-more, in
                                                                            // case an earlier empty page had turned it off.
                                                                            mCanLoadMore = true;
                                                                            img_list_empty
                                                                                    .setVisibility(
                                                                                            View
                                                                                                    .INVISIBLE);
                                                                        }
                                                                    } else {
                                                                        if (data
                                                                                .getBuy_playlist ()
                                                                                == null
                                                                                || data
                                                                                .getBuy_playlist()
                                                                                .size() == 0) {
                                                                            // No more pages. Later idle scrolls do nothing until
                                                                            // a non-empty page 1 arrives.
                                                                            mCanLoadMore = false;
                                                                        } else {
                                                                            refreshUI(
                                                                                    data
                                                                                            .getBuy_playlist(),
                                                                                    false);
                                                                            // Hides the empty image in case it was left visible
                                                                            // by an earlier empty first page.
                                                                            img_list_empty
                                                                                    .setVisibility(
                                                                                            View
                                                                                                    .INVISIBLE);
                                                                        }
                                                                    }
                                                                }
                                                            }, throwable -> {
                                                                // For page 1 the counter stays at 1. For a later
                                                                // page it moves back, so the next scroll retries
                                                                // that page.
                                                                if (mCurPage > 1) {
                                                                    mCurPage--;
                                                                }
                                                                RxSchedulers.processRequestException(throwable);
                                                            });
        // The disposable is kept in the base class's mSubscriptions collection along with the
        // fragment's other requests.
        mSubscriptions.add(subscribe);
    }
}
