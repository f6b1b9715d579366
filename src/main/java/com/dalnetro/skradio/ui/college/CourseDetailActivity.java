/*
 * Shows the detail screen for one course. onResume reads the course ID from the launching intent
 * and fetches the course, and loadData fills in the cover, countdown, prices, title and section
 * count. The purchase bar is shown only for unpaid courses. The fetched course is shared state:
 * the buy button, the collapsing-toolbar title, the share menu and shareClick all use it, and each
 * of them waits for or checks a successful load. Two buttons require login: one opens the purchase
 * screen and the other opens a comment dialog whose send callback posts the comment. Sharing sends
 * a link card, and a successful share to the WeChat circle or QZone asks the server to add points.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.dto.CourseDetail;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.ShareDialog;
import com.dalnetro.skradio.extend.dialog.VideoInputDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.purchase.CoursePurchaseActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 课程详情
 */

public class CourseDetailActivity extends BaseActivity implements VideoInputDialog.SendListener,ShareDialog.ShareClickListen {

    /**
     * 课程ID
     */
    public static final String COURSE_DETAIL_ID = "course_detail_id";

    /**
     * Its scroll offsets drive the toolbar title through onOffsetChangedListener, which init
     * registers.
     */
    private AppBarLayout app_bar;
    private CollapsingToolbarLayout toolbar_layout;
    private ViewPager vp_content;
    private SlidingTabLayout stl_indicator;
    private ImageView iv_bg;
    private TextView tv_column_knot, tv_headline;
    /**
     * Bottom purchase bar; loadData hides it when the course's payed flag is 1.
     */
    private View ll_bottom;

    /**
     * Promotion and price views, filled by loadData; tv_discount shows the struck-through order
     * price only when a current price is set.
     */
    private TextView tv_only_remain, tv_monthly_special, tv_discount, tv_price, tv_price_, tv_buy_now;

    /**
     * Created on the first successful load and refreshed on later loads, so each onResume reuses
     * the same pager pages.
     */
    private CourseDetailVpAdapter courseDetailVpAdapter;
    /**
     * Null until a load returns ack 1. Readers either check it for null or run only after a
     * null-checked path.
     */
    private CourseDetail courseDetail;
    /**
     * Built lazily on the first comment tap, then reused for every later tap.
     */
    private VideoInputDialog videoInputDialog;
    /**
     * Taken from the COURSE_DETAIL_ID intent extra. When it is null, onResume shows a toast and
     * closes the screen.
     */
    private String courseId;  //课程ID

    @Override
    public int returnContentId() {
        return R.layout.activity_course_detail;
    }

    @Override
    public void find() {
        // Binds the views used by init and loadData; init dereferences these fields, so the
        // binding must happen before init runs.
        super.find();
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        stl_indicator = (SlidingTabLayout) findViewById(R.id.stl_indicator);
        tv_column_knot = (TextView) findViewById(R.id.tv_column_knot);
        tv_headline = (TextView) findViewById(R.id.tv_headline);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ll_bottom = findViewById(R.id.ll_bottom);

        tv_only_remain = (TextView) findViewById(R.id.tv_only_remain);
        tv_monthly_special = (TextView) findViewById(R.id.tv_monthly_special);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_ = (TextView) findViewById(R.id.tv_price_);
        tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initToolbar("", true, null);
        // Only stores the ID here. The fetch happens in onResume, so the data reloads whenever the
        // screen returns, for example after purchase or login.
        courseId = getIntent().getStringExtra(COURSE_DETAIL_ID);

        app_bar.addOnOffsetChangedListener(onOffsetChangedListener);
        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (courseDetail != null && courseDetail.getPayed() == 1) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both buttons share one listener that branches on the clicked view's id.
        tv_buy_now.setOnClickListener(noDoubleClickListener);
        findViewById(R.id.tv_entry_content).setOnClickListener(noDoubleClickListener);

        toolbar_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing ID ends the screen instead of sending a request with a null course ID.
        if (courseId == null) {
            ToastUtil.showShort(this, R.string.data_exception);
            finish();
        } else {
            loadData();
        }
    }

