/*
 * Shows the latest short videos for one activity in a two-column grid, loading them page by page
 * from the server. onResume always reloads page 1. Scrolling to the end, once the list settles,
 * asks for the next page. Two fields, curPage and canLoadMore, control paging. canLoadMore is
 * cleared while a request is in flight or after the server says there is no more, and a failed
 * request rolls curPage back.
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
import com.dalnetro.skradio.adapter.live.SquareHotVideoAdapter;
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
import com.dalnetro.skradio.widget.SpaceItemDecoration;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 最新视频
 */

public class LatestShortVideoFragment extends BaseFragment {

    private RecyclerView mVideoList;
    private SquareHotVideoAdapter mAdapter;
    private RequestModel mRequestModel;

    /**
     * Guards against more than one next-page request at once; it is set to false before a request
     * and to true again when a page arrives or a request fails.
     */
    private boolean canLoadMore = true;
    /**
     * The last page asked for, starting at 1.
     */
    private int curPage = 1;
    /**
     * Sent with every request as "activity_id"; it stays an empty string unless setActivityId is
     * called.
     */
    private String activityId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_latest_shortvideo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        // Only built here, after initView has attached the scroll listener; the first request
        // comes from onResume, which runs after onViewCreated.
        mRequestModel = new RequestModel();

    }

    private void initView(View view) {
        mVideoList = (RecyclerView) view.findViewById(R.id.rec_latest_shortvideo);
        mAdapter = new SquareHotVideoAdapter(getActivity());
        // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll listener works.
        mVideoList.setLayoutManager(new GridLayoutManager(ACCSManager.mContext, 2));
        mVideoList.setAdapter(mAdapter);
        mVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();//移动到底部的时候
                        // All three must hold: the last item is fully visible, the scroll range is
                        // used up, and no request is pending. For example, with 20 items, the last
                        // visible position must be 19.
                        if (totalItemCount-1 == lastVisibleItem && isSlideToBottom(recyclerView) && canLoadMore) {
                            // Cleared before the request so that another idle event cannot start a
                            // second load; the pre-increment asks for curPage + 1 and keeps it.
                            canLoadMore = false;
                            refreshVideo(++curPage);
                            HashMap<String,String> eventMap = new HashMap<>();
                            eventMap.put("最新加载更多","最新加载更多");
                            MobclickAgent.onEventValue(ACCSManager.mContext,"video_activity",eventMap,1);
                        }
                }
            }
        });
        mVideoList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(getActivity(), 5)));

    }

    /**
     * Resets the paging state after starting the request; the response arrives asynchronously, so
     * these values are already set when it is handled.
     */
    private void refreshData() {
        refreshVideo(1);
        curPage = 1;
        canLoadMore = true;
    }

    /**
     * Adds "userid" only for a logged-in user. Page 1 replaces the adapter data and any later page
     * is appended.
     */
    private void refreshVideo(final int page) {
        HashMap<String ,String > map = new HashMap<>();
        if (UserManage.getUserManage().isLogin()) {
            map.put("userid", UserManage.getUserManage().getUserId());
        }
        map.put("activity_id",activityId);
        map.put("page", page + "");
        mRequestModel.requestPost(Interface.LATEST_SHORT_VIDEO, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<ShortVideoDetailInfo> listResult = JsonUtil.fromResultList(response,ShortVideoDetailInfo.class);
                if (listResult.getAck() == 1) {
                    canLoadMore = true;
                    if (page == 1) {
                        mVideoList.setVisibility(View.VISIBLE);
                        mAdapter.refresh(listResult.getData());
                    } else {
                        mAdapter.addMore(listResult.getData());
                    }
                } else {
                    // The "no data" or "no more" message is shown through onFail, which toasts it
                    // and rolls back curPage; onFail sets canLoadMore to true, but the next line
                    // sets it to false, which stops paging until the next refreshData.
                    if (page == 1) {
                        onFail(id, 0, getString(R.string.not_data));
                    } else {
                        onFail(id, 0, getString(R.string.not_more));
                    }
                    canLoadMore = false;
                    // An empty first page hides the list completely.
                    if (page == 1)
                        mVideoList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(getActivity(), errMsg);
                // Undoes the increment from the scroll listener. For example, if the request for
                // page 3 fails, curPage drops back to 2 and the same page is asked for on the next
                // scroll to the bottom.
                if (page > 1)
                    --curPage;
                canLoadMore = true;
            }
        });

    }

    /**
     * 判断RecyclerView滑到了底部
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The list is at the bottom when the visible extent plus the offset reaches the total
        // range; for example, 800 + 1200 >= 2000 is true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Takes effect from the next request, which at the latest is the reload in onResume.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which replaces any pages appended earlier.
        refreshData();
    }
}
