/*
 * Shows one video in a player above a detail header and a paged comment list, and lets the user
 * share the video and post comments. init reads the video id from the launch intent and wires the
 * click handlers. loadData, driven by ListViewLoadHelper, requests the video detail and the
 * current comment page at the same time; the shared isFinish flag lets whichever response arrives
 * second stop the refresh spinner. The first successful detail response sets up the player and its
 * static user-action listener, then starts playback. Sending a comment reloads the list from page
 * 1, and leaving through back records a BuryingPoint with the viewing time.
 */
package com.dalnetro.skradio.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.live.VideoCommentListAdapter;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.dalnetro.skradio.bean.VideoDetailInfo;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.VideoPlayerView;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ListViewLoadHelper data source, through loadData and notMore, and as the
 * VideoInputDialog send target, so the dialog hands typed text straight to send.
 */
public class VideoDetailActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener, VideoInputDialog.SendListener {

    private TextView tv_back;
    private TextView tv_friend_share;
    private TextView et_entry_content;
    private RecyclerView rv_comment_list;
    private SwipeRefreshLayout srl_refresh;
    private ListViewLoadHelper listViewLoadHelper;


    /**
     * Assigned from a VideoPlayerView lookup in find, but typed as JCVideoPlayerStandard so the
     * static player API and its startButton and thumbImageView fields are reachable.
     */
    private JCVideoPlayerStandard vv_video;

    //头列表控件
    private View item_video_comment_header;
    private ImageView iv_head_icon;
    private TextView tv_title;
    private TextView tv_watch_count;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_intro;
    private TextView tv_weixin_share;

    private TextView tv_qq_share;
    private TextView tv_qzone_share;
    //尾布局
    private View item_video_comment_footer;

    /**
     * Stays null until the first successful detail response, so the share code must fall back to
     * empty strings and the app logo when it is still null.
     */
    private VideoDetailInfo videoDetailInfo;
    private VideoCommentListAdapter videoCommentListAdapter;
    public static final String VIDEO_ID = "video_id";

    /**
     * Created lazily by the first comment response and then handed to the adapter; it is cleared
     * and appended in place, never replaced, so notifyDataSetChanged sees the changes.
     */
    private ArrayList<VideoCommentInfo> videoCommentInfos;

    private VideoInputDialog videoInputDialog;

    /**
     * Ensures the player is set up and auto-started only once; pull-to-refresh later only rewrites
     * the header texts.
     */
    private boolean isFirstLoad = true;

    /**
     * Read only in init, from either the VIDEO_ID extra or the "videoid" extra, and sent with
     * every detail, comment, stat and send request.
     */
    private String id;//视频id

    /**
     * Set to false when loadData fires its two requests, and set to true by whichever callback
     * finishes first. The second callback then sees true and stops the spinner, so the spinner
     * stays visible until both requests are done.
     */
    private boolean isFinish;//数据加载完毕

    private AppMarketDialog appMarketDialog;

    @Override
    public int returnContentId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void find() {
        // The header and footer views are inflated against rv_comment_list but not attached;
        // VideoCommentListAdapter receives them later and places them in the list.
        vv_video = (VideoPlayerView) findViewById(R.id.vv_video);
        tv_back = findViewById(R.id.tv_back);
        srl_refresh = findViewById(R.id.srl_refresh);
        rv_comment_list = findViewById(R.id.rv_comment_list);
        et_entry_content = findViewById(R.id.et_entry_content);
        rv_comment_list.setLayoutManager(new LinearLayoutManager(this));

        //头
        item_video_comment_header = getLayoutInflater().inflate(R.layout.item_video_comment_header, rv_comment_list, false);
        iv_head_icon = item_video_comment_header.findViewById(R.id.iv_head_icon);
        tv_title = item_video_comment_header.findViewById(R.id.tv_title);
        tv_watch_count = item_video_comment_header.findViewById(R.id.tv_watch_count);
        tv_name = item_video_comment_header.findViewById(R.id.tv_name);
        tv_time = item_video_comment_header.findViewById(R.id.tv_time);
        tv_intro = item_video_comment_header.findViewById(R.id.tv_intro);
        tv_weixin_share = item_video_comment_header.findViewById(R.id.tv_weixin_share);

        tv_friend_share = item_video_comment_header.findViewById(R.id.tv_friend_share);
        tv_qq_share = item_video_comment_header.findViewById(R.id.tv_qq_share);
        tv_qzone_share = item_video_comment_header.findViewById(R.id.tv_qzone_share);

        //尾
        item_video_comment_footer = getLayoutInflater().inflate(R.layout.item_video_comment_footer, rv_comment_list, false);
    }

