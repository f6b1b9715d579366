/*
 * Shows a paged ranking of anchors in a list with pull-to-refresh, under a toolbar titled with the
 * gold_anchor string. ListViewLoadHelper gets the list, the refresh view and this activity as its
 * listener. loadData fetches the page number the helper reports, clears the rows on page 1 and
 * appends them otherwise, and notMore shows a short toast. Each creation of the activity also
 * records one Umeng analytics event under the "anchor" id.
 */
package com.dalnetro.skradio.activity.anchor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.anchor.AnchorRankListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.AnchorListInfo;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

public class AnchorRankActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private ListViewLoadHelper listViewLoadHelper;
    private ArrayList<AnchorListInfo.AnchorInfo> anchorInfos;
    private AnchorRankListAdapter anchorRankListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when BaseActivity's onCreate
        // runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_rank);
        initToolbar(getString(R.string.gold_anchor), false, null);
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);

        // The map holds one entry whose key and value are the same label; onEventValue records it
        // with value 1 on each creation, using ACCSManager.mContext as the context.
        HashMap<String, String> eventMap1 = new HashMap<>();
        eventMap1.put("进入主播排行榜次数", "进入主播排行榜次数");
        MobclickAgent.onEventValue(ACCSManager.mContext, "anchor", eventMap1, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is handed to the helper on every resume.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Only the page number is sent, as a string; unlike the profile screen, no user id is
        // passed.
        APIService.getInstance().apis.anchorRank(listViewLoadHelper.getPageNum() + "")
                .compose(RxSchedulers.compose()).compose(bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {

                    }
                }).subscribe(new ResponseSubscriber<AnchorListInfo>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull AnchorListInfo anchorListInfo) {
                super.onNext(anchorListInfo);
                // Created on the first response, even one whose ack is not 1, and reused
                // afterwards.
                if (anchorInfos == null) {
                    anchorInfos = new ArrayList<>();
                }
                // On ack 1 the total page count goes to the helper, page 1 clears so a refresh
                // replaces the rows, and later pages append (two pages of 10 give 20 rows); the
                // adapter is made once over anchorInfos and then only notified.
                if (anchorListInfo.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(anchorListInfo.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1) {
                        anchorInfos.clear();
                    }
                    anchorInfos.addAll(anchorListInfo.getData());
                    if (anchorRankListAdapter == null) {
                        anchorRankListAdapter = new AnchorRankListAdapter(AnchorRankActivity.this, anchorInfos);
                        rv_list.setAdapter(anchorRankListAdapter);
                    } else {
                        anchorRankListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other ack shows the not-data toast and leaves the current rows
                    // untouched.
                    ToastUtil.showShort(R.string.not_data);
                }
                // The spinner is stopped for every delivered response, and in onError as well.
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        // Shows the not-more message for 700 ms.
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
