/*
 * Plays one course video and shows its details, a horizontal strip of sibling videos and a paged
 * comment list with a box for posting new comments. The intent extras supply the ids and the video
 * list, and both init and onNewIntent read them and then call loadData. loadData fetches the video
 * detail, sets up the player and the views, and then calls loadComment for the current pageNum.
 * Two scroll listeners share pageNum and totalPage with loadComment: the listeners advance
 * pageNum, and each successful response resets totalPage. Posting goes through VideoInputDialog,
 * which calls back into send, and a successful post is added to the comment adapter locally.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.textview.ExpandTextView;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.VideoPlayerView;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements VideoInputDialog.SendListener so that the shared comment dialog reports its entered
 * text back through send.
 */
public class CoursePlayActivity extends BaseActivity implements VideoInputDialog.SendListener {

    /**
     * Intent extra key for the course id; init finishes the activity when this extra or the video
     * id is blank.
     */
    public static final String COURSE_ID = "course_id";

    /**
     * Intent extra key for the video id that the detail, comment-list, statistics and post
     * requests all send.
     */
    public static final String COURSE_VIDEO_ID = "course_video_id";

    /**
     * Intent extra key for a parcelable ArrayList of CourseListInfo; loadData finds the playing
     * video in it with indexOf, so it depends on CourseListInfo equality.
     */
    public static final String COURSE_VIDEO_LIST = "course_video_list";

    /**
     * Checked only for blankness in init; every request uses courseVideoId instead.
     */
    private String courseId;

    private String courseVideoId;

    private ArrayList<CourseListInfo> courseListInfos;

    /**
     * Detail of the playing video from the last successful loadData; imageGetter re-renders its
     * notes when an image arrives.
     */
    private CourseListInfo courseListInfo;

    /**
     * One-based page of comments to request. onNewIntent resets it to 1, and a response for page 1
     * is passed to the adapter with a true flag.
     */
    private int pageNum = 1;

    /**
     * Starts at 1 so that no paging happens before the first comment response, and each successful
     * loadComment overwrites it.
     */
    private int totalPage = 1;

    private CoursePlayVideoListAdapter coursePlayVideoListAdapter;

    /**
     * Created at most once and kept across onNewIntent, so its scroll listener is added only one
     * time.
     */
    private CoursePlayCommentAdapter coursePlayCommentAdapter;

    /**
     * Cache from an image source URL in the notes HTML to its loaded drawable; imageGetter creates
     * it lazily and onDestroy clears it.
     */
    private HashMap<String, Drawable> drawableMap;

    private VideoPlayerView vpv_video;

    private ImageView iv_back;

    private TextView tv_title;

    private TextView tv_course_name;

    private TextView tv_play_count;

    private ExpandTextView tv_course_introduction_content;

    private TextView tv_message_count;

    private RecyclerView rv_course_video_content;

    private ImageView iv_icon;

    private TextView tv_entry_content;

    private RecyclerView rv_comment_list;

    private TextView tv_entry_content_bar;

    private ImageView iv_icon_bar;

    /**
     * Floating copy of the comment entry row; the scroll listener shows it once ll_entry has
     * scrolled up to the video's bottom edge.
     */
    private View ll_entry_bar;

    private View ll_entry;

    private NestedScrollView sv_scroll;

    /**
     * Created lazily on the first tap by a logged-in user and reused after that.
     */
    private VideoInputDialog videoInputDialog;

    /**
     * Supplies the layout resource through the BaseActivity override.
     */
    @Override
    public int returnContentId() {
        return R.layout.activity_course_play;
    }