    private void loadData() {
        // Sends the course ID together with the current user's ID. bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        APIService.getInstance().apis.getCourseDetail(courseId, UserManage.getUserManage().getUserId())
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .subscribe(new ResponseSubscriber<Result<CourseDetail>>() {
                    @Override
                    public void onNext(Result<CourseDetail> courseDetailResult) {
                        super.onNext(courseDetailResult);
                        // Only ack == 1 updates the screen; any other response leaves the previous
                        // course and views as they were.
                        if (courseDetailResult != null && courseDetailResult.getAck() == 1) {
                            courseDetail = courseDetailResult.getData();
                            Glide.with(CourseDetailActivity.this).load(courseDetail.getBigfrontcover()).into(iv_bg);
                            // A non-blank countdown shows both promotion labels; a blank one hides
                            // both.
                            if (StringUtils.isNotBlank(courseDetail.getCountdown())) {
                                tv_only_remain.setVisibility(View.VISIBLE);
                                tv_monthly_special.setVisibility(View.VISIBLE);
                                tv_only_remain.setText(courseDetail.getCountdown());
                            } else {
                                tv_only_remain.setVisibility(View.GONE);
                                tv_monthly_special.setVisibility(View.GONE);
                            }

                            // A now_money of 0.0 means there is no current price. Example: order
                            // 99 and now 0 shows 99 with the discount hidden; order 99 and now 49
                            // shows 49, with 99 struck through in tv_discount.
                            tv_discount.setVisibility(courseDetail.getNow_money() == 0.0 ? View.GONE : View.VISIBLE);
                            if (courseDetail.getNow_money() == 0.0) {
                                tv_price.setText("" + courseDetail.getOrder_money());
                            } else {
                                tv_price.setText("" + courseDetail.getNow_money());
                                tv_discount.setText(getString(R.string.__yuan, courseDetail.getOrder_money()));
                                tv_price.setTextColor(ContextCompat.getColor(CourseDetailActivity.this, R.color._fb6c4c));
                                tv_price_.setTextColor(ContextCompat.getColor(CourseDetailActivity.this, R.color._fb6c4c));
                                tv_discount.setTextColor(ContextCompat.getColor(CourseDetailActivity.this, R.color.auxiliary_color_2));
                                // setPaintFlags replaces every flag, so anti-aliasing is set again
                                // alongside the strike-through.
                                tv_discount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                            }

                            tv_headline.setText(courseDetail.getCourse_title());
                            tv_column_knot.setText(getString(R.string.knot_, courseDetail.getTotal_section()));
                            // A payed value of 1 hides the purchase bar; any other value shows it.
                            if (courseDetail.getPayed() == 1) {
                                ll_bottom.setVisibility(View.GONE);
                            } else {
                                ll_bottom.setVisibility(View.VISIBLE);
                            }
                            if (courseDetailVpAdapter == null) {
                                // The course id is passed to the adapter as a string; payed,
                                // introduction and section count decide what the pages show.
                                courseDetailVpAdapter = new CourseDetailVpAdapter(CourseDetailActivity.this, courseDetail.getPayed(), courseDetail.getIntroduction(), courseDetail.getTotal_section(), courseDetail.getId() + "");
                                vp_content.setAdapter(courseDetailVpAdapter);
                                stl_indicator.setViewPager(vp_content);
                            } else {
                                // Later loads push fresh values into the existing adapter instead
                                // of building a new one.
                                courseDetailVpAdapter.refresh(courseDetail.getPayed(), courseDetail.getIntroduction(), courseDetail.getTotal_section(), courseDetail.getId() + "");
                            }

                        }
                    }
                });
    }

