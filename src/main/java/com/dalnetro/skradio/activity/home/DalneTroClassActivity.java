/*
 * Shows a three-column grid of entries fetched for the category id `cid` passed in the launching
 * intent, and logs a click analytics event with the intent's title. `onCreate` reads the `title`,
 * `cid` and `version` extras, then sets up the toolbar and grid before starting the request. The
 * response subscriber copies each non-null result into the activity's own list. It then creates
 * the adapter on the first result or notifies it on later ones. The adapter is built with that
 * same list instance, so clearing and refilling it in place is what lets `notifyDataSetChanged`
 * show fresh data.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.DalneTroClassGridAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.DalneTroClass;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.widget.GridSpacingItemDecoration;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public class DalneTroClassActivity extends BaseActivity {

    private ArrayList<DalneTroClass> dalneTroClasses;
    private RecyclerView rv_grid;
    private DalneTroClassGridAdapter dalneTroClassGridAdapter;

    private String cid, version;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before `super.onCreate`, so the flag is already set when the base class's
        // `onCreate` runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_tian_zhen_class);

        String title = getIntent().getStringExtra("title");
        cid = getIntent().getStringExtra("cid");
        version = getIntent().getStringExtra("version");
        initToolbar(title, true, null);
        rv_grid = findViewById(R.id.rv_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rv_grid.setLayoutManager(layoutManager);
        // The span count of 3 matches the layout manager's three columns, and the 10 dp gap is
        // converted to pixels for the current screen density.
        rv_grid.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(this, 10), true));

        // Started only after `rv_grid` has its layout manager, so the adapter can be attached as
        // soon as data arrives.
        dalneTroClassTask();

        //友盟统计
        HashMap<String, String> map = new HashMap<>();
        map.put("点击", title);
        // The event carries the category title under the single key "点击", with a counted value of
        // 1.
        MobclickAgent.onEventValue(ACCSManager.mContext, "click_dalnetro_type", map, 1);

    }



    private void dalneTroClassTask() {
        // `RxSchedulers.compose` sets the threads, and `bindToLifecycle` ties the subscription to
        // this activity's lifecycle, so a late response is not delivered once the activity is
        // gone.
        APIService.getInstance().apis.dalnetroModule(cid)
                .compose(RxSchedulers.compose())
                .compose(this.<ArrayList<DalneTroClass>>bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<ArrayList<DalneTroClass>>(){
                    @Override
                    public void onNext(@NonNull ArrayList<DalneTroClass> dalneTroClasses) {
                        super.onNext(dalneTroClasses);
                        // A null result changes nothing, so any grid already shown stays as it
                        // was.
                        if (dalneTroClasses != null) {
                            if (DalneTroClassActivity.this.dalneTroClasses == null) {
                                DalneTroClassActivity.this.dalneTroClasses = new ArrayList<>();
                            } else {
                                DalneTroClassActivity.this.dalneTroClasses.clear();
                            }
                            // Copies into the field list rather than replacing it, because the
                            // adapter keeps a reference to this exact list.
                            DalneTroClassActivity.this.dalneTroClasses.addAll(dalneTroClasses);
                            // The first non-null response creates and attaches the adapter, and
                            // every later one only refreshes it.
                            if (dalneTroClassGridAdapter == null) {
                                dalneTroClassGridAdapter = new DalneTroClassGridAdapter(DalneTroClassActivity.this, DalneTroClassActivity.this.dalneTroClasses, version);
                                rv_grid.setAdapter(dalneTroClassGridAdapter);
                            } else {
                                dalneTroClassGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }







}
