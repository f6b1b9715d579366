/*
 * Shows the user's purchased lessons as a paged list with pull-to-refresh and load-more. Pages
 * start at 1. Resuming the screen or pulling to refresh resets to page 1, and scrolling to the end
 * advances mCurPage before fetching. fetchLessonList replaces the adapter's contents for page 1
 * and appends them for later pages. An empty later page stops further loading, and a failed
 * request steps the page back so the same page is asked for again.
 */
package com.dalnetro.skradio.ui.purchase;

import android.os.Bundle;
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
import com.dalnetro.skradio.data.dto.Lesson;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LessonPurchaseFragment extends BaseFragment {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rec_purchased_list;
    private ImageView img_list_empty;

    private LessonPurchaseAdapter mAdapter;
    /**
     * The page that the current or last request asked for. It is incremented before a load-more
     * request and decremented again if that request fails.
     */
    private int mCurPage = 1;
    /**
     * Set false when a later page comes back empty. It is set true again only when page 1 returns
     * items.
     */
    private boolean mCanLoadMore = true;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from page 1 on every resume, replacing what is shown.
        mCurPage = 1;
        fetchLessonList();
    }

    @Override
    protected View inflateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_purchase, container, false);
    }

    /**
     * Nothing to prepare; data loading starts from onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rec_purchased_list = (RecyclerView) view.findViewById(R.id.rec_purchased_list);
        img_list_empty = (ImageView) view.findViewById(R.id.img_list_empty);

        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.main_color));
        //设置下拉刷新
        srl_refresh.setOnRefreshListener(() -> {
            mCurPage = 1;
            fetchLessonList();
        });

        mAdapter = new LessonPurchaseAdapter(getActivity());
        rec_purchased_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_purchased_list.setAdapter(mAdapter);

        rec_purchased_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page when scrolling stops, more may be loaded, no refresh is
                // running, and the items not on screen are no more than the first visible
                // position. For example, with 20 items, 6 on screen and the first visible at 14,
                // 20-6=14 ≤ 14, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mCanLoadMore
                        && !srl_refresh.isRefreshing()
                        && (layoutManager.getItemCount() - recyclerView.getChildCount()) <= layoutManager.findFirstVisibleItemPosition()) {
                    mCurPage++; //向下滚动
                    fetchLessonList();
                }
            }
        });
    }

    /**
     * 刷新页面数据
     *
     * @param isRefresh  是否是为了刷新
     * @param data       数据
     */
    private void refreshUI(ArrayList<Lesson> data, Boolean isRefresh) {
        if (isRefresh) {
            mAdapter.refresh(data);
        } else {
            mAdapter.addAll(data);
        }
    }

    private void fetchLessonList() {
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }

        // Sends an empty user id when the user is not logged in.
        Disposable subscribe = APIService.getInstance().apis.purchaseLesson(userId, mCurPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> srl_refresh.setRefreshing(false))
                .subscribe(data -> {
                    // Responses whose ack is not 1 change nothing, including the page counter.
                    if (data.getAck() == 1) {
                        if (mCurPage == 1) {
                            // An empty first page shows the placeholder and clears any earlier
                            // items from the adapter.
                            if (data.getBuy_videolist() == null || data.getBuy_videolist().size() == 0) {
                                refreshUI(new ArrayList<>(), true);
                                img_list_empty.setVisibility(View.VISIBLE);
                            } else {
                                refreshUI(data.getBuy_videolist(), true);
                                mCanLoadMore = true;
                                img_list_empty.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // An empty later page ends load-more but keeps the items already
                            // shown.
                            if (data.getBuy_videolist() == null || data.getBuy_videolist().size() == 0) {
                                mCanLoadMore = false;
                            } else {
                                refreshUI(data.getBuy_videolist(), false);
                                img_list_empty.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }, throwable -> {
                    // Steps back so the next scroll asks for the same page again. Page 1 is never
                    // decremented.
                    if (mCurPage > 1) {
                        mCurPage--;
                    }
                    RxSchedulers.processRequestException(throwable);
                });
        mSubscriptions.add(subscribe);
    }
}
