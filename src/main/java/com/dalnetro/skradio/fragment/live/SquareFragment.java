/*
 * Shows a pull-to-refresh list of short-video activities and short videos, pages more videos in
 * when the list is scrolled to its end, and handles the user's own video publishing. refreshSquare
 * fetches the activity info and page 1 of the videos into one shared SquareData. The adapter
 * redraws from that model each time update is called. curPage and canLoadMore are shared by the
 * scroll listener, refreshSquare, onResume and the request callbacks, so at most one extra page is
 * requested at a time. A floating button fans out two release buttons (record video, go live);
 * each checks login, camera and audio permission, and phone binding before starting its activity.
 * EventBus publish events drive an upload progress bar and then an upload of the video info,
 * followed by sharing; on failure a retry dialog restarts VideoPublishService with the values
 * saved in Hawk.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.adapter.live.SquareAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.SquareData;
import com.dalnetro.skradio.data.dto.UploadVideoInfo;
import com.dalnetro.skradio.data.result.ShortVideoActivityResult;
import com.dalnetro.skradio.data.result.ShortVideoDetailResult;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.LoginUtil;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.ShortVideoShareDialog;
import com.evnora.publish.PublishFailedEvent;
import com.evnora.publish.PublishProgressEvent;
import com.evnora.publish.PublishSuccessEvent;
import com.evnora.publish.VideoPublishService;
import com.evnora.record.VideoRecordActivity;
import com.evnora.widget.TwoChoiceDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.sollator.ui.TCPublishSettingActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 直播广场界面
 */

public class SquareFragment extends BaseFragment implements ShortVideoShareDialog.ShareClickListen{


    /**
     * Single model the adapter draws from: it holds the activity list and the video list. It is
     * recreated on each onViewCreated and passed to the adapter again through update after every
     * change.
     */
    private SquareData mData;
    private SquareAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView iv_release_video,iv_release_live;
    private FloatingActionButton fab_release;
    private RecyclerView mVideoList;


    /**
     * Last page number requested. The scroll listener raises it before sending the request,
     * refreshSquare and onResume reset it to 1, and a failed request for a later page rolls it
     * back.
     */
    private int curPage = 1;
    /**
     * Paging gate. It is false while a next-page request is pending and after the server answers a
     * page with an ack other than 1. It becomes true again on success, on failure, on refresh and
     * on resume.
     */
    private boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView; keep the pair balanced, because
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mData = new SquareData();
        // The adapter keeps a reference to the same mData that the request callbacks later fill
        // in.
        mAdapter = new SquareAdapter(getActivity(),mData);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        mVideoList = (RecyclerView) view.findViewById(R.id.rec_square);

        // Upload progress views, driven only by the publish event handlers further down.
        mUploadLayout = (RelativeLayout) view.findViewById(R.id.rly_upload_progress);
        mUploadBar = (ProgressBar) view.findViewById(R.id.pg_upload);
        mUploadText = (TextView) view.findViewById(R.id.tv_upload);

