/*
 * Lists today's hot-play music in a paged, pull-to-refresh RecyclerView. ListViewLoadHelper drives
 * the paging: it calls loadData for the current page and notMore when no pages remain, and
 * onResume restarts it. Each response writes into one shared list, which is cleared when page 1
 * comes back. The adapter is created on the first response and only notified after that. The
 * toolbar back button and the hardware back key both go through back(), which logs an analytics
 * event before finishing.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.MusicListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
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

/**
 * 今日热播音乐界面
 */
public class HomeMoreMusicActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener{

    /**
     * Created in init after the views exist, since it is given the RecyclerView and the refresh
     * layout.
     */
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Created lazily by the first response and then reused, so the adapter keeps holding the same
     * list instance.
     */
    private List<Music> moreMusics;
    private MusicListAdapter musicListAdapter;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;

    @Override
    public int returnContentId() {
        return R.layout.activity_home_more_music;
    }

    @Override
    public void find() {

    }

    /**
     * Sends a "hot_play" event with value 1 through Umeng analytics, then closes the activity.
     */
    private void back(){

        HashMap<String, String> eventMap1 = new HashMap<>();
        eventMap1.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "hot_play", eventMap1, 1);

        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Consumes the back key so that the analytics call in back() runs; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.today_hot_play),true,new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });
        // Must run first, because the helper below receives rv_list and srl_refresh, which are
        // null until then.
        initView();
        listViewLoadHelper = new ListViewLoadHelper(rv_list,srl_refresh, HomeMoreMusicActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads each time the screen becomes visible, including the first time it is shown after
        // init.
        listViewLoadHelper.resumeLoad();
    }

    private void initView(){
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        rv_list.setLayoutManager(new LinearLayoutManager(HomeMoreMusicActivity.this));
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(HomeMoreMusicActivity.this, R.color.main_color));
        rv_list.addItemDecoration(new ListDivider(HomeMoreMusicActivity.this,0));
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", UserManage.getUserManage().getUserId());
        map.put("type", "3");  //3:热播更多
        // The page number comes from the helper as text, e.g. "1" for the first request.
        map.put("page", listViewLoadHelper.getPageNum() + "");
        RequestModel.requestPost(Interface.getNewHomeMoreMusicPath(), map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<Music> listResult = JsonUtil.fromResultList(response, Music.class);
                if (moreMusics == null){
                    moreMusics = new ArrayList<>();
                }
                // On ack 1 the helper learns the total page count. Page 1 replaces the list and
                // later pages append, so page 2's items follow page 1's.
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1) {
                        moreMusics.clear();
                    }
                    moreMusics.addAll(listResult.getData());
                    srl_refresh.setRefreshing(false);
                } else {
                    // A non-1 ack reuses the failure path to stop the spinner and show a
                    // data-error toast. It then still goes on to set or refresh the adapter.
                    onFail(0, 0, getString(R.string.data_exception));
                }
                // The first response builds the adapter on the shared list; later responses only
                // notify it, since the same list object is reused.
                if (musicListAdapter == null) {
                    musicListAdapter = new MusicListAdapter(moreMusics,HomeMoreMusicActivity.this,
                            getString(R.string.today_hot_play),"更多音乐跳转");
                    rv_list.setAdapter(musicListAdapter);
                }else {
                    musicListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                srl_refresh.setRefreshing(false);
                ToastUtil.showShort(HomeMoreMusicActivity.this, errMsg);
            }
        });
    }

    @Override
    public void notMore() {
        // Shown with 700 as the duration argument when the helper reports no further pages.
        ToastUtil.showCustomToast(R.string.not_more,700);
    }
}
