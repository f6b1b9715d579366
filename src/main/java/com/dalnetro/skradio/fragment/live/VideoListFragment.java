/*
 * Shows a paged list of videos in a RecyclerView with pull-to-refresh. ListViewLoadHelper calls
 * loadData for the current page and notMore when paging is done. A response with ack 1 updates the
 * helper's page count, replaces the rows on page 1 or appends them on later pages, and refreshes
 * one long-lived adapter bound to the same list object. Any other ack, or a request failure, shows
 * a toast and stops the spinner, leaving the existing rows in place.
 */
package com.dalnetro.skradio.fragment.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.live.VideoListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.VideoListInfo;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private ListViewLoadHelper listViewLoadHelper;
    private VideoListAdapter videoListAdapter;

    private ArrayList<VideoListInfo> videoListInfos;
    private RequestModel requestModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
        requestModel = new RequestModel();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume gives the helper a chance to trigger a load.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // Only the page number is sent, as a string.
        map.put("page", listViewLoadHelper.getPageNum() + "");
        requestModel.requestPost(Interface.VIDEO_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<VideoListInfo> listResult = JsonUtil.fromResultList(response, VideoListInfo.class);
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    if (videoListInfos == null) {
                        videoListInfos = new ArrayList<VideoListInfo>();
                    }
                    // Page 1 discards earlier rows; later pages append to what is already there.
                    if (listViewLoadHelper.getPageNum() == 1) {
                        videoListInfos.clear();
                    }
                    if (listResult.getData() != null) {
                        videoListInfos.addAll(listResult.getData());
                    }
                    if (videoListAdapter == null) {
                        videoListAdapter = new VideoListAdapter(getContext(), videoListInfos);
                        rv_list.setAdapter(videoListAdapter);
                    } else {
                        // The adapter is reattached when the RecyclerView does not hold it. This
                        // happens when onViewCreated built a new RecyclerView while the fragment
                        // kept its adapter field.
                        if (rv_list.getAdapter() != videoListAdapter) {
                            rv_list.setAdapter(videoListAdapter);
                        }
                        videoListAdapter.notifyDataSetChanged();
                    }
                    srl_refresh.setRefreshing(false);
                } else {
                    // An ack other than 1 is routed into onFail with the not-data message, so the
                    // toast and spinner handling stay in one place. The existing rows are kept.
                    this.onFail(id, 0, VideoListFragment.this.getString(R.string.not_data));
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(getContext(), errMsg);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * 没有更多数据
     */
    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
