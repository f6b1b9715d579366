/*
 * Loads the anchor station data from APIService and shows it in a RecyclerView under a
 * SwipeRefreshLayout. onViewCreated finds the views, hooks swipe-to-refresh to refreshData and
 * starts the first load. refreshData shows the spinner and subscribes to anchorStation(). A
 * successful result is stored in mData and handed to updateUI, which builds a new
 * AnchorStationAdapter each time. The spinner is cleared on success and in doInAbNormal.
 */
package com.dalnetro.skradio.ui.anchor;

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
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.AnchorStationResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;

public class AnchorStationFragment extends BaseFragment {

    private RecyclerView anchorStationList;
    private SwipeRefreshLayout refreshLayout;
    private AnchorStationAdapter mAdapter;
    private AnchorStationResult mData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anchor_station, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts as an empty result, so mData is not null before the first response arrives.
        mData = new AnchorStationResult();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        anchorStationList = (RecyclerView) view.findViewById(R.id.rec_anchor_station);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        // Pulling down runs refreshData again, and each pull starts a new request.
        refreshLayout.setOnRefreshListener(this::refreshData);
        refreshData();
    }

    private void refreshData() {
        // Shows the spinner at once, which also covers the first load, one the user did not start
        // by swiping.
        refreshLayout.setRefreshing(true);
        APIService.getInstance().apis.anchorStation()
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<AnchorStationResult>() {
                    @Override
                    public void onNext(@NonNull AnchorStationResult result) {
                        mData = result;
                        updateUI(mData);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void doInAbNormal() {
                        super.doInAbNormal();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    private void updateUI(AnchorStationResult data) {
        // A fresh adapter and layout manager are set on every successful refresh instead of
        // updating the existing adapter.
        mAdapter = new AnchorStationAdapter(getActivity(), data);
        anchorStationList.setLayoutManager(new LinearLayoutManager(getActivity()));
        anchorStationList.setAdapter(mAdapter);
        refreshLayout.setRefreshing(false);
    }
}