        fab_release = (FloatingActionButton) view.findViewById(R.id.fab_release);
        iv_release_video = (ImageView) view.findViewById(R.id.iv_release_video);
        iv_release_live = (ImageView) view.findViewById(R.id.iv_release_live);

        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        // A pull gesture reruns the full refresh of activities and the first video page.
        mRefreshLayout.setOnRefreshListener(this::refreshSquare);
        mVideoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVideoList.setAdapter(mAdapter);
        mVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //到达底部就加载更多
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Loads more only once the last item is on screen: with 20 items, 5 attached
                    // children and the first visible at 15, 20 - 5 <= 15 holds. The canLoadMore
                    // check stops paging while a page request is in flight and after the server
                    // reports no more data.
                    if(layoutManager.getItemCount() - recyclerView.getChildCount() <= layoutManager.findFirstVisibleItemPosition() && canLoadMore){
                        canLoadMore = false;
                        // The pre-increment asks for the page after the last one loaded; for
                        // example, curPage 1 requests page 2 and leaves curPage at 2.
                        refreshShortVideo(++curPage);
                    }
                }
            }
        });
        // First load; it also shows the refresh spinner until the activity reply arrives.
        refreshSquare();
        fab_release.setOnClickListener(fabClickListener);
        iv_release_video.setOnClickListener(releaseClickListener);
        iv_release_live.setOnClickListener(releaseClickListener);
        // Must exist before any release click and before onRequestPermissionsResult forwards
        // results to it.
        permissionHelper = new PermissionHelper(this);
        ((MainActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
    }

    /**
     * 点击空白取消发布下的两个ImageView
     */
    private MainActivity.MyOnTouchListener onTouchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            // While the release buttons are fanned out, any touch reported by MainActivity folds
            // them back. The event is never consumed, so the touch still reaches its normal
            // target.
            if (isShow) {
                switchBtn();
                return false;
            }
            return false;
        }
    };

    /**
     * These holders are built on the first opening of the menu from the buttons' widths at that
     * moment. They are then reused for every later opening.
     */
    private PropertyValuesHolder videoTranX, videoTranY, alpha;
    private PropertyValuesHolder liveTranX,liveTranY;
    private ObjectAnimator videoAnimator ,liveAnimator ,objectAnimator;
    private PropertyValuesHolder rotation;
    /**
     * True while the two release buttons are shown. Only switchBtn flips it.
     */
    private boolean isShow;

    /**
     * Folds or unfolds the release menu from the floating button.
     */
    private NoDoubleClickListener fabClickListener = new NoDoubleClickListener() {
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
     * Each release button first folds the menu. Logged-out users go to the login screen. Logged-in
     * users are asked for camera and microphone permission, and the grant callback checks login
     * and phone binding again before starting the recorder or the live setup.
     */
    private NoDoubleClickListener releaseClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.iv_release_video:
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
                                                // Analytics event for starting a video recording,
                                                // counted with the value 1.
                                                eventMap.put("操作", "点击拍摄短视频");
                                                MobclickAgent.onEventValue(getContext(), "shoot_short_video", eventMap, 1);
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
                        Intent intent = new Intent(getActivity(), MsgLoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.iv_release_live:
                    if (isShow) switchBtn();
                    // The media pause broadcast goes out before the login check, so it is sent
                    // even when the user then lands on the login screen.
                    getActivity().sendBroadcast(new Intent("media_pause_action"));
                    if (UserManage.getUserManage().isLogin()) {
                        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint),
                                new PermissionHelper.PermissionListener() {
                                    @Override
                                    public void doAfterGrand(String... permission) {
                                        if (UserManage.getUserManage().isLogin()) {
                                            if (UserManage.getUserManage().isBindPhone()) {
                                                startActivity(new Intent(getContext(), TCPublishSettingActivity.class));//直播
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

    private PermissionHelper permissionHelper;

    /**
     * Closing attaches listeners that hide each button once its animation ends, then plays all
     * three animators in reverse. Opening shows the buttons and plays the animators forward. The
     * closing branch can reverse safely only because isShow is true solely after the opening
     * branch has created the animators.
     */
    private void switchBtn() {
        if (isShow) {
            // A new hide listener is added on every close. The next opening removes it (see
            // removeAllListeners below); otherwise the button would be hidden again at the end of
            // the opening animation.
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

            // Single-value holders take their start from the view's current property when first
            // run, so reversing moves each button back to its resting offset and fully
            // transparent, and turns the floating button back to its starting rotation.
            videoAnimator.reverse();
            liveAnimator.reverse();
            objectAnimator.reverse();

            isShow = false;
        } else {
            if (videoTranX == null) {
                // Offsets scale with the button width; at a width of 90 px the video button moves
                // by -30 in x and -72 in y (90*4/5 in integer math), and the live button moves by
                // -90 in x and 18 in y.
                videoTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_video.getWidth()/3);
            }
            if (videoTranY == null) {
                videoTranY = PropertyValuesHolder.ofFloat("translationY",-iv_release_video.getWidth() * 4 / 5);
            }
            if (alpha == null) {
                // One alpha holder fades in both buttons.
                alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            }
            if (liveTranX == null){
                liveTranX = PropertyValuesHolder.ofFloat("translationX", -iv_release_live.getWidth());
            }
            if (liveTranY == null){
                liveTranY = PropertyValuesHolder.ofFloat("translationY", iv_release_live.getWidth()/5);
            }
            if (rotation == null) {
                // Turns the floating button by 45 degrees while the menu is open.
                rotation = PropertyValuesHolder.ofFloat("rotation", 45);
            }
            // Buttons are made visible before starting, so the fade-in can be seen; the closing
            // listeners set them back to GONE.
            iv_release_video.setVisibility(View.VISIBLE);
            iv_release_live.setVisibility(View.VISIBLE);
            if (videoAnimator == null) {
                videoAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_video, videoTranX, videoTranY, alpha).setDuration(500);
            } else {
                // Drops the hide listener left from the last close.
                videoAnimator.removeAllListeners();
            }
            if (liveAnimator == null){
                liveAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_release_live,liveTranX,liveTranY,alpha).setDuration(500);
            } else {
                liveAnimator.removeAllListeners();
            }

            if (objectAnimator == null) {
                // The floating button's animator never gets listeners, so it is only created once.
                objectAnimator = ObjectAnimator.ofPropertyValuesHolder(fab_release, rotation).setDuration(500);
            }

            videoAnimator.start();
            liveAnimator.start();
            objectAnimator.start();
            isShow = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Folds the menu when leaving, so it is not left open on return.
        if (isShow) {
            switchBtn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to the helper so the listener given to requestPermissions is called.
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新广场界面
     */
    private void refreshSquare() {
        // Starts both requests and then resets paging, so scrolling can page again from page 2.
        mRefreshLayout.setRefreshing(true);
        refreshActivity();
        refreshShortVideo(1);
        curPage = 1;
        canLoadMore = true;
    }

    /**
     * 刷新短视频活动
     */
    private void refreshActivity() {
        APIService.getInstance()
                .apis
                .videoActivity()
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<ShortVideoActivityResult>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ShortVideoActivityResult result) {
                        // Only ack 1 with non-null info replaces the activity list and its Hawk
                        // copy; ack 1 with null info keeps the old list.
                        if (result.getAck() == 1) {
                            if (result.getInfo() != null){
                                mData.setActivityInfos(result.getInfo());
                                mAdapter.update(mData);
                                Hawk.delete("all_activities");
                                Hawk.put("all_activities", result.getInfo());//存储活动信息
                            }
                        } else {
                            Resolve.shortToast(getString(R.string.not_data));
                        }
                        // The refresh spinner is cleared once the activity reply arrives, and by
                        // doInAbNormal on failure. The short video request never touches it.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void doInAbNormal() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 刷新短视频
     */
    private void refreshShortVideo(final int page) {
        // Guests send an empty user ID.
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }
        APIService.getInstance()
                .apis
                .videoDetail(userId, page)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<ShortVideoDetailResult>() {



                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ShortVideoDetailResult result) {

                            // Page 1 replaces the video list, and later pages are appended to it.
                            // An append is skipped when no list exists yet. Any other ack stops
                            // paging until the next refresh or resume; the no-data toast appears
                            // only when nothing is shown.
                            if (result.getAck() == 1) {
                                canLoadMore = true;
                                if (page == 1) {
                                    mData.setDetailInfos(result.getData());
                                    mAdapter.update(mData);
                                } else {
                                    if (mData.getDetailInfos() != null) {
                                        mData.getDetailInfos().addAll(result.getData());
                                        mAdapter.update(mData);
                                    }
                                }
                            } else {
                                if (mData.getDetailInfos() == null || mData.getDetailInfos().size() == 0) {
                                    Resolve.shortToast(getString(R.string.not_data));
                                }
                                canLoadMore = false;
                            }

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                        // Logs the message after the base subscriber's own error handling.
                        Timber.e(e.getMessage());
                    }

                    @Override
                    public void doInAbNormal() {
                        // Runs after an error and when the request is dropped offline. Page 1
                        // never raised curPage, so only later pages are rolled back.
                        if (page > 1) {
                            curPage--;
                        }
                        canLoadMore = true;
                    }
                });
    }

    /**
     * 上传视频链接信息
     *
     * @param title        视频标题
     * @param frontCover   视频封面地址
     * @param activityId   活动ID
     * @param videoUrl     视频播放地址
     * @param fileId       视频文件ID
     * @param duration     视频时长
     */
    private String title,frontCover,activityId,videoUrl,fileId,duration;
    /**
     * Posts the published video's info under the LoginUtil user ID. On ack 1 it shows earned
     * points when nonzero and the market dialog when the task value is nonzero, then opens the
     * share dialog for this file and cover.
     */
    private void uploadVideoMsg(String title, String frontCover, String activityId, String videoUrl, String fileId, String duration) {
        APIService.getInstance()
                .apis
                .uploadVideoMsg(LoginUtil.getUserId(),title,frontCover,activityId,videoUrl,fileId,duration)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<UploadVideoInfo>(){
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull UploadVideoInfo info) {
                        if (info.getAck() == 1){
                            if (info.getPoints() != 0) {
                                new GetIntegralToast(getActivity(), info.getPoints()).show();
                            }
                            if (info.getTask() != 0) {
                                new AppMarketDialog(getActivity()).show();
                            }
                            ShortVideoShareDialog msgShareDialog = new ShortVideoShareDialog(getActivity(),SquareFragment.this,fileId,frontCover);
                            msgShareDialog.show();

                            // The flag defaults to true. Only when it is stored as false does the
                            // video go straight to WeChat Moments; share then reads the fields
                            // that publishComplete set.
                            if (!Hawk.get("short_video_publish_wechat", true)) {
                                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads only the first video page and resets paging. Activities are
        // refreshed only by refreshSquare.
        refreshShortVideo(1);
        curPage = 1;
        canLoadMore = true;
    }

    private RelativeLayout mUploadLayout;
    private ProgressBar mUploadBar;
    private TextView mUploadText;
    /**
     * Built once, on the first publish failure, and reused for later failures.
     */
    private TwoChoiceDialog mErrorDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        // retryPublish reads these keys; once they are deleted it falls back to its empty-string
        // defaults.
        Hawk.delete("publish_failed_signature");
        Hawk.delete("publish_failed_videoPath");
        Hawk.delete("publish_failed_coverPath");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView; the touch listener is removed from
        // MainActivity right after.
        EventBus.getDefault().unregister(this);
        ((MainActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
    }

    @Subscribe
    public void publishProgress(PublishProgressEvent event) {
        // For a progress of 42, the text reads 视频上传中...42% and the bar is set to 42.
        mUploadLayout.setVisibility(View.VISIBLE);
        mUploadText.setText("视频上传中..." + event.getProgress() + "%");
        mUploadBar.setProgress(event.getProgress());
    }

    @Subscribe
    public void publishComplete(PublishSuccessEvent event) {
        Log.e("HEHE", "PublishSuccessEvent receiver");
        mUploadLayout.setVisibility(View.GONE);
        // These values are stored in fields because share and the share listener read them later,
        // after the upload reply.
        title = event.getTitle();
        frontCover = event.getCoverURL();
        activityId = event.getaId();
        videoUrl = event.getVideoURL();
        fileId = event.getvId();
        duration = event.getDuration();


        uploadVideoMsg(title,frontCover,activityId,videoUrl,fileId,duration);
    }

    @Subscribe
    public void publishFailed(PublishFailedEvent event) {
        mUploadLayout.setVisibility(View.GONE);

        // One listener serves both buttons: it dismisses the dialog, and only the sure button
        // retries.
        if (mErrorDialog == null) {
            View.OnClickListener listener = v -> {
                if (mErrorDialog != null) {
                    mErrorDialog.dismiss();
                }
                if (v.getId() == R.id.btn_sure) {
                    retryPublish();
                } else if (v.getId() == R.id.btn_cancel) {
                    mErrorDialog.dismiss();
                }
            };
            mErrorDialog = new TwoChoiceDialog.Builder(getActivity())
                    .content("网络好像有点卡哟，再试一次吧！")
                    .sure("重新发送")
                    .sureBtn(listener)
                    .cancel("稍后再试")
                    .cancelBtn(listener)
                    .build();
        }
        mErrorDialog.show();
    }

    private void retryPublish() {
        // Restarts the publish service with the title, signature and file paths saved in Hawk by
        // the failed attempt, or empty strings if nothing is saved.
        Intent it = new Intent(getActivity(), VideoPublishService.class);
        it.putExtra("title", Hawk.get("publish_failed_title", ""));
        it.putExtra("signature", Hawk.get("publish_failed_signature", ""));
        it.putExtra("videoPath", Hawk.get("publish_failed_videoPath", ""));
        it.putExtra("coverPath", Hawk.get("publish_failed_coverPath", ""));
        getActivity().startService(it);
    }

    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        // Called by ShortVideoShareDialog when a platform is picked.
        share(share_media);
    }

    /**
     * 分享
     *
     * @param share_media 类型：朋友圈，QQ，微信，空间
     */
    private void share(SHARE_MEDIA share_media) {
        UMImage mImage;
        // With no cover URL, the app logo is used as the thumbnail.
        if (StringUtils.isBlank(frontCover)) {
            mImage = new UMImage(App.getApp(), R.mipmap.logo);
        } else {
            mImage = new UMImage(App.getApp().getApplicationContext(), frontCover);
        }
        // The shared link is the video's play URL, and the title also serves as the description.
        UMWeb umWeb = new UMWeb(videoUrl);
        umWeb.setTitle(title);
        umWeb.setDescription(title);
        umWeb.setThumb(mImage);
        new ShareAction(getActivity())
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * 分享监听器
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Records a share analytics event with the file ID and shows a success toast. For
            // WeChat Moments, and for QZone when a user is logged in, it then posts a points
            // request with type 4.
            HashMap<String, String> shareMap = new HashMap<>();
            shareMap.put("file_id", fileId);
            MobclickAgent.onEvent(getActivity(), "short_video_share", shareMap);

            ToastUtil.showShort(getActivity(), " 分享成功啦");
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE && UserManage.getUserManage().isLogin()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", UserManage.getUserManage().getUserId());
                map.put("type", "4");
                new RequestModel().requestPost(Interface.ADD_POINTS, map, new RequestCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only ack 1 is acted on. The points toast needs a nonzero value, and
                            // the market dialog needs a nonzero task. A missing key or bad JSON
                            // ends up in the empty catch, with nothing shown.
                            if (jsonObject.getInt("ack") == 1) {
                                int points = jsonObject.getInt("points");
                                if (points != 0) {
                                    new GetIntegralToast(getActivity(), points).show();
                                }
                                if (jsonObject.getInt("task") != 0) {
                                    new AppMarketDialog(getActivity()).show();
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFail(int id, int errCode, String errMsg) {

                    }
                });
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t       错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Share failures are only logged; the user gets no message.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
