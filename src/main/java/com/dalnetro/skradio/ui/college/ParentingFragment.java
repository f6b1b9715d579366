/*
 * Shows the parenting home feed as a paged list with pull-to-refresh and scroll-to-bottom loading.
 * It also has a floating button that fans out two shortcuts, one for recording a short video and
 * one for starting a live broadcast. onViewCreated wires the views and listeners and starts the
 * first load; refreshData fetches the current page and passes results to updateUI, which creates
 * the adapter once and refreshes it afterwards. The page, totalPage, isLoading and requestSeq
 * fields are shared by the scroll listener, the refresh listener and the response callbacks.
 * switchBtn toggles the shortcut menu; MainActivity touches, onPause and the shortcut clicks all
 * collapse it when it is open.
 */
package com.dalnetro.skradio.ui.college;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.my.BindPhoneNumActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.ParentCollegeResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.evnora.record.VideoRecordActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollator.ui.TCPublishSettingActivity;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;

/**
 * 育儿-首页
 */
public class ParentingFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView parentCollegeList;
    /**
     * Kept as a field, so it outlives onDestroyView; a recreated view reattaches it in
     * onViewCreated instead of waiting for a new response.
     */
    private ParentingAdapter adapter;
    /**
     * page is the 1-based page last requested; totalPage is taken from each response's getLivepage
     * and caps scroll loading.
     */
    private int page = 1, totalPage = 1;
    /**
     * True from the start of refreshData until the current request finishes, so the scroll
     * listener does not start a second page load meanwhile.
     */
    private boolean isLoading;
    /**
     * Incremented for every request; callbacks compare against it so only the newest request's
     * response or error touches the UI and the paging state.
     */
    private int requestSeq;

    private FloatingActionButton fab_release;
    private ImageView iv_release_video, iv_release_live;
    /**
     * True while the video and live shortcuts are expanded; it is only set after the animators
     * exist, so the collapse branch of switchBtn can always use them.
     */
    private boolean isShow;

    private ObjectAnimator videoAnimator, liveAnimator, objectAnimator;
    /**
     * Built once on the first expand and reused, so the offsets come from the icon widths measured
     * at that moment.
     */
    private PropertyValuesHolder videoTranX, videoTranY, alpha, liveTranX, liveTranY, rotation;
    private PermissionHelper permissionHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parenting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        parentCollegeList = (RecyclerView) view.findViewById(R.id.rec_parent_college);
        // On a recreated view the retained adapter is attached directly; on first creation it is
        // attached in updateUI after the first response.
        if (adapter != null) {
            parentCollegeList.setLayoutManager(new LinearLayoutManager(getActivity()));
            parentCollegeList.setAdapter(adapter);
        }
        fab_release = (FloatingActionButton) view.findViewById(R.id.fab_release);
        iv_release_video = (ImageView) view.findViewById(R.id.iv_release_video);
        iv_release_live = (ImageView) view.findViewById(R.id.iv_release_live);
        fab_release.setOnClickListener(noDoubleClickListener1);
        iv_release_video.setOnClickListener(noDoubleClickListener2);
        iv_release_live.setOnClickListener(noDoubleClickListener2);
        // Permission results reach this helper through onRequestPermissionsResult. The host
        // activity is cast to MainActivity to register the touch listener, which onDestroyView
        // removes again.
        permissionHelper = new PermissionHelper(this);
        ((MainActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        refreshLayout.setOnRefreshListener(() -> {
            // Pull-to-refresh restarts from page 1; any load still in flight is superseded through
            // requestSeq.
            page = 1;
            refreshData();
        });
        //RecycleView滑动监听
        parentCollegeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom check runs only once scrolling settles. Example: range 2000, extent
                // 800 and offset 1200 give 800+1200 >= 2000, so the list is at its end; an offset
                // of 1100 would not trigger a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                            >= recyclerView.computeVerticalScrollRange() && !isLoading) {  //判断为最底部,并且不是在加载
                        // With page 2 and totalPage 3 this loads page 3; at page 3 it only shows
                        // the no-more toast.
                        if (page < totalPage) {  //判断是否超过最大数
                            page++;
                            refreshData();
                        } else {
                            notMore();
                        }
                    }
                }
            }
        });
        // setRefreshing does not fire the refresh listener, so the spinner is shown here and
        // refreshData is called directly.
        refreshLayout.setRefreshing(true);
        refreshData();
    }

    private void refreshData() {
        isLoading = true;
        // Each call takes a new sequence number. A later call, such as pull-to-refresh while page
        // 3 is loading, makes the earlier call's callbacks return early.
        final int seq = ++requestSeq;
        // The page number is sent as a string.
        APIService.getInstance().apis
                .getParenting(page + "")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<ParentCollegeResult>() {
                    @Override
                    public void onNext(@NonNull ParentCollegeResult result) {
                        // Stale responses are dropped without clearing isLoading, because the
                        // newer request still owns it.
                        if (seq != requestSeq) {
                            return;
                        }
                        updateUI(result);
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (seq != requestSeq) {
                            return;
                        }
                        // Rolls page back so the next scroll to the bottom retries the same page;
                        // page 1 stays 1. Stale errors return above, so they cannot undo a
                        // pull-to-refresh reset.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                });
    }

    private void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 500);
    }

    private void updateUI(ParentCollegeResult data) {
        // totalPage is replaced on every response, so a later page can change the limit.
        totalPage = data.getLivepage();
        // The first result creates the adapter with its data and attaches it. Later results go
        // through refresh, with true passed only for page 1.
        if (adapter == null) {
            adapter = new ParentingAdapter(getActivity(), data);
            parentCollegeList.setLayoutManager(new LinearLayoutManager(getActivity()));
            parentCollegeList.setAdapter(adapter);
        } else {
            if (page == 1) {
                adapter.refresh(data, true);
            } else {
                adapter.refresh(data, false);
            }
        }
    }

    private void switchBtn() {
        // Collapse reverses all three animators. The added listeners set both icons to GONE once
        // their reverse ends, so the hidden icons no longer receive clicks.
        if (isShow) {
            videoAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (iv_release_video != null) {
                        iv_release_video.setVisibility(View.GONE);
                    }
                }
            });
            liveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (iv_release_live != null) {
                        iv_release_live.setVisibility(View.GONE);
                    }
                }
            });
            videoAnimator.reverse();
            liveAnimator.reverse();
            objectAnimator.reverse();
            isShow = false;
        } else {
            // Expand computes the offsets in int arithmetic from the widths. Example: a width of
            // 90 gives the video icon translationX -30 and translationY -72, and the live icon
            // translationX -90 and translationY 18. Each holder has a single end value, so the
            // animation starts from the view's current value.
            if (videoTranX == null) {
                videoTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_video.getWidth() / 3);
            }
            if (videoTranY == null) {
                videoTranY = PropertyValuesHolder.ofFloat("translationY", -iv_release_video.getWidth() * 4 / 5);
            }
            if (alpha == null) {
                // This 0-to-1 alpha holder is shared by both icon animators.
                alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            }

            if (liveTranX == null) {
                liveTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_live.getWidth());
            }
            if (liveTranY == null) {
                liveTranY = PropertyValuesHolder.ofFloat("translationY", iv_release_live.getWidth() / 5);
            }

            if (rotation == null) {
                // The fab turns 45 degrees on expand and turns back when the collapse reverses it.
                rotation = PropertyValuesHolder.ofFloat("rotation", 45f);
            }

            // Icons are made visible before animating, which undoes the GONE set by the previous
            // collapse.
            iv_release_video.setVisibility(View.VISIBLE);
            iv_release_live.setVisibility(View.VISIBLE);
            if (videoAnimator == null) {
                videoAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_video, videoTranX, videoTranY, alpha).setDuration(500);
            } else {
                // Removes the hide-on-end listeners added by the last collapse; otherwise this
                // expansion would set the icons to GONE again as it finishes.
                videoAnimator.removeAllListeners();
            }
            if (liveAnimator == null) {
                liveAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_live, liveTranX, liveTranY, alpha).setDuration(500);
            } else {
                liveAnimator.removeAllListeners();
            }
            if (objectAnimator == null) {
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(fab_release, rotation).setDuration(500);
            }
            videoAnimator.start();
            liveAnimator.start();
            objectAnimator.start();
            isShow = true;
        }
    }

    private MainActivity.MyOnTouchListener onTouchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            // Any touch reported by MainActivity collapses an open menu; the method returns false
            // for every event.
            if (isShow) {
                switchBtn();
            }
            return false;
        }
    };

    private NoDoubleClickListener noDoubleClickListener1 = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // Only the fab is routed here, and it toggles the menu.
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
            switch (v.getId()) {
                case R.id.iv_release_video:
                    // Collapses the menu before leaving the screen. Login is checked before the
                    // CAMERA and RECORD_AUDIO request and again after the grant. A bound phone is
                    // required before VideoRecordActivity opens; otherwise the binding screen
                    // opens instead.
                    if (isShow) switchBtn();
                    if (UserManage.getUserManage().isLogin()) {
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint),
                                new PermissionHelper.PermissionListener() {
                                    @Override
                                    public void doAfterGrand(String... permission) {
                                        if (UserManage.getUserManage().isLogin()) {
                                            if (UserManage.getUserManage().isBindPhone()) {
                                                startActivity(new Intent(getContext(), VideoRecordActivity.class));
                                                HashMap<String, String> eventMap = new HashMap<>();
                                                // Logs a shoot_short_video event with a value of 1
                                                // to Umeng analytics.
                                                eventMap.put("操作", "点击拍摄短视频");
                                                MobclickAgent.onEventValue(getActivity(), "shoot_short_video", eventMap, 1);
                                            } else {
                                                ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                                                Intent intent = new Intent(getContext(), BindPhoneNumActivity.class);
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
                        // When not logged in, it goes straight to login without asking for
                        // permissions.
                        startActivity(new Intent(getActivity(), MsgLoginActivity.class));
                    }
                    break;
                case R.id.iv_release_live:
                    if (isShow) switchBtn();
                    getActivity().sendBroadcast(new Intent("media_pause_action"));  //停止其他所有音乐播放
                    if (UserManage.getUserManage().isLogin()) {    //进入直播间必须登录
                        // Uses the same permission, login and phone-binding gate as the video
                        // shortcut, ending in TCPublishSettingActivity.
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint),
                                new PermissionHelper.PermissionListener() {
                                    @Override
                                    public void doAfterGrand(String... permission) {
                                        if (UserManage.getUserManage().isLogin()) {    //进入直播间必须登录
                                            if (UserManage.getUserManage().isBindPhone()) {
                                                startActivity(new Intent(getContext(), TCPublishSettingActivity.class));
                                            } else {
                                                ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                                                Intent intent = new Intent(getContext(), BindPhoneNumActivity.class);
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
                        Intent intent = new Intent(getContext(), MsgLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the menu when the fragment pauses, so it is not left open on return.
        if (isShow) {
            switchBtn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to the helper that issued the requests in the shortcut clicks.
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the touch-listener registration in onViewCreated.
        super.onDestroyView();
        ((MainActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
    }
}