    /**
     * Handles the two login-gated actions: buy and write a comment.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_buy_now:
                case R.id.tv_entry_content:
                    // Logged-out users go to the login screen and the action stops. On return,
                    // onResume reloads the course with the new user ID.
                    if (!UserManage.getUserManage().isLogin()) {
                        startActivity(new Intent(CourseDetailActivity.this, MsgLoginActivity.class));
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.tv_buy_now:
                            // The adapter is set only in the same ack-1 branch that sets
                            // courseDetail, so a non-null adapter means the course is loaded. The
                            // course goes in as a Parcelable under the key "course".
                            if (null != courseDetailVpAdapter) {
                                Intent intent = new Intent(CourseDetailActivity.this, CoursePurchaseActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("course", courseDetail);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            break;
                        case R.id.tv_entry_content:
                            if (videoInputDialog == null) {
                                // This activity is passed as the SendListener, so text the user
                                // submits arrives in send(). Requesting a visible soft-input state
                                // opens the keyboard along with the dialog.
                                videoInputDialog = new VideoInputDialog(CourseDetailActivity.this, R.style.VideoInputDialog, CourseDetailActivity.this);
                                videoInputDialog.setCancelable(true);
                                videoInputDialog.getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            }
                            videoInputDialog.show();
                            break;
                    }
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * Tracks the app bar state so the title changes only when the state changes, not on every
     * offset callback. Example with a scroll range of 300: offset 0 clears the title (state 1),
     * -300 sets the course title (state 2), and -150 only records state 0.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        int mCurrentState = 0; // 0:正常、1:展开、2:关闭

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            //offset 为0 标题栏完全展开 隐藏标题
            if (verticalOffset == 0) {
                //修改状态标记为展开
                if (mCurrentState != 1) {
                    // Fully expanded: the big header already shows the headline, so the toolbar
                    // title is cleared once.
                    setTitle("");
                }
                mCurrentState = 1;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                //修改折叠完成的状态标记为折叠
                if (mCurrentState != 2 && courseDetail != null) {
                    // If the course is still null at full collapse, the state still becomes 2. The
                    // title is then set only after the bar leaves the collapsed state and
                    // collapses again.
                    setTitle(courseDetail.getCourse_title());
                }
                mCurrentState = 2;
            } else {
                //修改状态标记为其他
                if (mCurrentState != 0) {
                }
                mCurrentState = 0;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_3, menu);
        // Returning true makes the share menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Before the course loads, the share tap is consumed and does nothing; the dialog's
        // callback shareClick reads courseDetail without checking it.
        if (id == R.id.share_menu) {
            if (courseDetail != null) {
                new ShareDialog(this,this).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void send(String content) {
        // Posts the comment under the current user and this screen's course ID.
        APIService.getInstance().apis.courseComment(UserManage.getUserManage().getUserId(), content,courseId)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<ShortVideoComment>() {
                    @Override
                    public void onNext(@NonNull ShortVideoComment result) {
                        // Success is ack == 1; other results show nothing.
                        if (result.getAck() == 1) {
                            ToastUtil.showShort(CourseDetailActivity.this, getString(R.string.send_success));
                            // A non-zero points value shows a toast with the points earned. A
                            // non-zero task value opens the app-market dialog.
                            if (result.getPoints() != 0) {
                                new GetIntegralToast(CourseDetailActivity.this, result.getPoints()).show();
                            }

                            if (result.getTask() != 0) {
                                new AppMarketDialog(CourseDetailActivity.this).show();
                            }

                            // Adds the new comment to the list locally instead of reloading. It
                            // uses the server's returned comment id, the device clock formatted by
                            // DateUtil, the user's name and image, and zero likes and votes.
                            if (UserManage.getUserManage().isLogin() && courseDetailVpAdapter != null) { //评论成功后更新
                                ChargeSongListComment info = new ChargeSongListComment();
                                info.setUserid(UserManage.getUserManage().getUserId());
                                info.setComment_id(result.getId());
                                info.setContent(content);
                                info.setCreate_time(DateUtil.formatDate(System.currentTimeMillis()));
                                info.setCustomername(UserManage.getUserManage().getUser().getName());
                                info.setLikecount(0);
                                info.setPhotoname(UserManage.getUserManage().getUser().getImage());
                                info.setVote(0);
                                courseDetailVpAdapter.addComment(info);
                            }

                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("发表评论", "发表评论");
                            // Counts one comment event under the "course_detail" analytics id.
                            MobclickAgent.onEventValue(CourseDetailActivity.this, "course_detail", eventMap, 1);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter release its drawables once the activity is torn down.
        super.onDestroy();
        if (courseDetailVpAdapter != null) {
            courseDetailVpAdapter.clearDrawable();
        }
    }

    /**
     * 以下是分享的部分代码
     */
    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        UMImage mImage;
        // A blank cover URL falls back to the bundled logo; otherwise the cover URL is used as a
        // network image.
        if (anet.channel.util.StringUtils.isBlank(courseDetail.getBigfrontcover())) {
            mImage = new UMImage(getApplicationContext(), R.mipmap.logo);//资源文件
        } else {
            mImage = new UMImage(getApplicationContext(), courseDetail.getBigfrontcover());//网络图片
        }
        // The shared card links to the course's share URL, with the course title as its title and
        // the intro as its description.
        UMWeb umWeb = new UMWeb(courseDetail.getShare_url());
        umWeb.setTitle(courseDetail.getCourse_title());
        umWeb.setDescription(courseDetail.getIntro());

