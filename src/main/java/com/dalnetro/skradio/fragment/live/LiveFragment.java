/*
 * Hosts three tabbed pages (live, video, square) in a child-fragment pager, plus a floating button
 * that fans out two release icons: one records a short video, the other starts a live publish.
 * Tapping the button, or any touch MainActivity forwards, toggles the fan-out through switchBtn,
 * and isShow records whether the icons are out. Pausing the fragment folds the icons back. Each
 * release icon closes the menu, checks login and asks for camera and microphone permission. It
 * then routes to recording, publishing, phone binding or login. An EventBus subscription lets
 * other code switch the pager to the video tab.
 */
package com.dalnetro.skradio.fragment.live;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.data.event.JumpToVideoEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.BanSlidingViewPager;
import com.evnora.record.VideoRecordActivity;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;
import com.sollator.ui.TCPublishSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveFragment extends BaseFragment {

    private SlidingTabLayout tab_stl;
    private BanSlidingViewPager content_vp;
    private FloatingActionButton fab_release;
    private ImageView iv_release_video, iv_release_live;
    private PermissionHelper permissionHelper;//权限辅助类，用于在需要时自动向用户申请权限
    /**
     * True while the release icons are fanned out; every path that opens or closes the menu goes
     * through switchBtn, which flips it.
     */
    private boolean isShow;
    /**
     * Built on the first fan-out and reused afterwards, so the offsets are sized from the icon
     * widths measured at that moment.
     */
    private PropertyValuesHolder videoTranX, videoTranY, alpha, liveTranX, liveTranY, rotation;
    /**
     * Created once, then played forward to open and reversed to close; objectAnimator rotates the
     * floating button.
     */
    private ObjectAnimator videoAnimator, liveAnimator, objectAnimator;

    /**
     * Registered with MainActivity so that any touch it forwards folds an open menu back; it
     * returns false in every case.
     */
    private MainActivity.MyOnTouchListener onTouchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            if (isShow) {
                switchBtn();
            }
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view lifetime subscribes once;
        // EventBus throws if a subscriber registers again while still registered.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab_stl = view.findViewById(R.id.tab_stl);
        content_vp = view.findViewById(R.id.content_vp);

        fab_release = view.findViewById(R.id.fab_release);

        iv_release_video = view.findViewById(R.id.iv_release_video);
        iv_release_live = view.findViewById(R.id.iv_release_live);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new TCMainFragment());
        fragments.add(new VideoListFragment());
        fragments.add(new SquareFragment());
        // Titles and fragments are paired by index, so tab 1 is VideoListFragment, which
        // jumpToVideo relies on.
        tab_stl.setViewPager(content_vp, new String[]{getString(R.string.live), getString(R.string.video), getString(R.string.square)}, getChildFragmentManager(), fragments);
        // With three pages, a limit of two keeps every page alive while the user swipes between
        // tabs.
        content_vp.setOffscreenPageLimit(2);

        permissionHelper = new PermissionHelper(this);

        // The button listener only toggles the menu, while the icons share the listener that runs
        // the release flows.
        fab_release.setOnClickListener(noDoubleClickListener1);
        iv_release_video.setOnClickListener(noDoubleClickListener2);
        iv_release_live.setOnClickListener(noDoubleClickListener2);

        ((MainActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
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

    /**
     * Both branches close the menu first and check login before asking for CAMERA and
     * RECORD_AUDIO. Login is read again inside the grant callback rather than carried over from
     * the first check.
     */
    private NoDoubleClickListener noDoubleClickListener2 = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.iv_release_video:
                    if (isShow) switchBtn();
                    if (UserManage.getUserManage().isLogin()) {
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint), new PermissionHelper.PermissionListener() {
                            @Override
                            public void doAfterGrand(String... permission) {
                                if (UserManage.getUserManage().isLogin()) {
                                    // A logged-in user without a bound phone is sent to
                                    // MsgLoginActivity with type 3 instead of the recorder.
                                    if (!UserManage.getUserManage().isBindPhone()) {
                                        ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                                        Intent intent = new Intent(getContext(), MsgLoginActivity.class);
                                        intent.putExtra("type", 3);
                                        startActivity(intent);
                                    } else {
                                        startActivity(new Intent(getContext(), VideoRecordActivity.class));
                                        HashMap<String, String> eventMap = new HashMap();
                                        eventMap.put("操作", "点击拍摄短视频");
                                        // The analytics event is reported only after the recorder
                                        // has been launched.
                                        MobclickAgent.onEventValue(ACCSManager.mContext, "shoot_short_video", eventMap, 1);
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
                        // Without login, the permission prompt is skipped altogether.
                        startActivity(new Intent(getActivity(), MsgLoginActivity.class));
                    }

                    break;
                case R.id.iv_release_live:
                    if (isShow) switchBtn();
                    // The pause broadcast goes out before the login check, so it is sent even if
                    // the user ends up on the login screen.
                    getActivity().sendBroadcast(new Intent("media_pause_action"));
                    if (UserManage.getUserManage().isLogin()) {
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint), new PermissionHelper.PermissionListener() {
                            @Override
                            public void doAfterGrand(String... permission) {
                                if (UserManage.getUserManage().isLogin()) {
                                    // Unlike the video branch, a missing phone binding here opens
                                    // WeChatRegisterActivity.
                                    if (UserManage.getUserManage().isBindPhone()) {
                                        startActivity(new Intent(getContext(), TCPublishSettingActivity.class));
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
                        Intent intent = new Intent(getContext(), MsgLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Closing reverses all three animators and hides each icon when its reversal ends. Opening
     * builds the holders and animators on first use, shows the icons and plays forward.
     */
    private void switchBtn() {
        if (isShow) {
            // The GONE listeners are attached only for a closing run; the opening branch strips
            // them with removeAllListeners so a forward run does not hide the icons again.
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

            // Reversing plays each animation back to the values it started from, returning the
            // icons to their resting place and fading them out, and turning the button back.
            videoAnimator.reverse();
            liveAnimator.reverse();
            objectAnimator.reverse();
            isShow = false;
        } else {
            if (videoTranX == null) {
                // Integer arithmetic on the width: for a 90 px icon the video icon ends 30 px left
                // and 72 px up, and the live icon ends 90 px left and 18 px down.
                videoTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_video.getWidth() / 3);
            }
            if (videoTranY == null) {
                videoTranY = PropertyValuesHolder.ofFloat("translationY", -iv_release_video.getWidth() * 4 / 5);
            }
            if (alpha == null) {
                // One alpha holder is shared by both icon animators, fading each from 0 to 1.
                alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1);
            }
            if (liveTranX == null) {
                liveTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_live.getWidth());
            }
            if (liveTranY == null) {
                liveTranY = PropertyValuesHolder.ofFloat("translationY", iv_release_live.getWidth() / 5);
            }
            if (rotation == null) {
                // A single-value holder animates from the property's current value to this target,
                // so the button turns to 45 degrees.
                rotation = PropertyValuesHolder.ofFloat("rotation", 45f);
            }
            // The icons are made visible before starting because a completed close leaves them
            // GONE.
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
            // No listener is ever added to the button's animator, so it needs no clearing.
            if (objectAnimator == null) {
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(fab_release, rotation).setDuration(500);
            }
            videoAnimator.start();
            liveAnimator.start();
            objectAnimator.start();
            isShow = true;
        }
    }

    @Subscribe
    public void jumpToVideo(JumpToVideoEvent jumpToVideoEvent) {
        // Index 1 is the video page, given the order in which the fragments were added.
        tab_stl.setCurrentTab(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to permissionHelper, which holds the listeners passed to
        // requestPermissions above.
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register from onCreateView, and the touch listener is removed from
        // MainActivity the same way.
        EventBus.getDefault().unregister(this);
        ((MainActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen with the menu open folds it back so it is closed on return.
        if (isShow) {
            switchBtn();
        }
    }
}
