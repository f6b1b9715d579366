/*
 * Shows a paged, pull-to-refresh list of picture book entries. onViewCreated wires the
 * RecyclerView and SwipeRefreshLayout into a ListViewLoadHelper with this fragment as its
 * listener, and onResume asks the helper to resume loading. loadData fetches the helper's current
 * page and merges it into one list that the adapter holds by reference, and notMore reports that
 * no page is left. The helper's page number, that list and the adapter are the state these calls
 * share.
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
import com.dalnetro.skradio.adapter.home.PictureBookLookAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.PictureBookLook;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.extend.listview.XListView;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

/**
 * 绘本-> 看
 */

public class PictureBookLookFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {

    private RecyclerView rv_list;
    private int page = 1;
    private PictureBookLookAdapter pictureBookLookAdapter;
    /**
     * Created on the first successful response and handed by reference to the adapter, so later
     * pages change what the adapter shows without building a new adapter.
     */
    private ArrayList<PictureBookLook> pictureBookLooks;
    private boolean isPull;
    private int totalpage;
    private XListView xListView;
    private View view;
    private SwipeRefreshLayout srl_refresh;
    private ListViewLoadHelper listViewLoadHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_look_picture_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The helper is created only here, so onResume and loadData depend on onViewCreated having
        // run first.
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // The page goes out as a string; onNext calls getPageNum() again, so the page it checks is
        // whatever the helper holds when the response arrives.
        APIService.getInstance().apis.pictureBookLook(listViewLoadHelper.getPageNum() + "")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<ListResult<PictureBookLook>>() {
                    @Override
                    public void onNext(@NonNull ListResult<PictureBookLook> pictureBookLookListResult) {
                        super.onNext(pictureBookLookListResult);
                        // Only an ack of 1 touches the list; any other value leaves the list and
                        // adapter as they were and just stops the spinner below.
                        if (pictureBookLookListResult.getAck() == 1) {
                            if (pictureBookLooks == null) {
                                pictureBookLooks = new ArrayList<>();
                            } else if (listViewLoadHelper.getPageNum() == 1) {
                                pictureBookLooks.clear();
                            }
                            listViewLoadHelper.setTotalPage(pictureBookLookListResult.getTotalpage());
                            pictureBookLooks.addAll(pictureBookLookListResult.getData());
                            // When the view is recreated, rv_list becomes a new RecyclerView
                            // without an adapter while this field survives, so the else branch
                            // attaches it again before notifying.
                            if (pictureBookLookAdapter == null) {
                                pictureBookLookAdapter = new PictureBookLookAdapter(getContext(), pictureBookLooks);
                                rv_list.setAdapter(pictureBookLookAdapter);
                            } else {
                                if (rv_list.getAdapter() != pictureBookLookAdapter) rv_list.setAdapter(pictureBookLookAdapter);
                                pictureBookLookAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for every ack value so the refresh spinner does not stay on after a
                        // response.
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
        // Called as the helper's listener when no further page is left; 700 is passed as given to
        // the custom toast.
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
