/*
 * Lists the user's purchased items, with pull-to-refresh and an empty-state image. fetchList
 * requests the list each time the activity resumes and on each swipe, and it shows the refresh
 * spinner while the request is pending. A successful result goes to refreshUI, which rebuilds the
 * RecyclerView's adapter. The spinner is stopped on both success and error.
 */
package com.dalnetro.skradio.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.PurchasedListResult;
import com.dalnetro.skradio.data.dto.Commodity;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

import timber.log.Timber;

public class MyPurchasedListActivity extends BaseActivity {

    SwipeRefreshLayout mRefreshLayout;
    RecyclerView purchasedRec;
    ImageView emptyImage;

    private MyPurchasedListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_list);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        purchasedRec = (RecyclerView) findViewById(R.id.rec_purchased_list);
        emptyImage = (ImageView) findViewById(R.id.img_list_empty);
        initToolbar(getString(R.string.my_purchased), false, null);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        // A swipe runs the same request that onResume runs.
        mRefreshLayout.setOnRefreshListener(this::fetchList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded after visiting a detail
        // page.
        fetchList();
    }

    private void refreshUI(ArrayList<Commodity> data) {
        // A new adapter and layout manager are set on each call, replacing the previous ones
        // instead of updating them.
        mAdapter = new MyPurchasedListAdapter(this);
        mAdapter.addAll(data);
        purchasedRec.setLayoutManager(new LinearLayoutManager(this));
        purchasedRec.setAdapter(mAdapter);
        // INVISIBLE, not GONE, keeps the image's layout space; for example, 3 items hide the image
        // and 0 items show it.
        if (data.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchList() {
        // When logged out the request is still made, with userId left as the empty string.
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }
        APIService.getInstance().apis.purchasedList(userId)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> mRefreshLayout.setRefreshing(true))
                .subscribe(new ResponseSubscriber<PurchasedListResult>() {
                    @Override
                    public void onNext(@NonNull PurchasedListResult result) {
                        // Only an ack of 1 changes the screen, and any other ack leaves the
                        // current list as it is; with an ack of 1 but null data, the empty image
                        // is shown without clearing an earlier list. The spinner stops in every
                        // case.
                        if (result.getAck() == 1) {
                            if (result.getData() != null) {
                                refreshUI(result.getData());
                            } else {
                                emptyImage.setVisibility(View.VISIBLE);
                            }
                        }
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        Timber.e(e.getMessage());
                        // Stop the spinner on failure too, since doOnSubscribe started it.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
