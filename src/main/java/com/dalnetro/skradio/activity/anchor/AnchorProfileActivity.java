/*
 * Shows one anchor's profile: a header with avatar, name, fan count, follow and reward buttons and
 * an expandable intro, above a paged list of that anchor's music. Each page comes from one
 * anchorIntro call made in loadData, the callback this activity hands to ListViewLoadHelper along
 * with the list and the swipe-refresh view, and that one response fills both the header and the
 * list. The header is inflated once and passed to the list adapter together with the music data.
 * Follow and reward taps go through a shared click listener to separate requests, after which the
 * follow state and fan count are kept locally in isFollow and fansCount instead of being reloaded.
 */
package com.dalnetro.skradio.activity.anchor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.anchor.AnchorProfileListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.data.result.AnchorIntroResult;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.textview.ExpandTextView;
import com.dalnetro.skradio.extend.toast.GivePointToast;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoadDataListener so the helper created in onCreate, which receives this activity as
 * its listener, can call back into loadData and notMore.
 */
public class AnchorProfileActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener{
    /**
     * arg1，String，主播id
     */
    public static final String AID = "aid";
    //头部view
    private View headView;
    //主播图像
    private ImageView iv_image;
    /**
     * Circle-crop transform created once in onCreate and reused for both the remote avatar and the
     * fallback logo.
     */
    private GlideCircleTransform glideCircleTransform;
    //主播昵称
    private TextView tv_name;
    //主播粉丝数量
    private TextView tv_fans;
    //给主播打赏
    private TextView tv_give_flower;
    //对主播加关注
    private TextView tv_follow;
    //主播简介
    private ExpandTextView etv_intro;
    //获取主播布置过的所有音乐数量
    private TextView tv_all_music;
    //返回
    private ImageView iv_back;
    //主播精选列表
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Anchor id read from the launching intent under AID and sent with every request here; it is
     * null if the caller left the extra out.
     */
    private String aid;
    private String anchorsName;
    //判断是否已经是粉丝
    private int isFollow;
    //主播的所有音乐
    private List<MusicRank> musics;
    /**
     * Fan count parsed from the last response, then moved by one on each successful follow or
     * unfollow.
     */
    private int fansCount;
    private AnchorProfileListAdapter anchorProfileListAdapter;
    /**
     * 标记主播介绍是否已经显示
     */
    private boolean isSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when BaseActivity's onCreate
        // runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_profile);
        glideCircleTransform = new GlideCircleTransform(this);
        // The header layout is inflated without being attached, so its child views are looked up
        // on headView below rather than on the activity.
        headView = getLayoutInflater().inflate(R.layout.item_anchor_profile_head,rv_list,false);
        iv_back = (ImageView) headView.findViewById(R.id.iv_back);
        iv_image = (ImageView)headView.findViewById(R.id.iv_image);
        tv_name = (TextView)headView.findViewById(R.id.tv_name);
        tv_fans = (TextView)headView.findViewById(R.id.tv_fans);
        tv_give_flower = (TextView)headView.findViewById(R.id.tv_give_flower);
        tv_follow = (TextView)headView.findViewById(R.id.tv_follow);
        etv_intro = (ExpandTextView)headView.findViewById(R.id.etv_intro);
        tv_all_music = (TextView)headView.findViewById(R.id.tv_all_music);
        // Unlike the header views above, the list and refresh views belong to the activity layout
        // itself.
        rv_list = (RecyclerView)findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout)findViewById(R.id.srl_refresh);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        aid = getIntent().getStringExtra(AID);
        listViewLoadHelper = new ListViewLoadHelper(rv_list,srl_refresh,this);
        // One click listener serves the three header buttons and dispatches on the view id.
        tv_follow.setOnClickListener(noDoubleClickListener);
        tv_give_flower.setOnClickListener(noDoubleClickListener);
        iv_back.setOnClickListener(noDoubleClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is handed to the helper on every resume, which also covers coming back from the
        // login screen that the follow and reward buttons may open.
        listViewLoadHelper.resumeLoad();
    }

    /**
     * 获取主播简介并且获取音乐数据
     */
    @Override
    public void loadData() {
        // Requests one page for the current user and this anchor, with the page number taken from
        // the helper and sent as a string; the stream goes through RxSchedulers and is tied to the
        // activity lifecycle by bindToLifecycle.
        APIService.getInstance().apis.anchorIntro(UserManage.getUserManage().getUserId(),aid,
                listViewLoadHelper.getPageNum() + "")
                .compose(RxSchedulers.compose()).compose(bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {

                    }
                }).subscribe(new ResponseSubscriber<AnchorIntroResult>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull AnchorIntroResult anchorIntroResult) {
                super.onNext(anchorIntroResult);
                // Header and list change only when ack is 1, but the refresh spinner is still
                // stopped further down.
                if(anchorIntroResult.getAck() == 1){
                    // Only a non-blank image value starting with "http" is loaded; anything else,
                    // such as a relative path or null, shows the app logo instead.
                    if (StringUtils.isNotBlank(anchorIntroResult.getImage()) &&
                            anchorIntroResult.getImage().startsWith("http")) {
                        Glide.with(AnchorProfileActivity.this).load(anchorIntroResult.getImage())
                                .transform(glideCircleTransform).into(iv_image);
                    } else {
                        Glide.with(AnchorProfileActivity.this).load(R.mipmap.logo)
                                .transform(glideCircleTransform).into(iv_image);
                    }
                    // While logged out the button always shows the plain follow look and isFollow
                    // keeps its old value, since a tap then opens the login screen instead of
                    // sending a follow request.
                    if(UserManage.getUserManage().isLogin()) {
                        isFollow = anchorIntroResult.getIsFollow();
                        if (anchorIntroResult.getIsFollow() == 1) {
                            tv_follow.setText(R.string.cancel_attention);
                            tv_follow.setTextColor(ContextCompat.getColor(AnchorProfileActivity.this,
                                    R.color.auxiliary_color_3));
                            tv_follow.setBackgroundResource(R.drawable.bg_gray2_shape);
                            tv_follow.setCompoundDrawables(null, null, null, null);
                        } else {
                            tv_follow.setText(R.string.attention);
                            tv_follow.setTextColor(ContextCompat.getColor(AnchorProfileActivity.this,
                                    R.color.main_color));
                            tv_follow.setBackgroundResource(R.drawable.bg_white_shape);
                            Drawable drawableFlower = ContextCompat.getDrawable(AnchorProfileActivity.this,
                                    R.drawable.live_group_create);
                            // setCompoundDrawables draws the drawable at its current bounds, so
                            // they must be set first; here the icon is 24 by 24 pixels.
                            drawableFlower.setBounds(0, 0, 24, 24);
                            tv_follow.setCompoundDrawables(drawableFlower, null, null, null);
                        }
                    }else{
                        tv_follow.setText(R.string.attention);
                        tv_follow.setTextColor(ContextCompat.getColor(AnchorProfileActivity.this,
                                R.color.main_color));
                        tv_follow.setBackgroundResource(R.drawable.bg_white_shape);
                        Drawable drawableFlower = ContextCompat.getDrawable(AnchorProfileActivity.this,
                                R.drawable.live_group_create);
                        drawableFlower.setBounds(0, 0, 24, 24);
                        tv_follow.setCompoundDrawables(drawableFlower, null, null, null);
                    }
                    tv_name.setText(anchorIntroResult.getName());
                    //保存粉丝数
                    try{
                        // The count arrives as a string; if it is not a plain integer the
                        // exception is swallowed and fansCount keeps its earlier value (0 before
                        // any successful parse), which later follow taps then adjust.
                        fansCount = Integer.parseInt(anchorIntroResult.getFansCount());
                    }catch (Exception e){

                    }
                    anchorsName = anchorIntroResult.getName();
                    // The label shows the server string as received, not the parsed fansCount.
                    tv_fans.setText(getString(R.string.fans_,anchorIntroResult.getFansCount()));
                    //只需要显示一次主播图文精彩简介
                    if(!isSet){
                        etv_intro.setText(anchorIntroResult.getIntro());
                        isSet = true;
                    }
                    tv_all_music.setText(getString(R.string.music_count_,anchorIntroResult.getMusicCount()));
                    // Created on the first successful response and reused for every later page.
                    if(musics == null){
                        musics = new ArrayList<>();
                    }
                    // Total pages and list contents change only when data is present. Page 1
                    // clears the list first so a pull-to-refresh replaces it; page 2 and later
                    // append, so two pages of 10 items give 20 rows.
                    if(anchorIntroResult.getData() != null) {
                        listViewLoadHelper.setTotalPage(anchorIntroResult.getTotalpage());
                        if (listViewLoadHelper.getPageNum() == 1) {
                            musics.clear();
                        }
                        musics.addAll(anchorIntroResult.getData());
                    }
                    // The adapter is built on the first successful response with the list, the
                    // anchor name, a fixed source label and the header view; later responses only
                    // change musics and call notifyDataSetChanged.
                    if(anchorProfileListAdapter == null){
                        anchorProfileListAdapter = new AnchorProfileListAdapter(musics,
                                AnchorProfileActivity.this,anchorsName,"主播详情跳转",headView);
                        rv_list.setAdapter(anchorProfileListAdapter);
                    }else{
                        anchorProfileListAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for every delivered response whatever its ack, so the spinner does not stay
                // on after an unsuccessful page.
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                super.onError(e);
                // On error the spinner is stopped too, and the list keeps what it already had.
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        // Reached through the helper's listener; shows the not-more message for 700 ms.
        ToastUtil.showCustomToast(R.string.not_more,700);
    }

    /**
     * Back finishes the activity. Follow and reward both need a logged-in user; otherwise
     * MsgLoginActivity is started and no request goes out.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_follow:
                    if(UserManage.getUserManage().isLogin()) {
                        // isFollow 1 means already following, so the tap sends 0 to unfollow; any
                        // other value sends 1 to follow.
                        if(isFollow == 1){
                            anchorFansNum(0);
                        }else{
                            anchorFansNum(1);
                        }
                    }else{
                        startActivity(new Intent(AnchorProfileActivity.this,MsgLoginActivity.class));
                    }
                    break;
                case R.id.tv_give_flower://给主播加积分
                    if(UserManage.getUserManage().isLogin()){
                        giveFlowerTask();
                    }else{
                        startActivity(new Intent(AnchorProfileActivity.this,MsgLoginActivity.class));
                    }
                    break;
            }
        }
    };

    /**
     * 关注或取消关注主播
     * @param isType 1 关注，0 取消关注
     */
    private void anchorFansNum(final int isType){
        // Sends isType as "1" or "0". On ack 1 the button, isFollow and the fan label are updated
        // locally without reloading; any other ack changes nothing and shows no message.
        APIService.getInstance().apis.anchorFollow(UserManage.getUserManage().getUserId(),aid,
                Integer.toString(isType)).compose(RxSchedulers.compose())
                .compose(bindToLifecycle()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {

            }
        }).subscribe(new ResponseSubscriber<Result>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Result result) {
                super.onNext(result);
                if(result.getAck() == 1){
                   // Unfollow pre-decrements fansCount before formatting, so 12 shows as 11; the
                   // follow branch pre-increments, so 12 becomes 13.
                   if(isType == 0){
                       isFollow = 0;
                       tv_fans.setText(getString(R.string.fans_,(--fansCount + "")));
                       tv_follow.setText(R.string.attention);
                       tv_follow.setTextColor(ContextCompat.getColor(AnchorProfileActivity.this,
                               R.color.main_color));
                       tv_follow.setBackgroundResource(R.drawable.bg_white_shape);
                       Drawable drawableFlower = ContextCompat.getDrawable(AnchorProfileActivity.this,
                               R.drawable.live_group_create);
                       drawableFlower.setBounds(0, 0, 24, 24);
                       tv_follow.setCompoundDrawables(drawableFlower, null, null, null);
                   }else{
                       isFollow = 1;
                       tv_fans.setText(getString(R.string.fans_,(++fansCount + "")));
                       tv_follow.setText(R.string.cancel_attention);
                       tv_follow.setTextColor(ContextCompat.getColor(AnchorProfileActivity.this,
                               R.color.auxiliary_color_3));
                       tv_follow.setBackgroundResource(R.drawable.bg_gray2_shape);
                       tv_follow.setCompoundDrawables(null, null, null, null);
                   }
                }
            }
        });
    }

    /**
     * 给主播打赏
     */
    private void giveFlowerTask(){
        // Sends a reward from the current user to this anchor; ack 1 shows the GivePointToast view
        // for 1000 ms, and any other ack shows the server's error message.
        APIService.getInstance().apis.announcerPoints(UserManage.getUserManage().getUserId()
        ,aid).compose(RxSchedulers.compose())
                .compose(bindToLifecycle()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {

            }
        }).subscribe(new ResponseSubscriber<Result>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Result result) {
                super.onNext(result);
                if(result.getAck() == 1){
                    ToastUtil.showCustomToast(new GivePointToast(AnchorProfileActivity.this), 1000);
                }else{
                    ToastUtil.showShort(result.getErrorMsg());
                }
            }
        });
    }
}
