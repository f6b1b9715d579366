/*
 * Shows the detail page for one short-video activity. The activity id comes from the launching
 * intent and is posted, with the user id when one is present, to the activity detail endpoint. A
 * successful reply fills the header image, intro text, toolbar and two tabs (latest videos and
 * popularity list) bound to the view pager. The reply's rule and winner image addresses are kept
 * for the two detail screens opened from onClick. The id and title are stored in Hawk while the
 * page lives and deleted in onDestroy, and analytics events go to MobclickAgent on resume, tab
 * changes, clicks and back.
 */
package com.dalnetro.skradio.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.live.LatestShortVideoFragment;
import com.dalnetro.skradio.fragment.live.PopularListFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.BanSlidingViewPager;
import com.evnora.record.VideoRecordActivity;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe:    短视频活动详情页
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the activity id. find() reads it as a string, so a missing extra leaves
     * activityId null and the request and resume event carry a null id.
     */
    public static final String ACTIVITY_ID = "activity_id";

    private TextView mRewardListText, mRuleDetailText, mActivityDetailText;
    private ImageView mDetailImage;
    private SlidingTabLayout mSlidingTabLayout;
    private BanSlidingViewPager mBanSlidingViewPager;
    private LinearLayout mParticipateLayout;
    private View mParticipateView;


    /**
     * Set once in find() and used by both fetchActivityDetail and the onResume event.
     */
    private String activityId;
    /**
     * Filled only by updateActivityUI, so until a successful reply arrives a tap on reward list or
     * rule detail passes a null extra.
     */
    private String ruleDetailPic, rewardListPic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int returnContentId() {
        return R.layout.activity_activity_detail;
    }

    @Override
    public void find() {
        activityId = getIntent().getStringExtra(ACTIVITY_ID);
        mRewardListText = (TextView) findViewById(R.id.tv_reward_list);
        mRuleDetailText = (TextView) findViewById(R.id.tv_rule_detail);
        mActivityDetailText = (TextView) findViewById(R.id.tv_activity_detail);
        mDetailImage = (ImageView) findViewById(R.id.img_activity_detail);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        mBanSlidingViewPager = (BanSlidingViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mParticipateLayout = (LinearLayout) findViewById(R.id.lly_participate_activity);
        mParticipateView = findViewById(R.id.view_participate);

        // The detail request starts after every view field above is bound, so its callback can
        // fill them.
        fetchActivityDetail(activityId);
        mRewardListText.setOnClickListener(this);
        mRuleDetailText.setOnClickListener(this);
        mParticipateView.setOnClickListener(this);


        // Sizes the tab indicator to each title's text width.
        mSlidingTabLayout.setIndicatorWidthEqualTitle(true);
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                HashMap<String, String> eventMap = new HashMap<String, String>();
                // Position 0 is the latest tab, because updateActivityUI lists that title and
                // fragment first; any other position counts as the popular tab. For example,
                // selecting position 1 stores the popular label as both key and value.
                eventMap.put(position == 0 ? "点击最新" : "点击最热", position == 0 ? "点击最新" : "点击最热");
                MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap, 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //进入参赛作品列表默认统计点击最新
        HashMap<String, String> eventMap = new HashMap<String, String>();
        // Records the same label as the position 0 branch of onTabSelect, since the first tab is
        // the one shown on entry.
        eventMap.put("点击最新", "点击最新");
        MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap, 1);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    @Override
    public void onClick(View v) {
        // Only these three views register this listener in find(); other ids fall through the
        // switch.
        switch (v.getId()) {
            case R.id.tv_reward_list://点击获奖名单
                Intent it1 = new Intent(ActivityDetailActivity.this, RewardListActivity.class);
                it1.putExtra("reward_pic", rewardListPic);
                startActivity(it1);
                HashMap<String, String> eventMap = new HashMap<String, String>();
                eventMap.put("点击获奖名单", "点击获奖名单");
                MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap, 1);
                break;
            case R.id.tv_rule_detail://点击规则详情
                Intent it2 = new Intent(ActivityDetailActivity.this, RuleDetailActivity.class);
                it2.putExtra("rule_pic", ruleDetailPic);
                startActivity(it2);
                HashMap<String, String> eventMap2 = new HashMap<String, String>();
                eventMap2.put("点击规则详情", "点击规则详情");
                MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap2, 1);
                break;
            case R.id.view_participate://参加活动
                // Users who are not logged in go to the login screen instead, and no participate
                // event is recorded for them.
                if (UserManage.getUserManage().isLogin()) {
                    Intent it3 = new Intent(ActivityDetailActivity.this, VideoRecordActivity.class);
                    startActivity(it3);
                    HashMap<String, String> eventMap3 = new HashMap<String, String>();
                    eventMap3.put("参加活动", "参加活动");
                    MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap3, 1);
                } else {
                    startActivity(new Intent(ActivityDetailActivity.this, MsgLoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 进入短视频活动页被调用
         */
        HashMap<String, String> map = new HashMap<String, String>();
        // Runs on every resume, including returns from the screens opened in onClick, so one visit
        // can log this event several times.
        map.put("activity_id", activityId);
        MobclickAgent.onEvent(this, "short_video_activity", map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the two keys written in updateActivityUI, so they stay in storage only while
        // this page exists.
        Hawk.delete("save_activity_id");
        Hawk.delete("save_activity_title");
    }

    private void fetchActivityDetail(String id) {
        HashMap<String, String> map = new HashMap<>();
        // Anonymous visitors send only activity_id; the userid field is added just when a user
        // object exists.
        if (UserManage.getUserManage().getUser() != null) {
            map.put("userid", UserManage.getUserManage().getUser().getUserid());
        }
        map.put("activity_id", id);
        RequestModel.requestPost(Interface.ACTIVITY_DETAIL_ACTIVITY, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                // A null response, or one that arrives after the user left the page, is dropped
                // silently. An ack other than 1 shows the not_data toast through onFail. An ack of
                // 1 with null data does nothing, so the tabs are never attached.
                if (response != null && !isFinishing()) {
                    // The reply is parsed as a Result wrapper whose ack field decides success and
                    // whose data holds the activity info.
                    Result<ShortVideoActivityInfo> result = JsonUtil.fromResult(response, ShortVideoActivityInfo.class);
                    if (result.getAck() == 1) {
                        if (result.getData() != null) {
                            updateActivityUI(result.getData());
                        }
                    } else {
                        // Reuses this callback's own onFail with error code 0, so a bad ack shows
                        // the not_data text as a toast.
                        onFail(id, 0, getString(R.string.not_data));
                    }
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // Network failures and bad acks both end here and only show a toast; the tabs and
                // header stay empty.
                ToastUtil.showShort(ActivityDetailActivity.this, errMsg);
            }
        });
    }


    private void updateActivityUI(ShortVideoActivityInfo info) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        LatestShortVideoFragment fg1;
        PopularListFragment fg2;
        // Shares the id and title through Hawk; onDestroy deletes both keys.
        Hawk.put("save_activity_id", info.getId());
        Hawk.put("save_activity_title", info.getTitle());
        ruleDetailPic = info.getRules();
        rewardListPic = info.getWinners();
        // List order fixes tab positions: index 0 is latest and index 1 is popular. It must match
        // the title array passed to setViewPager and the position check in onTabSelect.
        fg1 = new LatestShortVideoFragment();
        fg1.setActivityId(info.getId());
        fragments.add(fg1);
        fg2 = new PopularListFragment();
        fg2.setActivityId(info.getId());
        fragments.add(fg2);
        // Routes the toolbar's navigation tap through back(), so the back event is recorded there
        // as it is for the hardware key.
        initToolbar(info.getTitle(), false, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });
        // Restyles the toolbar after initToolbar: background, title colour, navigation icon, and
        // the centred title view that also shows the activity title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.activity_detail_bar_background));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back3));

        TextView centerText = (TextView) toolbar.findViewById(R.id.tv_title);
        centerText.setText(info.getTitle());
        centerText.setTextColor(getResources().getColor(R.color.white));

        // Loads the header image with the application context rather than this activity.
        Glide.with(App.getAppContext())
                .load(info.getImage())
                .into(mDetailImage);
        mActivityDetailText.setText(info.getIntro());
        // Binds the tabs last, with two titles matching the two fragments built above. Without a
        // successful reply this never runs and the pager has no pages.
        mSlidingTabLayout.setViewPager(mBanSlidingViewPager, new String[]{getString(R.string.latest_video), getString(R.string.popularity_list)}, ActivityDetailActivity.this, fragments);
    }

    /**
     * Shared by the toolbar navigation tap and the hardware back key. It logs the back event, then
     * closes the page.
     */
    private void back() {
        HashMap<String, String> eventMap1 = new HashMap<String, String>();
        eventMap1.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap1, 1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The back key is consumed here and returns true, so the default back handling is skipped.
        // All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
