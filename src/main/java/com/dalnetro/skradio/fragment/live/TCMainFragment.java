/*
 * Shows one list that merges live-banner reservations with live pushers, loaded by two POST
 * requests issued back to back into a single adapter. It also offers a floating button that fans
 * out two shortcuts, one for recording a short video and one for starting a live broadcast.
 * ListViewLoadHelper drives paging and refresh through loadData and notMore. Each loadData fires
 * both requests, and the callback that finishes second calls handleData, with isRefreshComplete
 * acting as a two-step latch. switchBtn opens and closes the shortcut menu; its animators are
 * built lazily and replayed in reverse. The exit broadcast is listened for only between onResume
 * and onPause.
 */
package com.dalnetro.skradio.fragment.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import anet.channel.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.LiveActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.evnora.record.VideoRecordActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollator.base.TCUtils;
import com.sollator.logic.TCLiveInfo;
import com.sollator.logic.TCLiveListAdapter;
import com.sollator.ui.TCPublishSettingActivity;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TCMainFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {
    private SwipeRefreshLayout srl_refresh;
    private RequestModel requestModel = new RequestModel();
    /**
     * Banner reservations from the first request. The list is created on the first callback and
     * afterwards only cleared and refilled, because the adapter keeps this same list reference.
     */
    private ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos;
    /**
     * Pusher rows from the paged second request. Page 1 replaces the contents and later pages
     * append. Like the banner list, it is never reassigned once the adapter holds it.
     */
    private ArrayList<TCLiveInfo> tcLiveInfos;
    //是否请求完成
    private boolean isRefreshComplete;
    private RecyclerView rv_list;

    private ListViewLoadHelper listViewLoadHelper;
    private TCLiveListAdapter tcLiveListAdapter;

    private LocalBroadcastManager mLocalBroadcatManager;//本地广播管理类


    private PermissionHelper permissionHelper;
    private BroadcastReceiver mExitBroadcastReceiver;

    /**
     * A Handler bound to the thread that constructs the fragment. The pusher-list callbacks post
     * their work through it before touching the list and views.
     */
    private Handler handler = new Handler();

    private FloatingActionButton fab_release;
    private ImageView iv_release_video;
    //动画memuFab按钮
    private ObjectAnimator objectAnimator;
    private ObjectAnimator videoAnimator;
    private ObjectAnimator liveAnimator;

    /**
     * These property holders are created on the first open from the icons' measured widths and
     * then reused, so later layout changes do not move the fanned-out positions.
     */
    private PropertyValuesHolder alpha;
    private PropertyValuesHolder rotation;
    private PropertyValuesHolder videoTranX;
    private PropertyValuesHolder videoTranY;
    private PropertyValuesHolder liveTranX;
    private PropertyValuesHolder liveTranY;

    /**
     * True while the two shortcut icons are fanned out. switchBtn flips it, and both the touch
     * listener and the shortcut clicks read it to collapse the menu first.
     */
    private boolean isShow;
    private ImageView iv_release_live;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tc_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        srl_refresh.setColorSchemeResources(R.color.main_color);
        fab_release = (FloatingActionButton) view.findViewById(R.id.fab_release);
        iv_release_video = (ImageView) view.findViewById(R.id.iv_release_video);
        iv_release_live = (ImageView) view.findViewById(R.id.iv_release_live);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);

        mLocalBroadcatManager = LocalBroadcastManager.getInstance(getContext());
        //登录帐号在其他设备登录的广播
        mExitBroadcastReceiver = new ExitBroadcastRecevier();


        permissionHelper = new PermissionHelper(this);

        // The floating button only toggles the menu. Both shortcut icons share one listener that
        // branches on the view id.
        fab_release.setOnClickListener(noDoubleClickListener1);
        iv_release_video.setOnClickListener(noDoubleClickListener2);
        iv_release_live.setOnClickListener(noDoubleClickListener2);

        // LiveFragment's tab puts this list in the old main screen, which is no LiveActivity.
        if (getActivity() instanceof LiveActivity) ((LiveActivity) getActivity()).registerMyOnTouchListener(onTouchListener);

    }

    /**
     * Any touch reported by LiveActivity closes an open menu. The listener always returns false.
     */
    private LiveActivity.MyOnTouchListener onTouchListener = new LiveActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            if (isShow) {
                switchBtn();
            }
            return false;
        }
    };

    private void switchBtn() {
        if (isShow) {
            // The GONE listeners are attached only for the closing run, so each icon hides once
            // its reverse animation ends. They are removed again before the next open; otherwise
            // the forward animation's end would hide the icons it had just shown.
            videoAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iv_release_video.setVisibility(View.GONE);
                }
            });
            liveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iv_release_live.setVisibility(View.GONE);
                }
            });
            videoAnimator.reverse();
            liveAnimator.reverse();
            // The button's 45 degree rotation reverses together with the two icons.
            objectAnimator.reverse();

            isShow = false;
        } else {
            if (videoTranX == null) {
                // The offsets use integer division on the width. For a 100 px icon, the video
                // shortcut moves to (-33, -80) and the live shortcut to (-100, 20), relative to
                // their layout positions.
                videoTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_video.getWidth() / 3);
            }
            if (videoTranY == null) {
                videoTranY = PropertyValuesHolder.ofFloat("translationY", -iv_release_video.getWidth() * 4 / 5);
            }
            if (alpha == null) {
                // One alpha holder, fading from 0 to 1, is shared by both icon animators.
                alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            }
            if (liveTranX == null) {
                liveTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_live.getWidth());
            }
            if (liveTranY == null) {
                liveTranY = PropertyValuesHolder.ofFloat("translationY", iv_release_live.getWidth() / 5);
            }
            if (rotation == null) {
                rotation = PropertyValuesHolder.ofFloat("rotation", 45f);
            }


            // The icons are made visible before starting so the fade-in is seen. Closing sets them
            // GONE only after the reverse ends.
            iv_release_video.setVisibility(View.VISIBLE);
            iv_release_live.setVisibility(View.VISIBLE);
            if (videoAnimator == null) {
                videoAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_video, videoTranX, videoTranY, alpha).setDuration(500);
            } else {
                videoAnimator.removeAllListeners();
            }
            if (liveAnimator == null) {
                liveAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_live, liveTranX, liveTranY, alpha).setDuration(500);
            } else {
                liveAnimator.removeAllListeners();
            }
            if (objectAnimator == null) {
                // The button animator never gets listeners, so it is created once and never
                // cleared.
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(fab_release, rotation).setDuration(500);
            }
            videoAnimator.start();
            liveAnimator.start();
            objectAnimator.start();
            isShow = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();

        // The exit receiver is registered only while the fragment is resumed and is removed in
        // onPause, so the kick-out dialog is shown only for a resumed fragment.
        mLocalBroadcatManager.registerReceiver(mExitBroadcastReceiver, new IntentFilter("EXIT_APP"));
    }

    @Override
    public void onPause() {
        super.onPause();
        mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
    }

    /**
     * 权限请求结果交给 PermissionHelper 处理
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 请求码结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same listener instance that onViewCreated registered, so the activity stops
        // forwarding touches once this view is gone.
        if (getActivity() instanceof LiveActivity) ((LiveActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again hands control back to the helper, just as onResume does.
            listViewLoadHelper.resumeLoad();
        }
    }

    @Override
    public void loadData() {
        // Resets the two-request latch: the first callback to finish only sets the flag, and the
        // second calls handleData. For example, banner success plus pusher failure shows the
        // banners with an empty pusher list once both requests have returned.
        isRefreshComplete = false;
        HashMap<String, String> map = new HashMap<>();
        // Logged-out users send an empty map.
        if (UserManage.getUserManage().isLogin()) {
            map.put("phone", UserManage.getUserManage().getUser().getPhone());
            map.put("userid", UserManage.getUserManage().getUser().getUserid());
        }
        requestModel.requestPost(Interface.LIVE_BANNER_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                // The banner list is rebuilt from scratch on every load, whatever the page. An ack
                // other than 1 leaves it empty.
                if (liveReservationInfos == null) {
                    liveReservationInfos = new ArrayList<>();
                } else {
                    liveReservationInfos.clear();
                }
                LiveReservationInfoList liveReservationInfoList = new Gson().fromJson(response, LiveReservationInfoList.class);
                //请求成功
                if (liveReservationInfoList.getAck() == 1) {
                    if (liveReservationInfoList.getData() != null) {
                        liveReservationInfos.addAll(liveReservationInfoList.getData());
                    }
                }
                if (isRefreshComplete) {
                    handleData();
                } else {
                    isRefreshComplete = true;
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // A failure still counts toward the latch, so the list is shown once the other
                // request returns.
                ToastUtil.showShort(getContext(), errMsg);
                if (liveReservationInfos == null) {
                    liveReservationInfos = new ArrayList<>();
                } else {
                    liveReservationInfos.clear();
                }
                if (isRefreshComplete) {
                    handleData();
                } else {
                    isRefreshComplete = true;
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty user id is sent as 0, and a logged-out phone as the string "0". Only pageno
            // varies between pages; the other fields are fixed.
            jsonObject.put("userid", UserManage.getUserManage().getUserId().equals("") ? 0 : Integer.parseInt(UserManage.getUserManage().getUserId()));
            jsonObject.put("phone", UserManage.getUserManage().isLogin() ? UserManage.getUserManage().getUser().getPhone() : "0");
            jsonObject.put("flag", 3);
            jsonObject.put("pageno", listViewLoadHelper.getPageNum());
            jsonObject.put("pagesize", 20);
            jsonObject.put("Action", "FetchList");
        } catch (JSONException e) {
        }
        // The server base comes from the skradio.server system property, with a built-in fallback
        // when it is unset.
        requestModel.requestPostBody(System.getProperty("skradio.server", "http://api.sample.example") + "/sollator/interface.php", jsonObject, new RequestCallback() {
            @Override
            public void onSuccess(String responses, int id) {
                // The work is posted to the handler so the list and views change on the handler's
                // thread.
                handler.post(() -> {
                    if (tcLiveInfos == null) {
                        tcLiveInfos = new ArrayList<>();
                    }
                    if (StringUtils.isNotBlank(responses)) {
                        try {
                            JSONObject responseJson = new JSONObject(responses);
                            JSONObject returnData = responseJson.getJSONObject("returnData");
                            listViewLoadHelper.setTotalPage(returnData.getInt("totalcount"));
                            Type type = new TypeToken<ArrayList<TCLiveInfo>>() {
                            }.getType();
                            // Page 1 replaces the rows and later pages append. With pagesize 20,
                            // page 2 brings the list from 20 rows to at most 40.
                            if (listViewLoadHelper.getPageNum() == 1) {
                                tcLiveInfos.clear();
                            }
                            tcLiveInfos.addAll((Collection<TCLiveInfo>) new Gson().fromJson(returnData.getJSONArray("pusherlist").toString(), type));
                            if (isRefreshComplete) {
                                handleData();
                            } else {
                                isRefreshComplete = true;
                            }
                        } catch (Exception e) {
                            // A parse error, like a blank body, is treated as a request failure.
                            // That path clears the pusher rows and still advances the latch.
                            onFail(0, 0, getString(R.string.data_exception));
                        }
                    } else {
                        onFail(0, 0, getString(R.string.data_exception));
                    }
                });
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // A failure clears the pusher rows even when paging past page 1.
                handler.post(() -> {
                    if (tcLiveInfos == null) {
                        tcLiveInfos = new ArrayList<>();
                    } else {
                        tcLiveInfos.clear();
                    }
                    ToastUtil.showShort(getContext(), errMsg);
                    if (isRefreshComplete) {
                        handleData();
                    } else {
                        isRefreshComplete = true;
                    }
                });
            }
        });
    }

    /**
     * Runs only after both callbacks have run, and each callback creates its list first, so the
     * adapter is built with two non-null lists. Afterwards notifyDataSetChanged is enough, because
     * the same list objects are mutated in place. It also ends the pull-to-refresh spinner.
     */
    private void handleData() {
        if (tcLiveListAdapter == null) {
            tcLiveListAdapter = new TCLiveListAdapter(getActivity(), liveReservationInfos, tcLiveInfos);
            rv_list.setAdapter(tcLiveListAdapter);
        } else {
            tcLiveListAdapter.notifyDataSetChanged();
        }
        srl_refresh.setRefreshing(false);
    }


    /**
     * 没有更多数据
     */
    @Override
    public void notMore() {
        // Called by ListViewLoadHelper when no further page is available. Shows a custom toast
        // with a 700 duration.
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the current page whenever request 100 returns with any result other than
        // RESULT_CANCELED.
        if (100 == requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
            } else {
                loadData();
            }
        } else {
            if (data != null) {
                if (100 == requestCode) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                    } else {
                        loadData();
                    }
                }
            }
        }
    }

    public class ExitBroadcastRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the EXIT_APP action, the same one the receiver is registered for, opens the
            // kick-out dialog.
            if (intent.getAction().equals("EXIT_APP")) {
                onReceiveExitMsg();
            }
        }
    }


    public void onReceiveExitMsg() {
        TCUtils.showKickOutDialog(getActivity());
    }

    private NoDoubleClickListener noDoubleClickListener1 = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.fab_release:
                    switchBtn();
                    break;
            }
        }
    };
    private NoDoubleClickListener noDoubleClickListener2 = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.iv_release_video:
                    // An open menu is collapsed before acting on either shortcut.
                    if (isShow) switchBtn();
                    // Logged-out users go straight to login without a permission prompt. After the
                    // grant, login is checked again and a bound phone is also required; otherwise
                    // the user is sent to the phone-binding screen.
                    if (UserManage.getUserManage().isLogin()) {//是否登录
                        // Camera and microphone are requested together. A denial only shows a
                        // toast.
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint), new PermissionHelper.PermissionListener() {
                            @Override
                            public void doAfterGrand(String... permission) {
                                if (UserManage.getUserManage().isLogin()) {//是否登录
                                    if (UserManage.getUserManage().isBindPhone()) {//是否绑定了手机
                                        Intent intent = new Intent(getContext(), VideoRecordActivity.class);
                                        startActivity(intent);
                                        HashMap<String, String> eventMap = new HashMap<>();
                                        eventMap.put("操作", "点击拍摄短视频");
                                        // Records one shoot_short_video analytics event each time
                                        // the recorder is launched.
                                        MobclickAgent.onEventValue(getActivity(), "shoot_short_video", eventMap, 1);
                                    } else {
                                        ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                                        Intent intent = new Intent(getContext(), WeChatRegisterActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.showCenter(getContext(), R.string.please_login);
                                    startActivity(new Intent(getContext(), MsgLoginActivity.class));
                                }
                            }

                            @Override
                            public void doAfterDenied(String... permission) {
                                ToastUtil.showShort(getContext(), R.string.lack_permission);
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    } else {
                        startActivity(new Intent(getActivity(), MsgLoginActivity.class));
                    }
                    break;
                case R.id.iv_release_live:
                    if (isShow) switchBtn();
                    // Playback is asked to pause through an app-wide broadcast before the login
                    // check, so the pause happens even when the user is then sent to login.
                    getActivity().sendBroadcast(new Intent("media_pause_action"));//通知暂停媒体播放
                    if (UserManage.getUserManage().isLogin()) {//是否登录
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint), new PermissionHelper.PermissionListener() {
                            @Override
                            public void doAfterGrand(String... permission) {
                                if (UserManage.getUserManage().isLogin()) {//是否登录
                                    if (UserManage.getUserManage().isBindPhone()) {//是否绑定了手机
                                        startActivity(new Intent(getContext(), TCPublishSettingActivity.class));//直播发布
                                    } else {
                                        ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                                        Intent intent = new Intent(getContext(), WeChatRegisterActivity.class);
                                        startActivity(intent);
                                    }
                                } else {
                                    ToastUtil.showCenter(getContext(), R.string.please_login);
                                    startActivity(new Intent(getContext(), MsgLoginActivity.class));
                                }
                            }

                            @Override
                            public void doAfterDenied(String... permission) {
                                ToastUtil.showShort(getContext(), R.string.lack_permission);
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    } else {
                        intent = new Intent(getContext(), MsgLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}
