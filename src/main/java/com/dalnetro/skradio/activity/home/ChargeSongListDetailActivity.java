/*
 * Shows a paid song list: its header, its songs, its introduction and comments in a tabbed pager,
 * and a bottom bar for buying or commenting. Each onResume fetches the list again through
 * loadData, which fills songListDetail and the views, then builds the pager adapter once or
 * refreshes it in place. Collect, like, comment, buy and share actions first check login, then
 * call the API and update songListDetail and the matching view directly instead of reloading.
 * Playback is tied to MediaService through its static songListId and songListPosition, a binder
 * delivered by an EventBus event, and switchPlayItem, which keeps the highlighted row and those
 * statics in step. Payment hands a server-built order to the WeChat SDK, and the outcome comes
 * back as another EventBus event.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.tablayout.SlidingTabLayout;
import com.opensource.lib.image.GlideRoundTransform;
import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.ChargeSongListVpAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.MusicList;
import com.dalnetro.skradio.data.event.MediaServiceBinderEvent;
import com.dalnetro.skradio.data.event.WeChatPayCallbackEvent;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.data.result.ChargeSongListDetail;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.data.result.WeChatPayOrderResult;
import com.dalnetro.skradio.extend.BlurTransformation;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.ShareDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.popupwindow.PayPopupWindow;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.extend.toast.CustomToast;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费歌单详情
 */
public class ChargeSongListDetailActivity extends BaseActivity implements ShareDialog.ShareClickListen, VideoInputDialog.SendListener, PayPopupWindow.BuyCallback {

    /**
     * 歌单id
     */
    public static final String SONG_LIST_ID = "song_list_id";

    /**
     * 要播放的音乐id
     */
    public static final String MUSIC_ID = "music_id";

    /**
     * View references, all null until initSubView runs after setContentView in onCreate.
     */
    private ImageView iv_bg;
    private TextView tv_song_list_name;
    private TextView tv_category;
    private AppBarLayout app_bar;
    private CollapsingToolbarLayout toolbar_layout;
    private ViewPager vp_content;
    private SlidingTabLayout stl_indicator;
    private TextView tv_collection;
    private TextView tv_heart;
    private TextView tv_buy;
    private TextView tv_entry_content;
    private FrameLayout fl_bottom;
    private TextView tv_money;
    private RelativeLayout rl_buy_now;
    private ImageView iv_cover;

    /**
     * Read from the intent in onCreate; when it is null, onResume shows an error toast and
     * finishes instead of loading.
     */
    private String songListId;
    /**
     * Null until the first response with ack 1 and replaced on each later one; the pager listener,
     * share, buy and collect handlers read it without a null check, so they depend on a load
     * having finished.
     */
    private ChargeSongListDetail songListDetail;
    /**
     * Created on the first successful load and refreshed in place afterwards, so the pager keeps
     * its pages; null also tells the media callbacks and switchPlayItem that nothing is shown yet.
     */
    private ChargeSongListVpAdapter chargeSongListVpAdapter;
    /**
     * Built on the first tap of the comment entry and reused, so later taps keep the same dialog
     * and its input.
     */
    private VideoInputDialog videoInputDialog;

