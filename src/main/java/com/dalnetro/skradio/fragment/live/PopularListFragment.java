/*
 * Shows a two-column grid of short videos for one activity, fetched page by page from the
 * popularity list endpoint. Every resume reloads page 1 and resets paging, and scrolling to the
 * very bottom requests the next page. The scroll listener and the request callback share curPage
 * and canLoadMore. The listener clears canLoadMore before asking, and the callback either sets it
 * again or, when the server has no more data, leaves it cleared.
 */
package com.dalnetro.skradio.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.live.SquareActivityListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.GridStaggerLookup;
import com.dalnetro.skradio.widget.PopularListSpaceItemDecoration;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PopularListFragment extends BaseFragment {
    private RecyclerView mVideoList;
    private SquareActivityListAdapter mAdapter;
    /**
     * Cleared while a next-page request is pending and after the server reports no more data;
     * reset by refreshData and by any failure.
     */
    private boolean canLoadMore = true;     //可以加载更多
    /**
     * The page last requested, pre-incremented by the scroll listener and stepped back when a
     * later page fails.
     */
    private int curPage = 1;
    private RequestModel mRequestModel;

    /**
     * Sent as activity_id on every request; it stays empty unless setActivityId is called before a
     * load.
     */
    private String activityId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_popular_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        mRequestModel = new RequestModel();
    }

    private void initView(View view) {
        mVideoList = view.findViewById(R.id.rec_popular_video);
        mAdapter = new SquareActivityListAdapter(getActivity());

        GridLayoutManager manager = new GridLayoutManager(ACCSManager.mContext, 2);
        manager.setSpanSizeLookup(new GridStaggerLookup());
        mVideoList.setLayoutManager(manager);
        mVideoList.setAdapter(mAdapter);
        mVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so the cast holds. Loading
                    // starts only when the last item is fully visible and the scroll has reached
                    // its full range.
                    if (layoutManager.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()
                            && isSlideToBottom(recyclerView)) {
                        if (canLoadMore) {
                            // Cleared before the request, so further idle events at the bottom do
                            // not ask again until the callback answers.
                            canLoadMore = false;
                            refreshVideo(++curPage);
                            HashMap<String, String> eventMap = new HashMap();
                            eventMap.put("最热加载更多", "最热加载更多");
                            MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap, 1);
                        }
                    }
                }
            }
        });

        mVideoList.addItemDecoration(new PopularListSpaceItemDecoration(DensityUtil.dp2px(getActivity(), 5)));
    }

    /**
     * Called on every resume, so returning to the fragment discards loaded pages and starts again
     * from page 1.
     */
    private void refreshData() {
        refreshVideo(1);
        curPage = 1;
        canLoadMore = true;
    }

    private void refreshVideo(int page) {
        HashMap<String, String> map = new HashMap<>();
        if (UserManage.getUserManage().isLogin()) {
            map.put("userid", UserManage.getUserManage().getUserId());
        }
        map.put("activity_id", activityId);
        map.put("page", page + "");
        // The callbacks capture page, so they know whether to replace or append and whether to
        // roll curPage back.
        mRequestModel.requestPost(Interface.POPULARITY_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<ShortVideoDetailInfo> listResult = JsonUtil.fromResultList(response, ShortVideoDetailInfo.class);
                if (listResult.getAck() == 1) {
                    canLoadMore = true;
                    for (int i = 0; i < listResult.getData().size(); i++) {
                    }
                    // Page 1 replaces the adapter contents, and later pages are appended.
                    if (page == 1) {
                        mAdapter.refresh(listResult.getData());
                        mVideoList.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.addMore(listResult.getData());
                    }
                } else {
                    if (page == 1) {
                        // A non-success ack reuses onFail for the toast, which steps curPage back
                        // and sets canLoadMore to true; the assignment below then clears it so
                        // paging stops. For example, page 3 answering ack 0 shows the no-more
                        // text, leaves curPage at 2 and disables loading until the next
                        // refreshData.
                        onFail(id, 0, getString(R.string.not_data));
                    } else {
                        onFail(id, 0, getString(R.string.not_more));
                    }
                    canLoadMore = false;
                    if (page == 1) {
                        mVideoList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(getActivity(), errMsg);
                // Rolling back keeps curPage at the last page loaded, so the next bottom scroll
                // asks for the failed page again.
                if (page > 1) {
                    curPage--;
                }
                canLoadMore = true;
            }
        });
    }

    private boolean isSlideToBottom(RecyclerView recyclerView) {
        // True when the visible extent plus the scroll offset covers the whole range, for example
        // 1200 + 800 >= 2000; a null view gives false.
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView
                .computeVerticalScrollOffset() >= recyclerView
                .computeVerticalScrollRange());
    }

    public void setActivityId(String id) {
        this.activityId = id;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