        umWeb.setThumb(mImage);

        // The result reaches umShareListener on the platform chosen in ShareDialog.
        new ShareAction(this).setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(umWeb)
                .share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Any successful share shows a success toast, whatever the platform.
            ToastUtil.showShort(CourseDetailActivity.this, " 分享成功啦");
            // Only shares to WEIXIN_CIRCLE and QZONE request points, with type "4". The
            // WeChat-circle branch does not check login, while QZone requires it.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("userid", UserManage.getUserManage().getUserId());
                mapData.put("type", "4");
                RequestModel.requestPost(Interface.ADD_POINTS, mapData, new RequestCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            // The response is parsed as JSON. A missing ack, points or task key
                            // throws a JSONException, which is caught silently, so no toast or
                            // dialog appears.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ack") == 1) {
                                int points = jsonObject.getInt("points");
                                if (points != 0) {
                                    new GetIntegralToast(CourseDetailActivity.this, points).show();
                                }
                                // A non-zero task value opens the app-market dialog, the same way
                                // a comment reward does.
                                if (jsonObject.getInt("task") != 0) {
                                    new AppMarketDialog(CourseDetailActivity.this).show();
                                }
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFail(int id, int errCode, String errMsg) {

                    }
                });
            } else if(platform == SHARE_MEDIA.QZONE){
                // QZone points are requested only for a logged-in user; otherwise only the toast
                // and the analytics count below run.
                if (UserManage.getUserManage().isLogin()) {
                    HashMap<String, String> mapData = new HashMap<>();
                    mapData.put("userid", UserManage.getUserManage().getUserId());
                    mapData.put("type", "4");
                    RequestModel.requestPost(Interface.ADD_POINTS, mapData, new RequestCallback() {
                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                // Handled the same way as the WeChat-circle response: a non-zero
                                // points value shows a toast, a non-zero task value shows a
                                // dialog, and parse errors are swallowed.
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("ack") == 1) {
                                    int points = jsonObject.getInt("points");
                                    if (points != 0) {
                                        new GetIntegralToast(CourseDetailActivity.this, points).show();
                                    }
                                    if (jsonObject.getInt("task") != 0) {
                                        new AppMarketDialog(CourseDetailActivity.this).show();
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

            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("分享数", "分享数");
            // Every successful share adds one count under the "song_list" analytics event id, on
            // any platform.
            MobclickAgent.onEventValue(CourseDetailActivity.this, "song_list", eventMap, 1);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Share errors only show a retry toast; the throwable is not used.
            ToastUtil.showShort(CourseDetailActivity.this, " 分享失败啦，请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // A cancelled share only shows a toast; no points are requested.
            ToastUtil.showShort(CourseDetailActivity.this, " 分享取消了");
        }

    };

}