    /**
     * Taken from the base class when the first MediaServiceBinderEvent arrives; stays null until
     * then.
     */
    private MediaService.MediaBinder mediaBinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_song_list_detail);
        // Initial title while the app bar is expanded; onOffsetChangedListener swaps it for the
        // list title when collapsed.
        initToolbar(getString(R.string.song_list_detail), true, null);
        //初始化数据
        songListId = getIntent().getStringExtra(SONG_LIST_ID);
        // Registered before any request goes out so the binder and payment events are received;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Must follow setContentView, because every findViewById in initSubView needs the inflated
        // layout.
        initSubView();
    }

    /**
     * 初始化当前界面布局
     */
    private void initSubView() {
        //背景
        iv_bg = findViewById(R.id.iv_bg);
        //歌单名称
        tv_song_list_name = findViewById(R.id.tv_song_list_name);
        //分类
        tv_category = findViewById(R.id.tv_category);
        //AppBar -- 用于监听塌陷布局的伸展状态
        app_bar = findViewById(R.id.app_bar);
        //塌陷布局
        toolbar_layout = findViewById(R.id.toolbar_layout);
        //中间VP
        vp_content = findViewById(R.id.vp_content);
        //VPTab
        stl_indicator = findViewById(R.id.stl_indicator);
        //购买
        tv_buy = findViewById(R.id.tv_buy);
        //底部编辑框
        tv_entry_content = findViewById(R.id.tv_entry_content);
        //收藏
        tv_collection = findViewById(R.id.tv_collection);
        //点赞
        tv_heart = findViewById(R.id.tv_heart);
        //底部布局
        fl_bottom = findViewById(R.id.fl_bottom);
        //价格
        tv_money = findViewById(R.id.tv_money);
        //立即购买
        rl_buy_now = findViewById(R.id.rl_buy_now);
        //封面
        iv_cover = findViewById(R.id.iv_cover);

        //设置监听器
        app_bar.addOnOffsetChangedListener(onOffsetChangedListener);
        // All four views share one listener, which checks login and then dispatches on the view
        // id.
        tv_heart.setOnClickListener(noDoubleClickListener);
        tv_collection.setOnClickListener(noDoubleClickListener);
        tv_buy.setOnClickListener(noDoubleClickListener);
        tv_entry_content.setOnClickListener(noDoubleClickListener);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Purchased lists show the bottom bar with the comment entry only on tab 2 and
                // hide it elsewhere; unpurchased lists always show the bar but never the comment
                // entry, leaving the buy button as the only bottom action.
                if (songListDetail.getPayed() == 1) { //已经购买
                    if (position == 2) {    //评论标签
                        tv_entry_content.setVisibility(View.VISIBLE);
                        fl_bottom.setVisibility(View.VISIBLE);
                    } else {
                        fl_bottom.setVisibility(View.GONE);
                        tv_entry_content.setVisibility(View.GONE);
                    }
                } else {
                    fl_bottom.setVisibility(View.VISIBLE);
                    tv_entry_content.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the page refreshes every time it returns to
        // the front, so purchase state, counts and the like state are re-read from the server.
        if (songListId == null) {
            ToastUtil.showShort(this, R.string.data_exception);
            finish();
        } else {
            //请求数据
            loadData();
        }
        // When this screen had set a playing item but the service is not playing on return, the
        // highlight is cleared by passing -1.
        if (mediaBinder != null && !mediaBinder.isPlaying() && isSetMusic) {
            switchPlayItem(-1);
        }
    }

    @Subscribe
    public void mediaBinderComplete(MediaServiceBinderEvent mediaServiceBinderEvent) {
        // Only the first event attaches the listener, so repeated binder events never add it
        // twice.
        if (mediaBinder == null) {
            mediaBinder = getmMediaBinder();
            if (mediaBinder != null) {
                mediaBinder.addOnMediaChangeListener(onMediaChangeListener);
            }
        }
    }

    /**
     * 监听微信支付的回调
     *
     * @param weChatPayCallbackEvent
     */
    @Subscribe
    public void weChatPayCallback(WeChatPayCallbackEvent weChatPayCallbackEvent) {
        // Error codes come from the WeChat pay response; any other code is ignored. Success only
        // shows a toast here, and the purchased state on screen changes only when loadData runs
        // again.
        switch (weChatPayCallbackEvent.getErrCode()) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //取消支付
                ToastUtil.showShort(R.string.buy_cancel);
                break;
            case BaseResp.ErrCode.ERR_COMM:  //支付失败
                ToastUtil.showShort(R.string.buy_fail);
                break;
            case BaseResp.ErrCode.ERR_OK:  //支付成功
                new CustomToast(this).show(LayoutInflater.from(this).inflate(R.layout.toast_buy_song_success, null, false));
                break;
        }
    }

    /**
     * Requests the detail for songListId and the current user, then renders it; the subscription
     * is bound to the activity lifecycle, so a response arriving after destruction is dropped.
     */
    private void loadData() {
        APIService.getInstance().apis
                .chargeSongListDetail(songListId, UserManage.getUserManage().getUserId())
                .compose(RxSchedulers.<Result<ChargeSongListDetail>>compose())
                .compose(this.<Result<ChargeSongListDetail>>bindToLifecycle())
                .subscribe(new ResponseSubscriber<Result<ChargeSongListDetail>>() {
                    @Override
                    public void onNext(@NonNull Result<ChargeSongListDetail> chargeSongListDetailResult) {
                        super.onNext(chargeSongListDetailResult);
                        // Views change only when ack is 1; otherwise the requested-song block
                        // below still runs, using whatever songListDetail an earlier load left
                        // behind.
                        if (chargeSongListDetailResult != null && chargeSongListDetailResult.getAck() == 1) {
                            songListDetail = chargeSongListDetailResult.getData();
                            // The same cover is loaded three ways: blurred at radius 50 with a
                            // one-second crossfade as the page background, rounded as the cover
                            // image, and blurred at radius 25 as the scrim the collapsing toolbar
                            // shows when folded.
                            Glide.with(ChargeSongListDetailActivity.this)
                                    .load(songListDetail.getFrontcover())
                                    .transform(new BlurTransformation(ChargeSongListDetailActivity.this, 50))
                                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                                    .into(iv_bg);
                            Glide.with(ChargeSongListDetailActivity.this)
                                    .load(songListDetail.getFrontcover())
                                    .transform(new GlideRoundTransform(ChargeSongListDetailActivity.this))
                                    .into(iv_cover);
                            Glide.with(ChargeSongListDetailActivity.this)
                                    .load(songListDetail.getFrontcover())
                                    .transform(new BlurTransformation(ChargeSongListDetailActivity.this, 25))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            toolbar_layout.setContentScrim(resource);
                                        }
                                    })
                            ;
                            tv_song_list_name.setText(songListDetail.getPlay_title());
                            tv_category.setText(getString(R.string.category_, songListDetail.getTag()));
                            // The counts are strings from the server; the collect and like
                            // handlers parse them with Integer.parseInt before adding or
                            // subtracting one.
                            tv_collection.setText(songListDetail.getCollect_count());
                            tv_heart.setText(songListDetail.getLike_count());
                            tv_collection.setSelected(songListDetail.getCollect() == 1);
                            // Liking cannot be undone from this screen, so once liked the heart
                            // stays selected and is disabled.
                            tv_heart.setSelected(songListDetail.getLike() == 1);
                            tv_heart.setEnabled(songListDetail.getLike() != 1);
                            tv_money.setText(getString(R.string._yuan, songListDetail.getOrder_money()));
                            // A purchased list hides both the buy-now row and the bottom bar; the
                            // pager listener then shows the bar again only on the comment tab.
                            if (songListDetail.getPayed() == 1) {    //已经购买
                                rl_buy_now.setVisibility(View.GONE);
                                fl_bottom.setVisibility(View.GONE);
                            } else {
                                rl_buy_now.setVisibility(View.VISIBLE);
                                fl_bottom.setVisibility(View.VISIBLE);
                            }
                            // First successful load creates the adapter; later loads go through
                            // refresh so the existing pages are updated instead of recreated.
                            if (chargeSongListVpAdapter == null) {
                                chargeSongListVpAdapter =
                                        new ChargeSongListVpAdapter(
                                                ChargeSongListDetailActivity.this,
                                                songListDetail.getSong_list(),
                                                songListDetail.getPlay_title(),
                                                songListDetail.getPayed(),
                                                songListDetail.getIntroduction(),
                                                chargeSongListDetailResult.getCount(),
                                                songListDetail.getId()
                                        );
                                // If MediaService already holds this list, its position is
                                // restored as the highlight, but only when it is inside the
                                // current song list. For example, with 10 songs and a service
                                // position of 12 the restore is skipped.
                                if (songListId.equals(MediaService.songListId)) {
                                    if (songListDetail.getSong_list().size() > MediaService.songListPosition) {
                                        playPosition = MediaService.songListPosition;
                                        isSetMusic = true;
                                        chargeSongListVpAdapter.setPlayPosition(MediaService.songListPosition);
                                    }
                                }
                                // The play position is set before the adapter is attached, so the
                                // first render already shows the highlight.
                                vp_content.setAdapter(chargeSongListVpAdapter);
                                stl_indicator.setViewPager(vp_content);
                            } else {
                                chargeSongListVpAdapter.refresh(
                                        songListDetail.getSong_list(),
                                        songListDetail.getPlay_title(),
                                        songListDetail.getPayed(),
                                        songListDetail.getIntroduction(),
                                        chargeSongListDetailResult.getCount(),
                                        songListDetail.getId()
                                );
                                // Called again after refresh so the tab strip re-reads the pager's
                                // titles.
                                stl_indicator.setViewPager(vp_content);
                            }
                        }
                        // Plays the song named by MUSIC_ID once the list is known; a blank id or a
                        // list that has never loaded skips this step.
                        String musicId = getIntent().getStringExtra(MUSIC_ID);
                        if (StringUtils.isNotBlank(musicId) && songListDetail != null) {
                            Music music = new Music();
                            music.setRid(musicId);
                            // The song is found by a probe Music that has only its rid set, so
                            // contains and indexOf depend on how Music compares entries.
                            if (songListDetail.getSong_list().contains(music)) {
                                int index = songListDetail.getSong_list().indexOf(music);
                                isSetMusic = true;
                                // Saves the song title, its index, the whole list as JSON and the
                                // list title under the Hawk key music_play_msg before playback is
                                // switched.
                                MusicList musicList1 = new MusicList(songListDetail.getSong_list().get(index).getTitle(), index, GsonUtils.EntityToString(ChargeSongListDetailActivity.this, songListDetail.getSong_list()), songListDetail.getPlay_title());
                                Hawk.put("music_play_msg", musicList1);
                                mediaBinder.stop();
                                List<Music> musicList = new ArrayList<>();
                                // A purchased list queues every song and starts at the requested
                                // index; an unpurchased one queues and plays only the first song,
                                // whatever was requested. For example, asking for index 4 on an
                                // unpurchased list plays song 0 alone.
                                if (songListDetail.getPayed() == 1) {  //已经购买
                                    switchPlayItem(index);
                                    musicList.addAll(songListDetail.getSong_list());
                                    mediaBinder.setData(musicList, index, songListId);
                                    mediaBinder.play(index);
                                } else {   //未购买
                                    switchPlayItem(0);
                                    musicList.add(songListDetail.getSong_list().get(0));
                                    mediaBinder.setData(musicList, 0, songListId);
                                    mediaBinder.play(0);
                                }
                                // Blanking the extra keeps later onResume reloads from restarting
                                // playback, since isNotBlank then fails.
                                getIntent().putExtra(MUSIC_ID, "");
                            }
                        }
                    }
                });
    }

    /**
     * Handles collect, comment, like and buy taps; the double-click filtering lives in
     * NoDoubleClickListener.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_collection:
                case R.id.tv_entry_content:
                case R.id.tv_heart:
                case R.id.tv_buy:
                    // The first switch only gates on login: a logged-out user is sent to the login
                    // screen and the action is dropped, not resumed after login.
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(ChargeSongListDetailActivity.this, MsgLoginActivity.class));
                        return;
                    }
                    break;
            }
            switch (v.getId()) {
                case R.id.tv_collection:
                    // The request toggles the current state, sending 2 when already selected and 1
                    // otherwise. The server answers ack 1 for collected and 2 for uncollected, and
                    // the count is adjusted by one locally, so "12" becomes "13" or "11" without a
                    // reload.
                    APIService.getInstance()
                            .apis.songListCollect
                            (UserManage.getUserManage().getUserId(), songListId,
                                    tv_collection.isSelected() ? 2 : 1
                            )
                            .compose(RxSchedulers.<Result>compose())
                            .compose(ChargeSongListDetailActivity.this.<Result>bindToLifecycle())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {

                                }
                            })
                            .subscribe(new ResponseSubscriber<Result>() {
                                @Override
                                public void onNext(@NonNull Result result) {
                                    super.onNext(result);
                                    if (result.getAck() == 1) {
                                        songListDetail.setCollect(
                                                1);
                                        songListDetail.setCollect_count(Integer.parseInt(songListDetail.getCollect_count()) + 1 + "");
                                        tv_collection.setText(songListDetail.getCollect_count());
                                        tv_collection.setSelected(true);
                                        ToastUtil.showCustomToast(R.string.collection_success, 1000);

                                        // Counts one collect event for analytics; cancelling a
                                        // collect records no event.
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("收藏数", "收藏数");
                                        MobclickAgent.onEventValue(ChargeSongListDetailActivity.this, "song_list", map, 1);
                                    } else if (result.getAck() == 2) {
                                        songListDetail.setCollect(
                                                0);
                                        songListDetail.setCollect_count(Integer.parseInt(songListDetail.getCollect_count()) - 1 + "");
                                        tv_collection.setText(songListDetail.getCollect_count());
                                        tv_collection.setSelected(false);
                                        ToastUtil.showCustomToast(R.string.cancel_collection_success, 1000);
                                    } else {
                                        ToastUtil.showCustomToast(R.string.handle_fail, 1000);
                                    }
                                }
                            });
                    break;
                case R.id.tv_buy:
                    // The popup calls back into buy() through PayPopupWindow.BuyCallback when the
                    // user confirms.
                    new PayPopupWindow(ChargeSongListDetailActivity.this,
                            songListDetail.getPlay_title(),
                            songListDetail.getOrder_money(),
                            ChargeSongListDetailActivity.this)
                            .show(getWindow().getDecorView());
                    break;
                case R.id.tv_entry_content:
                    // Created lazily with the soft keyboard shown on open; a submitted comment
                    // comes back through send().
                    if (videoInputDialog == null) {
                        videoInputDialog = new VideoInputDialog(ChargeSongListDetailActivity.this, R.style.VideoInputDialog, ChargeSongListDetailActivity.this);
                        videoInputDialog.setCancelable(true);
                        videoInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    videoInputDialog.show();
                    break;
                case R.id.tv_heart:
                    // Guards the like request, which needs the list id from the loaded detail.
                    if (songListDetail == null)
                        break;
                    APIService.getInstance()
                            .apis
                            .songListLike(UserManage.getUserManage().getUserId(), songListDetail.getId())
                            .compose(RxSchedulers.<Result>compose())
                            .compose(ChargeSongListDetailActivity.this.<Result>bindToLifecycle())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {

                                }
                            })
                            .subscribe(new ResponseSubscriber<Result>() {
                                @Override
                                public void onNext(@NonNull Result result) {
                                    super.onNext(result);
                                    // Only ack 1 counts as a new like; every other ack is reported
                                    // as already liked, and nothing changes.
                                    if (result.getAck() == 1) {
                                        songListDetail.setLike(1);
                                        songListDetail.setLike_count(Integer.parseInt(songListDetail.getLike_count()) + 1 + "");
                                        tv_heart.setText(songListDetail.getLike_count());
                                        tv_heart.setEnabled(false);
                                        tv_heart.setSelected(true);
                                    } else {
                                        ToastUtil.showShort(ChargeSongListDetailActivity.this, R.string.already_like_);
                                    }
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Tracks the app bar state as 1 for expanded, 2 for collapsed and 0 for in between, so the
     * title is set only when the state changes, not on every scroll offset.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        private int mCurrentState = 0;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) { //展开状态
                if (mCurrentState != 1)
                    setTitle(getString(R.string.song_list_detail));
                mCurrentState = 1;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) { //合并状态
                if (mCurrentState != 2) {
                    // Before the detail loads, collapsing keeps the current title.
                    if (songListDetail != null)
                        setTitle(songListDetail.getPlay_title());
                }
                mCurrentState = 2;
            } else { //中间状态
                if (mCurrentState != 0) {
                }
                mCurrentState = 0;
            }
        }
    };

    @Override
    public void buy() {
        // Sends the user id, the list price, the list id and the stored open_id from Config, plus
        // a fixed type argument.
        APIService.getInstance()
                .apis.getPrePayOrder(
                UserManage.getUserManage().getUserId(),
                songListDetail.getOrder_money(),
                songListId,
                Config.getConfig("open_id"),
                "2")
                .compose(RxSchedulers.<WeChatPayOrderResult>compose())
                .compose(this.<WeChatPayOrderResult>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<WeChatPayOrderResult>() {
                    @Override
                    public void onNext(@NonNull WeChatPayOrderResult weChatPayOrderResult) {
                        super.onNext(weChatPayOrderResult);
                        // Each PayReq field is copied unchanged from the server's order, including
                        // its signature, so the request is only as valid as the server's response.
                        PayReq request = new PayReq();
                        //获取到的appid
                        request.appId = weChatPayOrderResult.getAppid();
                        //商户号
                        request.partnerId = weChatPayOrderResult.getPartnerid();
                        //预支付交易会话
                        request.prepayId = weChatPayOrderResult.getPrepayid();
                        //扩展字段
                        request.packageValue = weChatPayOrderResult.getPackageValue();
                        //随机字符串
                        request.nonceStr = weChatPayOrderResult.getNoncestr();
                        //时间戳
                        request.timeStamp = weChatPayOrderResult.getTimestamp();
                        //签名
                        request.sign = weChatPayOrderResult.getSign();
                        // sendReq only starts the WeChat flow; success or failure is reported
                        // through WeChatPayCallbackEvent, not here.
                        App.getApp().getIwxapi().sendReq(request);
                    }
                });
    }

    /**
     * 是否设置了音乐播放数据
     */
    private boolean isSetMusic = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus go into the same menu; the playing-music item is kept in menu_play_music for
        // the base class's use.
        getMenuInflater().inflate(R.menu.menu_share_3, menu);
        getMenuInflater().inflate(R.menu.menu_music_white_playing, menu);
        menu_play_music = menu.findItem(R.id.menu_music_playing);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_menu) {
            // Sharing is offered only after a load, because shareClick reads the cover, link,
            // title and tag from songListDetail.
            if (songListDetail != null)
                new ShareDialog(this, this).show();   //分享dialog
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(ChargeSongListDetailActivity.this, " 分享成功啦");
            // Points are requested for a share to WeChat Moments, or to QZone when logged in; a
            // successful share to any other platform earns no points request.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || (platform == SHARE_MEDIA.QZONE && UserManage.getUserManage().isLogin())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", UserManage.getUserManage().getUserId());
                map.put("type", "4");
                RequestModel.requestPost(Interface.ADD_POINTS, map, new RequestCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        // A reply with ack 1 shows a points toast when points is nonzero and a
                        // market dialog when task is nonzero; a missing key or malformed JSON
                        // throws JSONException and is silently ignored.
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("ack") == 1) {
                                int points = object.getInt("points");
                                if (points != 0)
                                    new GetIntegralToast(ChargeSongListDetailActivity.this, points).show();
                                int task = object.getInt("task");
                                if (task != 0) {
                                    new AppMarketDialog(ChargeSongListDetailActivity.this).show();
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
            // The share analytics event is counted for every successful share, whatever the
            // platform.
            HashMap<String, String> map = new HashMap<>();
            map.put("分享数", "分享数");
            MobclickAgent.onEventValue(ChargeSongListDetailActivity.this, "song_list", map, 1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(ChargeSongListDetailActivity.this, " 分享失败啦，请重试");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(ChargeSongListDetailActivity.this, " 分享取消了");
        }
    };

    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        UMImage mImage;
        // Falls back to the app logo as the thumbnail when the list has no cover URL.
        if (StringUtils.isBlank(songListDetail.getFrontcover())) {
            mImage = new UMImage(getApplicationContext(), R.mipmap.logo);
        } else {
            mImage = new UMImage(getApplicationContext(), songListDetail.getFrontcover());
        }
        // Shares a web link to the list's share URL, titled with the list name and described by
        // its tag.
        UMWeb web = new UMWeb(songListDetail.getShare_url());
        web.setTitle(songListDetail.getPlay_title());
        web.setDescription(songListDetail.getTag());
        web.setThumb(mImage);
        new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(web)
                .share();
    }

    /**
     * The row currently highlighted in the adapter; -1 means none.
     */
    private int playPosition = -1;
    private OnMediaChangeListener onMediaChangeListener = new OnMediaChangeListener() {
        @Override
        public void onMediaPlay() {

        }

        @Override
        public void onMediaPause() {
            // The media callbacks act only when this screen has set a playing item and the service
            // is playing this same list, so playback from another list leaves the highlight alone.
            if (isSetMusic && songListId.equals(MediaService.songListId)) {
                if (chargeSongListVpAdapter != null)
                    switchPlayItem(-1);
            }
        }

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
            if (isSetMusic && songListId.equals(MediaService.songListId)) {
                if (chargeSongListVpAdapter != null) {
                    // Moves the highlight to the next song, wrapping at the end: with 5 songs,
                    // position 4 becomes 0. An unpurchased list only shows a toast.
                    if (songListDetail.getPayed() == 1) {  //已经购买
                        switchPlayItem((playPosition + 1) % songListDetail.getSong_list().size());
                    } else {
                        ToastUtil.showShort(R.string.songs_can_play_only_after_purchase);
                    }
                }
            }
        }

        @Override
        public void onMediaStart() {
            // Reapplies the stored playPosition to the adapter when playback of this list starts.
            if (isSetMusic && songListId.equals(MediaService.songListId)) {  //如果是当前队列的音乐
                if (chargeSongListVpAdapter != null)
                    switchPlayItem(playPosition);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables are cleared and the media listener removed, so the binder stops calling into
        // this destroyed activity; the EventBus unregister matches the register in onCreate.
        if (chargeSongListVpAdapter != null) {
            chargeSongListVpAdapter.clearDrawable();
        }
        if (mediaBinder != null) {
            mediaBinder.removeOnMediaChangeListener(onMediaChangeListener);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void send(final String content) {
        // Posts the comment from VideoInputDialog for this list; the subscription ends with the
        // activity lifecycle.
        APIService.getInstance().apis
                .chargeSongListComment(UserManage.getUserManage().getUserId(), content, songListId)
                .compose(RxSchedulers.<ShortVideoComment>compose())
                .compose(ChargeSongListDetailActivity.this.<ShortVideoComment>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new ResponseSubscriber<ShortVideoComment>() {
                    @Override
                    public void onNext(@NonNull ShortVideoComment result) {
                        // On ack 1 it reports any points or task and inserts the comment locally
                        // rather than reloading, so the list updates at once; other acks show
                        // nothing.
                        if (result.getAck() == 1) {
                            ToastUtil.showShort(ChargeSongListDetailActivity.this, getString(R.string.send_success));
                            if (result.getPoints() != 0)
                                new GetIntegralToast(ChargeSongListDetailActivity.this, result.getPoints()).show();
                            if (result.getTask() != 0)
                                new AppMarketDialog(ChargeSongListDetailActivity.this).show();
                            //添加评论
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
                                chargeSongListVpAdapter.addComment(info);
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put("发表评论", "发表评论");
                            MobclickAgent.onEventValue(ChargeSongListDetailActivity.this, "charge_song_list_detail", map, 1);
                        }
                    }
                });
    }

    /**
     * Stores pos in the adapter, in the shared MediaService.songListPosition and in playPosition,
     * and marks music as set. Before the first load the adapter is null and nothing is recorded;
     * -1 clears the highlight.
     */
    public void switchPlayItem(int pos) {
        if (chargeSongListVpAdapter != null) {
            chargeSongListVpAdapter.setPlayPosition(pos);
            MediaService.songListPosition = pos;
            playPosition = pos;
            isSetMusic = true;
        }
    }
}