    /**
     * Binds every view field that init and the request callbacks later use, so it has to run
     * before they do.
     */
    @Override
    public void find() {
        super.find();

        vpv_video = (VideoPlayerView) findViewById(R.id.vpv_video);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_play_count = (TextView) findViewById(R.id.tv_play_count);
        tv_course_introduction_content = (ExpandTextView) findViewById(R.id.tv_course_introduction_content);
        tv_message_count = (TextView) findViewById(R.id.tv_message_count);
        rv_course_video_content = (RecyclerView) findViewById(R.id.rv_course_video_content);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_entry_content = (TextView) findViewById(R.id.tv_entry_content);
        rv_comment_list = (RecyclerView) findViewById(R.id.rv_comment_list);
        tv_entry_content_bar = (TextView) findViewById(R.id.tv_entry_content_bar);
        iv_icon_bar = (ImageView) findViewById(R.id.iv_icon_bar);
        ll_entry_bar = findViewById(R.id.ll_entry_bar);
        ll_entry = findViewById(R.id.ll_entry);
        sv_scroll = (NestedScrollView) findViewById(R.id.sv_scroll);

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Broadcasts the media_pause_action intent on every entry, here and in onNewIntent, before
        // any video is set up.
        sendBroadcast(new Intent("media_pause_action"));

        courseId = getIntent().getStringExtra(COURSE_ID);
        courseVideoId = getIntent().getStringExtra(COURSE_VIDEO_ID);
        courseListInfos = getIntent().getParcelableArrayListExtra(COURSE_VIDEO_LIST);
        // Both ids are required. Otherwise the user gets a toast, the activity finishes, and no
        // listener or request is set up.
        if (!StringUtils.isBlank(courseId) && !StringUtils.isBlank(courseVideoId)) {
            iv_back.setOnClickListener(noDoubleClickListener);
            //评论列表滚动监听
            sv_scroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Detects the exact bottom: scrollY plus the viewport (height minus vertical
                // padding) must equal the child's height. For example, with a child of 2000, a
                // height of 820 and padding of 10 and 10, the viewport is 800, so scrollY 1200
                // counts as the bottom.
                if (sv_scroll.getScrollY() + sv_scroll.getHeight() - sv_scroll.getPaddingTop() - sv_scroll.getPaddingBottom() == sv_scroll.getChildAt(0).getHeight()) {//在最底部了
                    // Asks for the next page only while pages remain, so further scrolling at the
                    // bottom after the last page does nothing.
                    if (pageNum < totalPage) {
                        pageNum++;
                        loadComment();
                    }
                }
                //设置浮动的顶部
                int[] location = new int[2];
                // Takes the entry row's top edge on screen and compares it with the video's
                // bottom. With a bottom of 600, a row at 580 shows the bar and a row at 700 hides
                // it.
                ll_entry.getLocationOnScreen(location);
                int yPosition = location[1];
                if (yPosition <= vpv_video.getBottom()) {
                    ll_entry_bar.setVisibility(View.VISIBLE);
                } else {
                    ll_entry_bar.setVisibility(View.GONE);
                }
            });
            // The comment list needs a layout manager before loadData attaches the adapter.
            rv_comment_list.setLayoutManager(new LinearLayoutManager(this));
            //加载视频播放信息
            loadData();
        } else {
            ToastUtil.showShort(R.string.data_exception);
            finish();
        }
    }

    /**
     * Reuses this instance for a new video. The scroll listeners from init stay in place, and the
     * ids are not checked again. pageNum returns to 1 so the first comment response replaces the
     * list, while totalPage keeps its old value until that response arrives.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sendBroadcast(new Intent("media_pause_action"));

        courseId = intent.getStringExtra(COURSE_ID);
        courseVideoId = intent.getStringExtra(COURSE_VIDEO_ID);
        courseListInfos = intent.getParcelableArrayListExtra(COURSE_VIDEO_LIST);
        pageNum = 1;
        loadData();
    }

    /**
     * Loads the video detail for courseVideoId, bound to the activity's lifecycle; only a response
     * with ack 1 changes anything on screen.
     */
    private void loadData() {
        APIService.getInstance().apis.courseVideoDetail(courseVideoId)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .subscribe(new ResponseSubscriber<Result<CourseListInfo>>() {
                    @Override
                    public void onNext(Result<CourseListInfo> courseListInfoResult) {
                        super.onNext(courseListInfoResult);
                        if (courseListInfoResult.getAck() == 1) {
                            courseListInfo = courseListInfoResult.getData();
                            // Gives the player the video URL with screen mode 0 and a single-space
                            // title, and then shows a fixed preview image as its thumbnail.
                            vpv_video.setUp(courseListInfo.getVideo_url(), 0, " ");
                            Glide.with(CoursePlayActivity.this)
                                    .load(R.drawable.course_video_preview)
                                    .into(vpv_video.thumbImageView);
                            //视频播放监听
                            JCVideoPlayer.setJcUserAction((type, url, screen, objects) -> {
                                if (type == 0) {
                                    APIService.getInstance().apis.coursePlayStatistics(courseVideoId, UserManage.getUserManage().getUserId())
                                            .compose(RxSchedulers.compose())
                                            .compose(bindToLifecycle())
                                            .subscribe();
                                }
                            });
                            tv_title.setText(courseListInfo.getVideo_title());
                            tv_course_name.setText(courseListInfo.getCourse_title());
                            tv_play_count.setText(getString(R.string.count_play_, "" + courseListInfo.getViewer_count()));
                            tv_course_introduction_content.setShowFrame(true);
                            // Renders the notes HTML through imageGetter. Images that are not
                            // cached yet show as empty until their load finishes and triggers
                            // another render.
                            tv_course_introduction_content.setText(Html.fromHtml(courseListInfo.getNotes(), imageGetter, null));
                            rv_course_video_content.setLayoutManager(new LinearLayoutManager(CoursePlayActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            // The index is -1 when the detail does not equal any entry. The
                            // adapter receives it as the selected position, and the strip scrolls
                            // to it.
                            int position = courseListInfos.indexOf(courseListInfo);
                            coursePlayVideoListAdapter = new CoursePlayVideoListAdapter(CoursePlayActivity.this, courseListInfos, position);
                            rv_course_video_content.setAdapter(coursePlayVideoListAdapter);
                            rv_course_video_content.scrollToPosition(position);
                            // 评论功能
                            Glide.with(CoursePlayActivity.this)
                                    .load(UserManage.getUserManage().getUser().getImage())
                                    .transform(new GlideCircleTransform(CoursePlayActivity.this))
                                    .into(iv_icon);
                            Glide.with(CoursePlayActivity.this)
                                    .load(UserManage.getUserManage().getUser().getImage())
                                    .transform(new GlideCircleTransform(CoursePlayActivity.this))
                                    .into(iv_icon_bar);
                            // Guards against adding a second scroll listener when loadData runs
                            // again after onNewIntent.
                            if (coursePlayCommentAdapter == null) {
                                coursePlayCommentAdapter = new CoursePlayCommentAdapter(CoursePlayActivity.this);
                                rv_comment_list.setAdapter(coursePlayCommentAdapter);
                                rv_comment_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            // Fires when the last item is fully visible and the
                                            // first is not, so a list short enough to show every
                                            // item whole never triggers it. Before the last page
                                            // it advances pageNum; when page 1 is the last page
                                            // it requests that page again.
                                            if (layoutManager.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition() && layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                                if (pageNum < totalPage) {
                                                    pageNum++;
                                                    loadComment();
                                                } else if (pageNum == 1) {
                                                    loadComment();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                            // Requests the current pageNum, which is 1 after init or onNewIntent.
                            loadComment();
                        }
                    }
                });
    }

    /**
     * Fetches page pageNum of the comments for the current video and user. On ack 1 it stores the
     * total page count and hands the page to the adapter with pageNum == 1 as the flag, so page 3
     * is passed with false.
     */
    private void loadComment() {
        APIService.getInstance().apis.getCoursePlayComment(courseVideoId, UserManage.getUserManage().getUserId(), pageNum)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .subscribe(new ResponseSubscriber<ListResult<ChargeSongListComment>>() {
                    @Override
                    public void onNext(ListResult<ChargeSongListComment> chargeSongListCommentListResult) {
                        super.onNext(chargeSongListCommentListResult);
                        if (chargeSongListCommentListResult.getAck() == 1) {
                            totalPage = chargeSongListCommentListResult.getTotalpage();
                            // Creates and attaches the adapter here if loadData has not already
                            // done so.
                            if (coursePlayCommentAdapter == null) {
                                rv_comment_list.setLayoutManager(new LinearLayoutManager(CoursePlayActivity.this));
                                coursePlayCommentAdapter = new CoursePlayCommentAdapter(CoursePlayActivity.this);
                                rv_comment_list.setAdapter(coursePlayCommentAdapter);
                            } else {
                                coursePlayCommentAdapter.refresh(chargeSongListCommentListResult.getData(), pageNum == 1);
                            }
                            // The entry views get their click listener only after the first
                            // successful comment load, so taps before then do nothing.
                            tv_entry_content.setOnClickListener(noDoubleClickListener);
                            tv_entry_content_bar.setOnClickListener(noDoubleClickListener);
                            // Shows the total comment count from the response through the _strip
                            // format string.
                            tv_message_count.setText(getString(R.string._strip, chargeSongListCommentListResult.getCount()));
                        }
                    }
                });
    }

    /**
     * fromHtml calls this synchronously for each img source. A cache hit returns the stored
     * drawable. A miss starts an asynchronous Glide load and returns null, and when the load
     * finishes the drawable is cached and the notes are rendered again, this time hitting the
     * cache. Notes with two images therefore render once with both empty and then once more per
     * image.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (drawableMap == null) {
                drawableMap = new HashMap<>();
            }
            final Drawable drawable;
            if (drawableMap.containsKey(source)) {
                drawable = drawableMap.get(source);
            } else {
                Glide.with(CoursePlayActivity.this).load(source).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // A drawable with empty bounds draws nothing inside a text span, so its
                        // intrinsic size is used.
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        drawableMap.put(source, resource);
                        tv_course_introduction_content.setText(Html.fromHtml(courseListInfo.getNotes(), imageGetter, null));
                    }
                });
                drawable = null;
            }
            return drawable;
        }
    };

    /**
     * Dispatches by view id; the base NoDoubleClickListener decides when click is called.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_entry_content:
                case R.id.tv_entry_content_bar:
                    // A guest is sent to the login screen and no dialog opens.
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(CoursePlayActivity.this, MsgLoginActivity.class));
                    } else {
                        if (videoInputDialog == null) {
                            videoInputDialog = new VideoInputDialog(CoursePlayActivity.this, R.style.VideoInputDialog, CoursePlayActivity.this);
                            videoInputDialog.setCancelable(true);
                            // Makes the soft keyboard appear together with the dialog.
                            videoInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示软键盘
                        }
                        videoInputDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the dialog's text as a comment on the current video, bound to the lifecycle; nothing
     * is shown unless ack is 1.
     */
    @Override
    public void send(final String content) {
        APIService.getInstance().apis.courseDetailComment(UserManage.getUserManage().getUserId(), content, courseVideoId)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<ShortVideoComment>() {
                    @Override
                    public void onNext(@NonNull ShortVideoComment result) {
                        if (result.getAck() == 1) {
                            ToastUtil.showShort(CoursePlayActivity.this, getString(R.string.send_success));
                            //积分弹窗
                            if (result.getPoints() != 0)
                                new GetIntegralToast(CoursePlayActivity.this, result.getPoints()).show();
                            //应用推荐
                            if (result.getTask() != 0) new AppMarketDialog(CoursePlayActivity.this).show();
                            // Builds the new comment locally from the server's id and the current
                            // user's data, with zero likes and no vote, and adds it without
                            // reloading the list.
                            if (UserManage.getUserManage().isLogin()) {
                                ChargeSongListComment info = new ChargeSongListComment();
                                info.setUserid(UserManage.getUserManage().getUserId());
                                info.setComment_id(result.getId());
                                info.setContent(content);
                                info.setCreate_time(DateUtil.formatDate(System.currentTimeMillis()));
                                info.setCustomername(UserManage.getUserManage().getUser().getName());
                                info.setLikecount(0);
                                info.setPhotoname(UserManage.getUserManage().getUser().getImage());
                                info.setVote(0);
                                coursePlayCommentAdapter.addComment(info);
                            }
                            // Records a course_detail analytics event with the value 1.
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("发表评论", "发表评论");
                            MobclickAgent.onEventValue(CoursePlayActivity.this, "course_detail", eventMap, 1);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the activity pauses, so playback does not go on while the
        // activity is in the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawableMap != null)
            drawableMap.clear();
        // Clears the static user action listener set in loadData, which refers to this activity.
        JCVideoPlayer.setJcUserAction(null);
    }
}