    /**
     * One listener serves the back button, the fake comment box and the four share buttons;
     * NoDoubleClickListener sits in front of click, so rapid repeat taps are filtered before any
     * branch runs.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                // When the user is logged in, this branch does nothing; only a logged-out user is
                // sent to the login screen.
                case R.id.tv_send:
                    //如果没登录就去登录
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(VideoDetailActivity.this, MsgLoginActivity.class));
                    }
                    break;
                default:
                    //返回
                    if (v.getId() == R.id.tv_back) {
                        back();
                    } else if (v.getId() == R.id.et_entry_content) {
                        //弹出伪评论框
                        if (videoInputDialog == null) {
                            videoInputDialog = new VideoInputDialog(VideoDetailActivity.this, R.style.VideoInputDialog, VideoDetailActivity.this);
                            videoInputDialog.setCancelable(true);
                            videoInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        }
                        videoInputDialog.show();
                    } else {
                        //分享
                        SHARE_MEDIA mShare_meidia = SHARE_MEDIA.WEIXIN;
                        switch (v.getId()) {
                            case R.id.tv_friend_share:
                                mShare_meidia = SHARE_MEDIA.WEIXIN_CIRCLE;
                                break;
                            case R.id.tv_qq_share:
                                mShare_meidia = SHARE_MEDIA.QQ;
                                break;
                            case R.id.tv_qzone_share:
                                mShare_meidia = SHARE_MEDIA.QZONE;
                                break;
                            case R.id.tv_weixin_share:
                                mShare_meidia = SHARE_MEDIA.WEIXIN;
                                break;
                            default:
                                break;
                        }

                        UMImage mImage;
                        // Uses the bundled logo when the detail has not loaded yet or its
                        // thumbnail is blank, so the share card always has an image.
                        if (videoDetailInfo == null || StringUtils.isBlank(videoDetailInfo.getThumbnails())) {
                            mImage = new UMImage(getApplicationContext(), R.mipmap.logo);
                        } else {
                            mImage = new UMImage(getApplicationContext(), videoDetailInfo.getThumbnails());
                        }

                        // Before the detail loads, the shared link, title and description are all
                        // empty strings rather than null.
                        UMWeb umWeb = new UMWeb(videoDetailInfo == null ? "" : videoDetailInfo.getUrl());
                        umWeb.setTitle(videoDetailInfo == null ? "" : videoDetailInfo.getShow_name());
                        umWeb.setDescription(videoDetailInfo == null ? "" : videoDetailInfo.getDesc());
                        umWeb.setThumb(mImage);

                        new ShareAction(VideoDetailActivity.this).setPlatform(mShare_meidia).withMedia(umWeb).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                ToastUtil.showShort(VideoDetailActivity.this, platform + " 分享成功啦");

                                // Points are requested for any WEIXIN_CIRCLE share, but for QZONE
                                // only when a user is logged in; other platforms get the toast and
                                // the analytics event only.
                                if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || (platform == SHARE_MEDIA.QZONE && UserManage.getUserManage().isLogin())) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("userid", UserManage.getUserManage().getUserId());
                                    map.put("type", "4");
                                    new RequestModel().requestPost(Interface.ADD_POINTS, map, new RequestCallback() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // A non-1 ack is ignored silently, and malformed
                                                // JSON is swallowed by the empty catch, so a failed
                                                // points request never shows anything to the user.
                                                if (jsonObject.getInt("ack") == 1) {
                                                    int points = jsonObject.getInt("points");

                                                    // A reply of 0 points shows no toast. A nonzero
                                                    // "task" value opens an AppMarketDialog that
                                                    // onDestroy does not track, because this one is not
                                                    // stored in appMarketDialog.
                                                    if (points != 0) {
                                                        new GetIntegralToast(VideoDetailActivity.this, points).show();
                                                    }
                                                    if (jsonObject.getInt("task") != 0) {
                                                        new AppMarketDialog(VideoDetailActivity.this).show();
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

                                // The analytics event is recorded on every successful share,
                                // whatever the platform and whether points were requested.
                                HashMap<String, String> eventMap = new HashMap();
                                eventMap.put("分享统计", platform.toString());
                                MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap, 1);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                ToastUtil.showShort(VideoDetailActivity.this, platform + " 分享失败啦，请重试");
                                if (t != null) {
                                    Log.d("throw", "throw:" + t.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                ToastUtil.showShort(VideoDetailActivity.this, platform + " 分享取消了");
                            }
                        }).share();
                    }
                    break;
            }
        }
    };

    private long entryTime;

    /**
     * Shared exit path for the back button and the hardware back key: it saves a BuryingPoint
     * before finish so the view time is stored even when the user leaves early.
     */
    private void back() {
        //点击返回按钮
        long duration = System.currentTimeMillis() - entryTime;
        BuryingPoint buryingPoint = new BuryingPoint();
        buryingPoint.setClick_play("2");
        // Elapsed milliseconds become whole seconds through integer division, for example 65432 ms
        // since init gives "65"; anything under one second records "0".
        buryingPoint.setDuration(duration / 1000 + "");
        // id may be null if neither intent extra was present, and the point is saved with it as it
        // stands.
        buryingPoint.setVideo_id(id);
        buryingPoint.setUserid(UserManage.getUserManage().getUserId());
        Config.saveBuryingPoint(buryingPoint);
        HashMap<String, String> eventMap = new HashMap();
        eventMap.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap, 1);
        finish();
    }

    /**
     * Back key presses go first to the player, which consumes them while it is in a state such as
     * fullscreen; otherwise back runs, and returning true keeps super from handling the key again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (JCVideoPlayer.backPress()) {
                return true;
            }
            back();//退出时的埋点
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @param savedInstanceState 参数
     */
    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Broadcasts a pause action before anything else, so other audio playback that listens for
        // it stops before this video starts.
        sendBroadcast(new Intent("media_pause_action"));
        // This timestamp is the starting point for the duration that back reports.
        entryTime = System.currentTimeMillis();
        // The VIDEO_ID extra wins when both are present; if both are absent, id stays null.
        if (getIntent().getStringExtra(VIDEO_ID) != null) {
            id = getIntent().getStringExtra(VIDEO_ID);
        } else {
            id = getIntent().getStringExtra("videoid");
        }
        // The helper is built only after the views exist, since it takes the RecyclerView, the
        // SwipeRefreshLayout and this listener; loadData and notMore are called back through it.
        listViewLoadHelper = new ListViewLoadHelper(rv_comment_list, srl_refresh, this);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        tv_weixin_share.setOnClickListener(noDoubleClickListener);
        tv_friend_share.setOnClickListener(noDoubleClickListener);
        tv_qq_share.setOnClickListener(noDoubleClickListener);
        tv_qzone_share.setOnClickListener(noDoubleClickListener);
        tv_back.setOnClickListener(noDoubleClickListener);
        et_entry_content.setOnClickListener(noDoubleClickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, but this class reads the extras only in init, so a new id
        // that arrives here does not change which video is loaded.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after init, and is where the helper may trigger loadData.
        listViewLoadHelper.resumeLoad();

        //判断下载弹窗
        if(Resolve.judgeCanAppMarket()){
            appMarketDialog = new AppMarketDialog(this);
            appMarketDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(appMarketDialog != null && appMarketDialog.isShowing()){
            appMarketDialog.dismiss();
        }
        // The listener is a static field on the player class and holds a reference to this
        // activity, so it is cleared here to release the activity once it is destroyed.
        JCVideoPlayerStandard.setJcUserAction(null);
    }

    @Override
    public void loadData() {
        // Only a page-1 load hides the "no more" footer; loading later pages leaves it as notMore
        // set it.
        if (listViewLoadHelper.getPageNum() == 1) {
            item_video_comment_footer.setVisibility(View.GONE);
        }
        isFinish = false;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // The detail request and refreshComment below run at the same time, and their replies may
        // arrive in either order, which is why both sides check and set isFinish.
        RequestModel.requestPost(Interface.VIDEO_DETAIL, map, new RequestCallback() {
            /**
             * @param response 数据
             * @param id       id
             */
            @Override
            public void onSuccess(String response, int id) {
                // The first callback parameter is named id, which hides the field; code inside the
                // listener below uses VideoDetailActivity.this.id to reach the video id.
                Result<VideoDetailInfo> result = JsonUtil.fromResult(response, VideoDetailInfo.class);

                if (result.getAck() == 1) {

                    if (isFirstLoad) {
                        // Player setup, the thumbnail, the static listener and auto-play all
                        // happen only on the first successful detail, so refreshing does not
                        // restart the video.
                        vv_video.setUp(result.getData().getVideo_url(), 0, " ");
                        Glide.with(VideoDetailActivity.this).load(result.getData().getThumbnails()).into(vv_video.thumbImageView);
                        // This is a static setter, so the listener applies to every
                        // JCVideoPlayerStandard until another one replaces it or onDestroy()
                        // clears it. It holds a
                        // reference to this activity.
                        JCVideoPlayerStandard.setJcUserAction(new JCUserAction() {
                            @Override
                            public void onEvent(int type, String url, int screen, Object... objects) {
                                // Type 0 posts the video id, plus userid when logged in, to the
                                // play-count endpoint and ignores the reply either way.
                                if (type == 0) {
                                    //播放次数
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("video_id", VideoDetailActivity.this.id);
                                    if (UserManage.getUserManage().isLogin()) {
                                        map.put("userid", UserManage.getUserManage().getUserId());
                                    }
                                    RequestModel.requestPost(Interface.STAT_VIDEO_COUNT, map, new RequestCallback() {
                                        @Override
                                        public void onSuccess(String response, int id) {
                                        }

                                        @Override
                                        public void onFail(int id, int errCode, String errMsg) {
                                        }
                                    });
                                }
                                // Type 7 only logs a Umeng analytics event; other event types are
                                // ignored.
                                if (type == 7) {
                                    HashMap<String, String> eventMap = new HashMap();
                                    eventMap.put("点击全屏", "点击全屏");
                                    MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap, 1);
                                }
                            }
                        });
                        // Simulates a tap on the player's start button so that playback begins
                        // without user input.
                        vv_video.startButton.performClick();
                        isFirstLoad = false;
                        // The back button's text doubles as a title bar showing the video name.
                        tv_back.setText(result.getData().getShow_name());
                    }
                    Glide.with(VideoDetailActivity.this).load(result.getData().getPhotoname()).transform(new GlideCircleTransform(VideoDetailActivity.this)).into(iv_head_icon);
                    tv_title.setText(result.getData().getShow_name());
                    tv_watch_count.setText(result.getData().getViewer_count());
                    tv_name.setText(result.getData().getPublisher());
                    tv_time.setText(result.getData().getCreate_time());
                    tv_intro.setText(result.getData().getDesc());

                    videoDetailInfo = result.getData();
                } else {
                    // A non-1 ack is routed through onFail, so the error toast and the isFinish
                    // handshake still run; the return skips the bookkeeping below so it does not
                    // run twice.
                    onFail(id, 0, getString(R.string.data_load_fail));
                    return;
                }

                // If the comment request already finished, this reply is the second one and ends
                // the spinner.
                if (isFinish) {
                    srl_refresh.setRefreshing(false);
                }
                isFinish = true;
            }

            /**
             * 错误
             * @param code 失败码
             */
            @Override
            public void onFail(int id, int code, String errMsg) {
                ToastUtil.showShort(VideoDetailActivity.this, errMsg);
                if (isFinish) {
                    srl_refresh.setRefreshing(false);
                }
                isFinish = true;

            }
        });
        // Runs right after the detail request is queued, with isSingle false, so the spinner waits
        // for both replies.
        refreshComment(false);
    }

    @Override
    public void notMore() {
        // Called by the helper when no further page exists; shows the footer, which is hidden
        // again only by a page-1 load.
        item_video_comment_footer.setVisibility(View.VISIBLE);
    }

    /**
     * isSingle true means no detail request is running at the same time, so this reply alone stops
     * the spinner; send uses this, loadData passes false.
     */
    private void refreshComment(final boolean isSingle) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        if (UserManage.getUserManage().isLogin()) {
            map.put("userid", UserManage.getUserManage().getUserId());
        }
        // The page comes from the helper at request time, so a call from send sees the page 1 that
        // it set just before.
        map.put("page", listViewLoadHelper.getPageNum() + "");

        RequestModel.requestPost(Interface.VIDEO_COMMENT_LIST, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<VideoCommentInfo> listResult = JsonUtil.fromResultList(response, VideoCommentInfo.class);
                if (videoCommentInfos == null) {
                    videoCommentInfos = new ArrayList<>();
                }
                // On success, page 1 replaces the list and later pages append, for example page 2
                // adds its items after those of page 1; a non-1 ack empties the whole list,
                // whatever the page.
                if (listResult.getAck() == 1) {
                    // Total pages are passed back so the helper can decide when to call notMore.
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());

                    if (listViewLoadHelper.getPageNum() == 1) {
                        videoCommentInfos.clear();
                    }

                    if (listResult.getData() != null) {
                        videoCommentInfos.addAll(listResult.getData());
                    }
                } else {
                    videoCommentInfos.clear();
                }
                // The adapter is created once, with the header and footer, over the same list;
                // later replies only notify it, because the list is changed in place.
                if (videoCommentListAdapter == null) {
                    videoCommentListAdapter = new VideoCommentListAdapter(VideoDetailActivity.this, videoCommentInfos, item_video_comment_header, item_video_comment_footer, false);
                    rv_comment_list.setAdapter(videoCommentListAdapter);
                } else {
                    videoCommentListAdapter.notifyDataSetChanged();
                }
                // Fails the same way as success as far as the spinner is concerned: the flag is
                // still set, so a failed comment page never leaves the spinner stuck.
                if (isSingle || isFinish) {
                    srl_refresh.setRefreshing(false);
                }
                isFinish = true;
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(VideoDetailActivity.this, errMsg);
                if (isSingle || isFinish) {
                    srl_refresh.setRefreshing(false);
                }
                isFinish = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same player-first rule as onKeyDown, for back presses that reach this method.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player when the activity leaves the foreground; setup and
        // auto-start happen only on the first detail, so returning does not start playback again
        // here.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void send(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_id", id);
        if (StringUtils.isBlank(content)) {
            ToastUtil.showCenter(this, getString(R.string.content_not_null));
        } else if (content.length() > 100) {
            ToastUtil.showCenter(this, getString(R.string.comment_exceed));
        } else {
            map.put("content", content);
            // userid is added only when logged in, so a comment can be posted without it and the
            // server decides whether that is accepted.
            if (UserManage.getUserManage().isLogin()) {
                map.put("userid", UserManage.getUserManage().getUserId());
            }
            RequestModel.requestPost(Interface.SEND_VIDEO_COMMENT, map, new RequestCallback() {
                @Override
                public void onSuccess(String response, int id) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ack") == 1) {
                            // Clears the fake entry box, which is only a trigger for the dialog,
                            // after the server accepts the comment.
                            et_entry_content.setText("");
                            ToastUtil.showShort(VideoDetailActivity.this, getString(R.string.send_success));

                            int points = jsonObject.getInt("points");

                            if (points != 0) {
                                new GetIntegralToast(VideoDetailActivity.this, points).show();
                            }
                            if (jsonObject.getInt("task") != 0) {
                                new AppMarketDialog(VideoDetailActivity.this).show();
                            }

                            // Reloads comments from page 1 so the new one appears. true stops the
                            // spinner without waiting for a detail request.
                            listViewLoadHelper.setPageNum(1);
                            refreshComment(true);

                            HashMap<String, String> eventMap = new HashMap();
                            eventMap.put("发送评论", "发送评论");
                            MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap, 1);
                        } else {
                            // A non-1 ack and unparseable JSON both reach the same onFail path,
                            // showing the send_fail string as a toast.
                            onFail(id, 0, getString(R.string.send_fail));
                        }
                    } catch (JSONException e) {
                        onFail(id, 0, getString(R.string.send_fail));
                    }
                }

                @Override
                public void onFail(int id, int errCode, String errMsg) {
                    ToastUtil.showShort(VideoDetailActivity.this, errMsg);
                }
            });
        }
    }
}
