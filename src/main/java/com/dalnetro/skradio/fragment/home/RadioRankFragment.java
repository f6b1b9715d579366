/*
 * Shows one monthly ranking list for a given type as a paged, pull-to-refresh RecyclerView.
 * getInstance stores the type in the arguments, onViewCreated reads it back and wires a
 * ListViewLoadHelper with this fragment as listener, and onResume resumes loading. loadData sends
 * the type with the helper's page and appends MusicRank items to a list shared by reference with
 * the adapter. Total pages reach the helper only when the parent fragment is
 * RadioMonthRankFragment.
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
import com.dalnetro.skradio.adapter.home.RadioMonthRankListAdapter;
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
 * 收听月排行榜 -> 全部/中文/英文
 */

public class RadioRankFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {

    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    private ArrayList<MusicRank> musicRanks;
    private RadioMonthRankListAdapter radioMonthRankListAdapter;
    /**
     * Read from the arguments in onViewCreated; RadioMonthRankFragment passes 1, 2 and 3, and a
     * bundle without the type key yields 0.
     */
    private int type;
    private ListViewLoadHelper listViewLoadHelper;

    /**
     * The type travels in the arguments bundle rather than a constructor, so it comes back when
     * the system recreates the fragment from its saved arguments.
     */
    public static RadioRankFragment getInstance(int type) {
        RadioRankFragment radioRankFragment = new RadioRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        radioRankFragment.setArguments(bundle);
        return radioRankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        // getArguments() is used without a check, so the fragment must come from getInstance or
        // otherwise carry arguments.
        type = getArguments().getInt("type", 0);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Page and type go as strings after the fixed "1" and "1" arguments; this request takes
        // one more argument than the new-online list.
        APIService.getInstance().apis.radioRank(UserManage.getUserManage().getUserId(),
                "1", listViewLoadHelper.getPageNum() + "", "1", type + "")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ListResult<MusicRank>>() {
            @Override
            public void onNext(@NonNull ListResult<MusicRank> musicListResult) {
                super.onNext(musicListResult);
                if (musicRanks == null) {
                    musicRanks = new ArrayList<>();
                }
                if (musicListResult.getAck() == 1) {
                    // Outside a RadioMonthRankFragment this code never sets the total page, so the
                    // helper keeps whatever total page it already had.
                    if (getParentFragment() instanceof RadioMonthRankFragment) {
                        listViewLoadHelper.setTotalPage(musicListResult.getTotalpage());
                    }
                    // Page 1 replaces the list and later pages append: after pages 1 and 2 of 10
                    // items, a refresh leaves 10 rows, not 30.
                    if (listViewLoadHelper.getPageNum() == 1) {
                        musicRanks.clear();
                    }
                    musicRanks.addAll(musicListResult.getData());
                    if (radioMonthRankListAdapter == null) {
                        radioMonthRankListAdapter = new RadioMonthRankListAdapter(getContext(), musicRanks);
                        radioMonthRankListAdapter.setUpdateTime(musicListResult.getRefresh_time());
                        rv_list.setAdapter(radioMonthRankListAdapter);
                    } else {
                        radioMonthRankListAdapter.setUpdateTime(musicListResult.getRefresh_time());
                        // After the view is recreated, rv_list is a new RecyclerView while the
                        // adapter field persists, so the adapter is attached again.
                        if (rv_list.getAdapter() != radioMonthRankListAdapter) {
                            rv_list.setAdapter(radioMonthRankListAdapter);
                        }
                        radioMonthRankListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed ack keeps the current rows and only shows the no-data toast; the
                    // spinner still stops below.
                    ToastUtil.showShort(R.string.not_data);
                }
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
