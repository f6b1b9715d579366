/*
 * Shows a paged list of audio items fetched for one user id and type, and plays or pauses an item
 * when its row is tapped, through a bound MediaService. `init` builds the toolbar, adapter and
 * `ListViewLoadHelper`, which this activity serves as `loadData`/`notMore` listener. `onStart`
 * binds the service, and `onServiceConnected` stores the binder and registers this activity for
 * media events. Playback callbacks, `FmStatusCallback` and each finished page load all call
 * `mAdapter.notifyPlayStatus` with the playing item's rid, or an empty string on pause, so the
 * highlighted row follows playback.
 */
package com.dalnetro.skradio.activity.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.ViewPointMoreAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.ListDivider;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPointMoreActivity extends BaseActivity implements OnMediaChangeListener, ListViewLoadHelper.LoadDataListener {

    private String userId;
    /**
     * Replaced by each successful parse, so it holds only the most recent page, not the whole list
     * shown.
     */
    private ArrayList<Music> moreMusics;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView playListRec;
    private ViewPointMoreAdapter mAdapter;
    private String title, type;
    /**
     * Null until `onServiceConnected` runs, which is why every use below checks it first.
     */
    public MediaService.MediaBinder mMediaBinder;
    private ListViewLoadHelper listViewLoadHelper;

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MediaService.class);
        // Binding is asynchronous, so on the first start the binder is still null and the check
        // below is skipped; the binding is only released in `onDestroy`.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Only a binder kept from an earlier connection reaches this branch, re-applying the
        // highlight when the activity comes back into view.
        if (mMediaBinder != null) {
            if (mMediaBinder.isPlaying() & mMediaBinder.getMusic() != null) {
                mAdapter.notifyPlayStatus(mMediaBinder.getMusic().getRid());
            }
        }
    }

    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The listener is removed here and in onDestroy. It stays registered while the
            // activity is merely stopped.
            if (mMediaBinder != null) {
                // The listener is registered again in `onServiceConnected` when the service
                // reconnects.
                mMediaBinder.removeOnMediaChangeListener(ViewPointMoreActivity.this);
            }
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            // The cast relies on the service handing back its `MediaBinder` from binding.
            mMediaBinder = (MediaService.MediaBinder) binder;
            mMediaBinder.addOnMediaChangeListener(ViewPointMoreActivity.this);
        }
    };

    @Override
    public int returnContentId() {
        return R.layout.activity_view_point_more;
    }

    @Override
    public void find() {
        refreshLayout = findViewById(R.id.srf_refresh);
        playListRec = findViewById(R.id.rec_play_list);
    }

    //点击返回
    private void back() {
        // The analytics event is sent for both the toolbar arrow and the hardware back key, since
        // both route here before `finish()`.
        HashMap<String, String> eventMap1 = new HashMap<>();
        eventMap1.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "viewpoint", eventMap1, 1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling never runs and only
        // `back()` closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // The title goes to the toolbar; `type` and `userId` are sent as request parameters in
        // `loadData`.
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("userId");
        initToolbar(title, true, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                //点击返回
                back();
            }
        });
        mAdapter = new ViewPointMoreAdapter(this);
        // Row taps come back through this callback, which drives the media binder.
        mAdapter.setCallBack(new FmStatusCallback());
        playListRec.setLayoutManager(new LinearLayoutManager(this));
        playListRec.addItemDecoration(new ListDivider(this, 0));
        playListRec.setAdapter(mAdapter);
        //下拉刷新
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        // Passing this activity as listener ties the helper to `loadData` and `notMore` below.
        listViewLoadHelper = new ListViewLoadHelper(playListRec, refreshLayout, this);
    }

    @Override
    protected void onDestroy() {
        // Releases the listener and the binding made in onStart, before the base class tears down.
        if (mMediaBinder != null) {
            // Unregister before unbinding so the service does not keep calling back into a
            // destroyed activity.
            mMediaBinder.removeOnMediaChangeListener(this);
        }
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public void onMediaPlay() {
        // Reads the rid from the binder's current music, so the highlight goes to whatever is
        // actually playing, not necessarily a row from this list.
        if (mMediaBinder != null && mMediaBinder.getMusic() != null) {
            mAdapter.notifyPlayStatus(mMediaBinder.getMusic().getRid());
        }
    }

    @Override
    public void onMediaPause() {
        // The same empty string `FmStatusCallback` sends when it pauses the current item.
        mAdapter.notifyPlayStatus("");
    }

    /**
     * Stop, completion and the callbacks below leave the highlight as it was.
     */
    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaCompletion() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onStopTime() {

    }

    @Override
    public void onCollection() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("type", type);
        // The page number comes from the helper; page 1 is the first request.
        map.put("page", "" + listViewLoadHelper.getPageNum());
        RequestModel.requestPost(Interface.getNewHomeMoreMusicPath(), map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Any `ack` other than 1, like a JSON error, is routed to `onFail` with the
                    // `data_exception` message.
                    if (jsonObject.getInt("ack") == 1) {
                        moreMusics = new Gson().fromJson(jsonObject.getString("viewpointFM"), new TypeToken<List<Music>>() {
                        }.getType());
                        if (moreMusics != null && moreMusics.size() > 0) {
                            // The total page count grows by one for each non-empty page and stays
                            // put when a page comes back empty.
                            listViewLoadHelper.setTotalPage(listViewLoadHelper.getTotalPage() + 1);
                        }
                        // The second argument is true only for page 1, so the adapter can tell a
                        // first page from a later one.
                        mAdapter.refresh(moreMusics, listViewLoadHelper.getPageNum() == 1);
                        // Rows were just refreshed, so the playing item's highlight is applied
                        // again.
                        if (mMediaBinder != null) {
                            if (mMediaBinder.isPlaying() & mMediaBinder.getMusic() != null) {
                                mAdapter.notifyPlayStatus(mMediaBinder.getMusic().getRid());
                            }
                        }
                    } else {
                        //返回失败
                        onFail(id, 0, getString(R.string.data_exception));
                    }
                } catch (JSONException e) {
                    onFail(id, 0, getString(R.string.data_exception));
                }
                // Stops the spinner on every path through `onSuccess`, including the ones that
                // already went through `onFail`.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                refreshLayout.setRefreshing(false);
                ToastUtil.showShort(ViewPointMoreActivity.this, errMsg);
            }
        });
    }

    /**
     * Handles row taps: toggles the item already loaded in the binder, or replaces the binder's
     * queue with the tapped item.
     */
    private class FmStatusCallback implements ViewPointMoreAdapter.StatusCallBack {

        @Override
        public void playMusic(Music music) {
            if (mMediaBinder != null) {
                // Same rid as the binder's current music: toggle between pause and start without
                // reloading.
                if (mMediaBinder.getMusic() != null && music.getRid().equals(mMediaBinder.getMusic().getRid())) {
                    if (mMediaBinder.isPlaying()) {
                        mMediaBinder.pause();
                        mAdapter.notifyPlayStatus("");
                    } else {
                        mMediaBinder.start();
                        mAdapter.notifyPlayStatus(music.getRid());
                    }
                } else {
                    // A different item: stop the current one, load a one-item list and play index
                    // 0, so the queue never holds the rest of this page.
                    mMediaBinder.stop();
                    List<Music> list = new ArrayList<>();
                    list.add(music);
                    mMediaBinder.setData(list, 0);
                    mMediaBinder.play(0);
                    mAdapter.notifyPlayStatus(music.getRid());
                }
            }
        }
    }

    @Override
    public void notMore() {
        // Shows the `not_more` message for 700.
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
