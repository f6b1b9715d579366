/*
 * Shows a category's content in a RecyclerView. The title and numeric type come from the Intent,
 * and the type is sent to the home-module API. The response fills a list of row groups and a
 * parallel list of titles. Both lists are created once and cleared on later responses, so the
 * adapter built on the first response keeps the same objects and only needs notifyDataSetChanged.
 * Opening the screen also logs an analytics click event that carries the title.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.HomeTypeListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.Type;
import com.dalnetro.skradio.data.result.HomeTypeResult;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeTypeActivity extends BaseActivity {


    private HomeTypeListAdapter homeTypeListAdapter;
    private RecyclerView rv_list;
    private String title;
    private ArrayList<String> titles;
    private int type;
    /**
     * The outer list holds one inner list of Type items for each group in the response data.
     */
    private ArrayList<ArrayList<Type>> typeList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_type);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is missing; it is sent as a decimal string, e.g. 5 becomes
        // "5".
        type = getIntent().getIntExtra("type", 0);

        initToolbar(title, true, null);
        // The adapter is attached only when the response reaches onNext, not here.
        typeTask();


        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("点击", title);
        // Logs "click_home_music_type" with the title as the value under the "点击" key.
        MobclickAgent.onEventValue(ACCSManager.mContext, "click_home_music_type", eventMap, 1);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
    }

    private void typeTask() {
        APIService.getInstance().apis.homeModule(Integer.toString(type))
                .compose(RxSchedulers.compose())
                .compose(this.bindToLifecycle())
                .doOnSubscribe((Disposable disposable) -> {}).subscribe(new ResponseSubscriber<HomeTypeResult>() {
                                                                 @Override
                                                                 public void onNext(@NonNull HomeTypeResult homeTypeResult) {
                                                                     super.onNext(homeTypeResult);
                                                                     // A null result leaves the lists and the adapter
                                                                     // untouched.
                                                                     if (homeTypeResult != null) {
                                                                         if (typeList == null) {
                                                                             typeList = new ArrayList<>();
                                                                         } else {
                                                                             typeList.clear();
                                                                         }
                                                                         typeList.addAll(homeTypeResult.getData());
                                                                         if (titles == null) {
                                                                             titles = new ArrayList<>();
                                                                         } else {
                                                                             titles.clear();
                                                                         }
                                                                         titles.addAll(homeTypeResult.getTitle());
                                                                         if (homeTypeListAdapter == null) {
                                                                             // The description is passed only when the adapter is
                                                                             // built, so later responses refresh the lists in
                                                                             // place but not the description.
                                                                             homeTypeListAdapter = new HomeTypeListAdapter(HomeTypeActivity.this, typeList, titles, type, homeTypeResult.getDesc());
                                                                             rv_list.setAdapter(homeTypeListAdapter);
                                                                         } else {
                                                                             homeTypeListAdapter.notifyDataSetChanged();
                                                                         }
                                                                     }

                                                                 }
                                                             }
        );
    }


}
