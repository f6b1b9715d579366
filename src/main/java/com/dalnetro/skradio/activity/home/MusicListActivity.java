/*
 * Lists the music in one category as pages in a RecyclerView with swipe-to-refresh, with paging
 * driven by ListViewLoadHelper. The title, cid and category come from named extras, and the bundle
 * is read again under KEY and VALUE when the title or cid is blank. The helper is asked to load on
 * every onResume. loadData sends a GET for the helper's page, where page 1 replaces the list and
 * later pages append. onCreate also records two analytics events keyed by the title.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.MusicListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.ListDivider;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicListActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {
    private ListViewLoadHelper listViewLoadHelper;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private List<Music> musics;
    private MusicListAdapter musicListAdapter;
    public static final String CID = "cid";
    public static final String CATEGORY = "category";
    public static final String TITLE = "title";
    /**
     * Alternate extra keys: KEY supplies the title and VALUE the category when the TITLE or CID
     * extras are blank.
     */
    public static final String KEY = "key";
    public static final String VALUE = "value";
    private String cid;
    private String category;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_music_list);

        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        title = getIntent().getStringExtra(TITLE);
        cid = getIntent().getStringExtra(CID);
        category = getIntent().getStringExtra(CATEGORY);
        // If either value is blank, all three are read again from the extras bundle, so a category
        // set under CATEGORY is overwritten by whatever VALUE holds, null included.
        if (StringUtils.isBlank(title) || StringUtils.isBlank(cid)) {
            if (getIntent().getExtras() != null) {
                cid = getIntent().getExtras().getString(CID);
                title = getIntent().getExtras().getString(KEY);
                category = getIntent().getExtras().getString(VALUE);
            }
        }
        initToolbar(title, true, null);
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        rv_list.addItemDecoration(new ListDivider(this, 0));
        // Two analytics events, each counting one click with the title as the value. The second
        // uses the ACCSManager context rather than this activity.
        HashMap<String, String> eventMap1 = new HashMap<String, String>();
        eventMap1.put("专辑点击次数", title);
        MobclickAgent.onEventValue(this, "music_zone", eventMap1, 1);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("点击", title);
        MobclickAgent.onEventValue(ACCSManager.mContext, "click_music_type", eventMap, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent now returns the new intent, but cid, title and category are read only in
        // onCreate, so they keep their values from the first intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the first load is
        // started here.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Skips the request while the activity is finishing, so no response arrives for a closing
        // screen.
        if (!isFinishing()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cid", cid);
            // category is added only when Resolve.strIsNotNull accepts it, and the cid key is
            // always sent.
            if (Resolve.strIsNotNull(category)) {
                map.put("category", category);
            }
            map.put("page", listViewLoadHelper.getPageNum() + "");
            map.put("userid", UserManage.getUserManage().getUserId());
            RequestModel.requestGet(Interface.musicListPath, map, new RequestCallback() {
                @Override
                public void onSuccess(String response, int id) {
                    ListResult<Music> listResult = JsonUtil.fromResultList(response, Music.class);
                    // The list is created before the ack check, so the adapter below always
                    // receives a non-null list, even on the first response when it is an error.
                    if (musics == null) {
                        musics = new ArrayList<Music>();
                    }
                    if (listResult.getAck() == 1) {
                        // The total page count is set before the page-1 check so the helper has it
                        // for calling notMore.
                        listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                        // Page 1 replaces the list, and later pages append their items in order.
                        if (listViewLoadHelper.getPageNum() == 1) {
                            musics.clear();
                        }
                        musics.addAll(listResult.getData());
                        srl_refresh.setRefreshing(false);
                    } else {
                        // Hands a non-1 ack to onFail, which stops the spinner and shows the
                        // generic network toast. The data_exception text passed here is not
                        // displayed. The adapter code below still runs after this.
                        onFail(0, 0, getString(R.string.data_exception));
                    }
                    // The adapter is created on the first response of either outcome, with the
                    // title and a fixed label string, and is only notified after that.
                    if (musicListAdapter == null) {
                        musicListAdapter = new MusicListAdapter(musics, MusicListActivity.this, title, "专辑列表跳转");
                        rv_list.setAdapter(musicListAdapter);
                    } else {
                        musicListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int id, int errCode, String errMsg) {
                    srl_refresh.setRefreshing(false);
                    ToastUtil.showShort(getString(R.string.intent_error));
                }
            });
        }
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
