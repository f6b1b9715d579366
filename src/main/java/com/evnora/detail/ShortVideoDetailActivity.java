/*
 * Shows one short video with its comment list: it plays the clip, lets a signed-in user like it,
 * post and delete comments, and share it, and sends analytics events for these actions. onCreate
 * binds the views, then initData reads the file id and starts two requests, for the video detail
 * and for comment page 1, before initViews wires listeners. Each server call is an RxJava chain
 * tied to the activity lifecycle through bindToLifecycle, and its onNext updates the shared fields
 * and the adapter. The detail response fills shortVideoDetailInfo, which the like, share and
 * comment paths read later. Drag gestures on the list animate the player between a full and a
 * reduced height, and reaching the list's end requests the next comment page.
 */
package com.evnora.detail;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.data.result.ShortVideoCommentList;
import com.dalnetro.skradio.data.result.ShortVideoLike;
import com.dalnetro.skradio.data.result.ShortVideoResult;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.ShareDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.LoginUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.CustomLinearLayoutManager;
import com.dalnetro.skradio.widget.VideoPlayerView;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoDetailActivity extends BaseActivity implements VideoInputDialog.SendListener, ShareDialog.ShareClickListen {

    /**
     * Primary intent extra key for the video id; initData falls back to the key "fileid" when this
     * one is absent.
     */
    public static final String FILE_ID = "file_id";

    RelativeLayout topLayout;

    VideoPlayerView videoView;

    TextView backText;

    ImageView shareImage;

    TextView heartText;

    TextView replayText;

    RecyclerView commentRec;

    TextView entryContentText;

    /**
     * Last raw Y of the current drag; -1 means no touch has been recorded yet, so the first event
     * seeds it before any delta is taken.
     */
    private float mLastY = -1.0f;

    /**
     * Cleared by scale() when an animation starts and set again only on ACTION_UP, so each drag
     * gesture triggers at most one resize.
     */
    private boolean touchable = true;

    /**
     * True while a resize animation runs, which blocks a second one from starting on top of it.
     */
    private boolean isScaling = false;

    /**
     * True when the player is at its full height (380dp), false when it is reduced to 190dp; the
     * touch listener picks the resize direction from this.
     */
    private boolean isScaled = true;

    private boolean isFirstLoad = true;

    /**
     * Comment page last requested, starting at 1; fetchCommentList compares it with 1 to choose
     * between replacing and appending the list.
     */
    private int curPage = 1;

    /**
     * Set to false once a page request comes back without ack 1; after that, scrolling to the end
     * no longer asks for pages.
     */
    private boolean canLoadMore = true;

    private String fileId;

    private ShortVideoDetailInfo shortVideoDetailInfo;

    private ShortVideoDetailAdapter mAdapter;

    /**
     * Created on the first comment tap and reused afterwards, so text typed into it survives
     * between openings.
     */
    private VideoInputDialog videoInputDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_short_video_detail1);

        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        videoView = (VideoPlayerView) findViewById(R.id.vv_video);
        backText = (TextView) findViewById(R.id.tv_back);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        heartText = (TextView) findViewById(R.id.tv_video_heart);
        replayText = (TextView) findViewById(R.id.tv_video_replay);
        commentRec = (RecyclerView) findViewById(R.id.rec_comment_list);
        entryContentText = (TextView) findViewById(R.id.tv_entry_content);

        // Broadcasts the media_pause_action intent before this screen loads and plays its own
        // video.
        Intent intent = new Intent("media_pause_action");
        sendBroadcast(intent);

        // Must run before initViews; the requests it starts respond asynchronously, and refreshUI
        // later attaches touchListener, which initViews sets in the meantime.
        initData();

        initViews();
    }

    private void initData() {

        // Prefers the FILE_ID extra and uses the "fileid" extra only when the first is null; if
        // both are missing, fileId stays null and is still sent to the server.
        if (getIntent().getStringExtra(FILE_ID) != null) {
            fileId = getIntent().getStringExtra(FILE_ID);
        } else {
            fileId = getIntent().getStringExtra("fileid");
        }

        // The adapter is created here but attached to the RecyclerView only in refreshUI, once the
        // detail has loaded.
        mAdapter = new ShortVideoDetailAdapter(this);

        // Resets paging so that the first response replaces the adapter's comments rather than
        // appending to them.
        curPage = 1;
        canLoadMore = true;

        loadShortVideo(fileId);

        fetchCommentList(fileId, curPage);
    }

    private void initViews() {
        videoView.widthRatio = 0;
        videoView.heightRatio = 0;
        videoView.setIsVideo(false);
        // All five clickable views share one listener that dispatches on view id.
        entryContentText.setOnClickListener(doubleClickListener);
        backText.setOnClickListener(doubleClickListener);
        shareImage.setOnClickListener(doubleClickListener);
        heartText.setOnClickListener(doubleClickListener);
        replayText.setOnClickListener(doubleClickListener);

        // Shrinks the player when the list is dragged up, restores it when dragged down at the top
        touchListener = (v, event) -> {
            // If ACTION_DOWN was not delivered here, the first event seeds mLastY, so its delta is
            // 0 and it causes no resize.
            if (mLastY == -1.0f) {
                mLastY = event.getRawY();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchable) {
                        return true;
                    }
                    float deltaY = event.getRawY() - mLastY;
                    // A negative delta means the finger moved up; e.g. rawY going from 800 to 780
                    // gives -20, which shrinks a full-size player from 380dp to 190dp.
                    if (deltaY < 0 && !isScaling && isScaled) {
                        scale(videoView, DensityUtil.dp2px(this, 380), DensityUtil.dp2px(this, 190));
                        isScaled = false;
                    } else if (((LinearLayoutManager) commentRec.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 && deltaY > 0 && !isScaling && !isScaled) {
                        scale(videoView, DensityUtil.dp2px(this, 190), DensityUtil.dp2px(this, 380));
                        isScaled = true;
                    }
                    // The delta is measured against the previous move event, not the gesture
                    // start, so only the direction of the latest step counts.
                    mLastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchable = true;
                    break;
                default:
                    break;
            }
            // Returning false lets the RecyclerView still handle the event and scroll normally.
            return false;
        };

        commentRec.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when scrolling settles, so one fling asks for at most one
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Fires when the first visible position has reached the count of items not on
                    // screen; e.g. 25 items with 10 child views trigger once the first visible
                    // position is 15 or more, meaning the end is showing.
                    if (layoutManager.getItemCount() - recyclerView.getChildCount() <= layoutManager
                            .findFirstVisibleItemPosition()) {
                        if (canLoadMore) {
                            // The page number is raised before the request is made, so
                            // fetchCommentList sees curPage above 1 and appends.
                            curPage++;
                            fetchCommentList(fileId, curPage);
                        }
                    }
                }
            }
        });
    }

    private void loadShortVideo(final String fileId) {
        // Sends the current user id with the file id; the reply fills shortVideoDetailInfo, which
        // the like, share and heart paths depend on.
        APIService.getInstance().apis.shortVideoDetail(LoginUtil.getUserId(), fileId).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ShortVideoResult>() {
            @Override
            public void onNext(@NonNull ShortVideoResult info) {

                shortVideoDetailInfo = info.getData();

                // A null payload leaves the screen unbound, and share() then returns early.
                if (shortVideoDetailInfo != null) {
                    refreshUI(shortVideoDetailInfo);
                    // Player setup, the cover thumbnail and autoplay happen only while isFirstLoad
                    // is true, so a repeated detail load refreshes the text views without
                    // rebuilding the player.
                    if (isFirstLoad) {
                        videoView.setUp(info.getData().getVideo_url(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, " ");
                        // Playback stops at the end instead of looping; that completion path is
                        // what makes the replay and heart buttons visible.
                        videoView.loop = false;
                        Glide.with(ShortVideoDetailActivity.this).load(info.getData().getFrontcover()).into(videoView.thumbImageView);

                        // This listener is registered statically on JCVideoPlayer, not on this
                        // view, before the start below so that the start counts. Type 0 counts a
                        // view, type 6 shows the replay and heart buttons, and type 7 logs a
                        // fullscreen event.
                        JCVideoPlayer.setJcUserAction((type, url, screen, objects) -> {
                            if (type == 0) {
                                countViewer(fileId);
                            }
                            if (type == 6) {
                                replayText.setVisibility(View.VISIBLE);
                                heartText.setVisibility(View.VISIBLE);
                            }
                            if (type == 7) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("点击全屏", "点击全屏");
                                MobclickAgent.onEventValue(ACCSManager.mContext, "short_video_detail", eventMap, 1);
                            }
                        });
                        // Simulates a tap on the player's start button to begin playback
                        // automatically once the URL is set.
                        videoView.startButton.performClick();
                    }

                }
            }
        });
    }

    /**
     * Public so other components holding the activity can trigger a like as well.
     */
    public void likeShortVideo() {
        APIService.getInstance().apis.likeShortVideo(UserManage.getUserManage().getUserId(), fileId).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ShortVideoLike>() {
            @Override
            public void onNext(@NonNull ShortVideoLike result) {
                // On ack 1 the like is mirrored locally: follow becomes 1 and the heart is
                // selected and disabled, so it cannot be tapped again.
                if (result.getAck() == 1) {
                    shortVideoDetailInfo.setFollow(1);
                    heartText.setSelected(true);
                    heartText.setEnabled(false);
                    // Keeps the like state in the adapter's rows in step with the heart button.
                    mAdapter.updateLikeStatus();
                }
            }
        });
    }

    private void comment(String fileId, String content) {
        APIService.getInstance().apis.shortVideoComment(LoginUtil.getUserId(), fileId, content).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ShortVideoComment>() {
            @Override
            public void onNext(@NonNull ShortVideoComment result) {
                // Only an ack of 1 counts as success; any other ack ends the callback silently,
                // adding no local comment.
                if (result.getAck() == 1) {
                    ToastUtil.showShort(ShortVideoDetailActivity.this, getString(R.string.send_success));
                    // A non-zero points value shows a points toast, and a non-zero task value
                    // opens the app-market dialog; the share reward path uses the same rule.
                    if (result.getPoints() != 0) {
                        new GetIntegralToast(ShortVideoDetailActivity.this, result.getPoints()).show();
                    }
                    if (result.getTask() != 0) {
                        new AppMarketDialog(ShortVideoDetailActivity.this).show();
                    }

                    // Builds the new comment locally from the server-assigned id, the current time
                    // and the user's profile, so it appears without reloading the list; its like
                    // count and vote start at 0.
                    if (UserManage.getUserManage().isLogin()) {
                        VideoCommentInfo info = new VideoCommentInfo();
                        info.setUserid(UserManage.getUserManage().getUserId());
                        info.setComment_id(result.getId());
                        info.setContent(content);
                        info.setCreate_time(DateUtil.formatDate(System.currentTimeMillis()));
                        info.setCustomername(UserManage.getUserManage().getUser().getName());
                        info.setLikecount(0);
                        info.setPhotoname(UserManage.getUserManage().getUser().getImage());
                        info.setVote(0);
                        mAdapter.addComment(info);
                    }

                    // Runs whether or not a local row was added, so the shown count follows every
                    // successful post.
                    mAdapter.updateCommentCount();

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("发表评论", "发表评论");
                    MobclickAgent.onEventValue(ShortVideoDetailActivity.this, "short_video_detail", eventMap, 1);
                }
            }
        });
    }

    private void fetchCommentList(String fileId, int page) {
        APIService.getInstance().apis.shortVideoCommentList(LoginUtil.getUserId(), fileId, page).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<ShortVideoCommentList>() {
            @Override
            public void onNext(@NonNull ShortVideoCommentList result) {
                // The branch is chosen by the curPage field, not by the page argument, which is
                // the same value for every call in this class.
                if (result.getAck() == 1) {
                    if (curPage == 1) {
                        mAdapter.setComment(result);
                    } else {
                        mAdapter.addComment(result);
                    }
                } else {
                    // Any non-success ack is read as there being no more pages, which stops
                    // further load-more requests.
                    canLoadMore = false;
                }
            }
        });
    }

    /**
     * pos is the adapter position to remove; the row is removed only after the server acks the
     * delete, so a failed request leaves the list unchanged.
     */
    public void deleteComment(String commentId, final int pos) {
        APIService.getInstance().apis.shortVideoCommentDelete(LoginUtil.getUserId(), commentId).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<AckResult>() {
            @Override
            public void onNext(@NonNull AckResult result) {
                if (result.getAck() == 1) {
                    mAdapter.deleteComment(pos);
                    mAdapter.updateCommentCount();

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("删除评论", "删除评论");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap, 1);
                }
            }
        });
    }

    /**
     * A fire-and-forget view count, triggered by player action type 0; the empty subscriber
     * ignores the reply.
     */
    private void countViewer(String fileId) {
        APIService.getInstance().apis.shortVideoViewerCount(fileId).compose(RxSchedulers.compose()).compose(bindToLifecycle()).doOnSubscribe(disposable -> {
        }).subscribe(new ResponseSubscriber<AckResult>() {
        });
    }

    /**
     * Sets the header, layout manager, adapter and touch listener in one place, so the list
     * becomes usable only once detail data exists.
     */
    private void refreshUI(ShortVideoDetailInfo info) {

        backText.setText(info.getTitle());

        mAdapter.setHeader(info);

        commentRec.setLayoutManager(new CustomLinearLayoutManager(this));
        commentRec.setAdapter(mAdapter);
        commentRec.setOnTouchListener(touchListener);

        // follow == 1 means the user already liked the video: the heart shows selected and is
        // disabled.
        heartText.setSelected(info.getFollow() == 1);
        heartText.setEnabled(info.getFollow() != 1);
    }

    /**
     * Logs a back analytics event, then finishes directly instead of going through onBackPressed.
     */
    private void back() {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ShortVideoDetailActivity.this, "short_video_detail", eventMap, 1);
        finish();
    }

    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        share(share_media);
    }

    @Override
    public void send(String content) {
        comment(fileId, content);
    }

    /**
     * Share SDK callbacks for the share started in share(); results are shown as toasts and logged
     * as analytics events.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The file id is logged only when detail data exists; the toast and channel event
            // below run in every case.
            if (shortVideoDetailInfo != null) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("file_id", shortVideoDetailInfo.getFile_id());
                MobclickAgent.onEvent(ShortVideoDetailActivity.this, "short_video_share", eventMap);
            }

            ToastUtil.showShort(ShortVideoDetailActivity.this, " 分享成功啦");
            // Only these two platforms earn a reward, and only for a signed-in user; the request
            // sends type "4" for this reward.
            if ((platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE) && UserManage.getUserManage().isLogin()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", UserManage.getUserManage().getUserId());
                params.put("type", "4");

                RequestModel requestModel = new RequestModel();
                requestModel.requestPost(Interface.ADD_POINTS, params, new RequestCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Reads ack, points and task from the raw JSON reply; a missing or
                            // malformed field throws JSONException, which the empty catch ignores,
                            // so no toast or dialog appears.
                            if (jsonObject.getInt("ack") == 1) {
                                int points = jsonObject.getInt("points");
                                if (points != 0) {
                                    new GetIntegralToast(ShortVideoDetailActivity.this, points).show();
                                }
                                if (jsonObject.getInt("task") != 0) {
                                    new AppMarketDialog(ShortVideoDetailActivity.this).show();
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

            HashMap<String, String> eventMap1 = new HashMap<>();
            // Records which platform was used, taken from the enum's toString.
            eventMap1.put("分享渠道", platform.toString());
            MobclickAgent.onEventValue(ACCSManager.mContext, "short_video_detail", eventMap1, 1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(ShortVideoDetailActivity.this, " 分享失败啦，请重试");
            // A null throwable skips the debug log; the failure toast is shown either way.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(ShortVideoDetailActivity.this, " 分享取消了");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the back key first, e.g. to leave full screen. Otherwise it is consumed
        // here, logged, and ends the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {
                return true;
            }
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same player-first rule as onKeyDown, but falling back to the default back behaviour
        // rather than back().
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity leaves the foreground; the video does not resume
        // automatically afterwards.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses Glide image loads while hidden; onRestart resumes them, so the two must stay
        // paired.
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The user action listener is static and holds this activity.
        JCVideoPlayer.setJcUserAction(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The app-market dialog is shown on every resume for which Resolve.judgeCanAppMarket()
        // returns true, not just on first entry.
        if (Resolve.judgeCanAppMarket()) {
            new AppMarketDialog(this).show();
        }
    }

    /**
     * Animates the player's height in pixels from heightStart to heightEnd over 300 ms; touchable
     * is cleared at once so further moves in the same drag are ignored.
     */
    private void scale(final VideoPlayerView view, final int heightStart, final int heightEnd) {
        touchable = false;
        // Animates 1 to 100 as a percentage, so the first frame is already 1% along; e.g. with a
        // density of 2 and a shrink from 760px to 380px, value 50 gives fraction 0.5 and height
        // 760 + 0.5 * (380 - 760) = 570px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(animation -> {
            IntEvaluator mEvaluator = new IntEvaluator();
            int currentValue = (int) animation.getAnimatedValue();

            float fraction = currentValue / 100f;
            // The view must sit in a RelativeLayout, because its layout params are cast to
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = mEvaluator.evaluate(fraction, heightStart, heightEnd);

            view.setLayoutParams(params);
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isScaling covers only the running animation, while touchable stays false until
                // the finger lifts.
                isScaling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScaling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.setDuration(300).start();
    }

    /**
     * Does nothing until shortVideoDetailInfo is loaded. The app logo is used as the thumbnail
     * when the cover is blank.
     */
    private void share(SHARE_MEDIA share_media) {
        if (shortVideoDetailInfo == null) {
            return;
        }
        UMImage mImage;
        // A blank cover (null, empty or whitespace) falls back to the bundled logo.
        if (StringUtils.isBlank(shortVideoDetailInfo.getFrontcover())) {
            mImage = new UMImage(getApplicationContext(), R.mipmap.logo);
        } else {
            mImage = new UMImage(getApplicationContext(), shortVideoDetailInfo.getFrontcover());
        }

        // The shared item is a web link built from the detail's url, with the title used as both
        // title and description.
        UMWeb umWeb = new UMWeb(shortVideoDetailInfo.getUrl());
        umWeb.setTitle(shortVideoDetailInfo.getTitle());
        umWeb.setDescription(shortVideoDetailInfo.getTitle());
        umWeb.setThumb(mImage);

        // umShareListener gets the outcome, including the points reward for certain platforms.
        new ShareAction(this).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
    }

    private NoDoubleClickListener doubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    back();
                    break;
                case R.id.iv_share:
                    new ShareDialog(ShortVideoDetailActivity.this, ShortVideoDetailActivity.this).show();
                    break;
                case R.id.tv_heart:
                case R.id.tv_video_heart:
                    // Liking needs a signed-in user; otherwise the message login screen opens and
                    // nothing else happens.
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(ShortVideoDetailActivity.this, MsgLoginActivity.class));
                        return;
                    }
                    // Reads follow from the loaded detail; a video already liked gets a toast and
                    // no request.
                    if (shortVideoDetailInfo.getFollow() == 1) {
                        ToastUtil.showShort(ShortVideoDetailActivity.this, R.string.already_like_);
                    } else {
                        likeShortVideo();
                    }
                    break;
                case R.id.tv_entry_content:
                    // Commenting also needs a signed-in user; the input dialog opens only after
                    // login.
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(ShortVideoDetailActivity.this, MsgLoginActivity.class));
                        return;
                    }

                    if (videoInputDialog == null) {
                        videoInputDialog = new VideoInputDialog(ShortVideoDetailActivity.this, R.style.VideoInputDialog,
                                ShortVideoDetailActivity.this);
                        videoInputDialog.setCancelable(true);
                        // Asks for the soft keyboard to show when the dialog window appears.
                        videoInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    videoInputDialog.show();
                    break;
                case R.id.tv_video_replay:
                    // Restarts playback through the player's start button and hides both buttons
                    // again; the player's type 6 action shows them once more.
                    videoView.startButton.performClick();
                    replayText.setVisibility(View.GONE);
                    heartText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Assigned in initViews and attached to the list in refreshUI; it stays null until initViews
     * runs.
     */
    private View.OnTouchListener touchListener;
}
