/*
 * Shows the newly online radio list as a paged, pull-to-refresh RecyclerView. onViewCreated hands
 * the list and refresh layout to a ListViewLoadHelper with this fragment as listener, onResume
 * resumes loading, and loadData requests the helper's current page of MusicRank items. Results
 * accumulate in one list shared by reference with the adapter, and each successful response also
 * passes the server's refresh time to the adapter.
 */
package com.dalnetro.skradio.fragment.home;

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
import com.dalnetro.skradio.adapter.home.RadioNewOnLineListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

/**
 * 收听-> 新上线
 */

public class RadioNewOnLineFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {

    private ListViewLoadHelper listViewLoadHelper;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    /**
     * Shared with the adapter; page 1 clears it and later pages append to it.
     */
    private ArrayList<MusicRank> musicRanks;
    private RadioNewOnLineListAdapter radioNewOnLineListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_new_on_line, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must exist before onResume, which calls resumeLoad on this helper.
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Same radioRank call as RadioRankFragment but with a fourth argument of "2" and no type
        // argument; the literals are passed as given.
        APIService.getInstance().apis.radioRank(UserManage.getUserManage().getUserId(),
                "1", listViewLoadHelper.getPageNum() + "", "2")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ListResult<MusicRank>>() {
            @Override
            public void onNext(@NonNull ListResult<MusicRank> musicListResult) {
                super.onNext(musicListResult);
                // The list exists from the first response on, even when that response's ack is not
                // 1.
                if (musicRanks == null) {
                    musicRanks = new ArrayList<>();
                }
                if (musicListResult.getAck() == 1) {
                    // With an ack of 1 on page 3 of 5, 5 is stored as the total page, then the
                    // items are appended to what pages 1 and 2 left.
                    listViewLoadHelper.setTotalPage(musicListResult.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1) {
                        musicRanks.clear();
                    }
                    musicRanks.addAll(musicListResult.getData());
                    if (radioNewOnLineListAdapter == null) {
                        radioNewOnLineListAdapter = new RadioNewOnLineListAdapter(getContext(), musicRanks);
                        // The refresh time is set before the adapter is attached and again on
                        // every later page, so the adapter holds the time of the latest successful
                        // response.
                        radioNewOnLineListAdapter.setUpdateTime(musicListResult.getRefresh_time());
                        rv_list.setAdapter(radioNewOnLineListAdapter);
                    } else {
                        radioNewOnLineListAdapter.setUpdateTime(musicListResult.getRefresh_time());
                        // rv_list is replaced when the view is recreated while the adapter field
                        // survives, so the adapter is attached to the new RecyclerView if needed.
                        if (rv_list.getAdapter() != radioNewOnLineListAdapter) {
                            rv_list.setAdapter(radioNewOnLineListAdapter);
                        }
                        radioNewOnLineListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any ack other than 1 leaves the list untouched and only shows the no-data
                    // toast.
                    ToastUtil.showShort(R.string.not_data);
                }
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Stops the spinner on failure as well, after the base subscriber's error
                // handling.
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
