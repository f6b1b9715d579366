/*
 * Backs a three-page ViewPager for a course detail screen: an HTML introduction, a list of the
 * course's videos and a pull-to-refresh comment list. Each page's view is built the first time
 * instantiateItem asks for it and is kept in a field, so later calls add the same view to the
 * container again. The video and comment pages fetch data through APIService on RxSchedulers and
 * bind to the host's lifecycle, which needs the context to be a CourseDetailActivity. Intro images
 * are loaded by Glide and cached by URL in drawableMap, and the intro text is rendered again as
 * each image arrives.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Function: 课程详情页面 ViewPager 适配器
 */
public class CourseDetailVpAdapter extends PagerAdapter {

    /**
     * Video list shared with CourseListAdapter; it is created on the first successful course
     * response and added to on each later one, and getCourseListInfos returns null until then.
     */
    private ArrayList<CourseListInfo> courseListInfos;

    private Context context;
    private int courseCount;
    private String intro;
    private String courseId;
    private RecyclerView rv_course;
    private SwipeRefreshLayout srl_comment;

    private CourseListAdapter courseListAdapter;
    private CourseCommentAdapter courseCommentAdapter;
    private TextView tv_intro;
    /**
     * Purchase flag where 1 means bought; it is turned into a boolean for CourseListAdapter.
     */
    private int isPay;
    private RecyclerView rv_comment;
    /**
     * Drives paging and pull-to-refresh for the comment page; it is created with srl_comment, so
     * it stays null until page 2 has been built.
     */
    private ListViewLoadHelper commentListViewLoadHelper;

    public CourseDetailVpAdapter(Context context, int isPay, String intro, int courseCount, String courseId) {
        this.context = context;
        this.intro = intro;
        this.courseCount = courseCount;
        this.courseId = courseId;
        this.isPay = isPay;

    }

    /**
     * Only the course list adapter is told at once (isPay 1 becomes true); the other values are
     * read the next time a page is built, a title is asked for or data is loaded.
     */
    public void refresh(int isPay, String intro, int courseCount, String courseId) {
        if (courseListAdapter != null) {
            courseListAdapter.refresh(isPay == 1);
        }
        this.intro = intro;
        this.courseCount = courseCount;
        this.courseId = courseId;
        this.isPay = isPay;
    }

    public ArrayList<CourseListInfo> getCourseListInfos() {
        return courseListInfos;
    }

    @Override
    public int getCount() {
        // Fixed at three pages: intro, course list and comments; a position outside 0..2 builds no
        // view.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.intro);
                break;
            case 1:
                // Puts the course count into the title's format argument, e.g. courseCount 12
                // fills the placeholder with 12.
                title = context.getString(R.string.course_, courseCount);
                break;
            case 2:
                title = context.getString(R.string.comment);
                break;
            default:
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check
        // matches page and key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;
        switch (position) {
            case 0:
                // Builds the intro page once; the same scroll view and text view are reused when
                // the pager builds position 0 again after destroyItem removed it.
                if (scrollView == null) {
                    scrollView = new NestedScrollView(context);
                    tv_intro = new TextView(context);
                    tv_intro.setPadding(DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 10), 0);
                    tv_intro.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                    // Images in the HTML go through imageGetter, which returns null for a URL not
                    // yet cached, so the first render shows no image and a later render fills it
                    // in.
                    tv_intro.setText(Html.fromHtml(intro, imageGetter, null));
                    scrollView.addView(tv_intro);
                }
                container.addView(scrollView);
                view = scrollView;
                break;
            case 1:
                if (rv_course == null) {
                    rv_course = new RecyclerView(context);
                    rv_course.setLayoutManager(new LinearLayoutManager(context));
                }
                // Asks for the video list each time this page is built, not only when the
                // RecyclerView is first created.
                loadCourseDataListener.loadData();
                container.addView(rv_course);
                view = rv_course;
                break;
            case 2:
                if (srl_comment == null) {
                    srl_comment = new SwipeRefreshLayout(context);
                    rv_comment = new RecyclerView(context);

                    rv_comment.setLayoutManager(new LinearLayoutManager(context));
                    srl_comment.addView(rv_comment);
                    srl_comment.setColorSchemeColors(ContextCompat.getColor(context, R.color.main_color));
                    srl_comment.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color));

                    // The helper gets loadCommentDataListener, which it calls to fetch comments.
                    commentListViewLoadHelper = new ListViewLoadHelper(rv_comment, srl_comment, loadCommentDataListener);
                }
                commentListViewLoadHelper.resumeLoad();
                container.addView(srl_comment);
                view = srl_comment;
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page views stay in their fields for reuse.
        container.removeView((View) object);
    }

    private ListViewLoadHelper.LoadDataListener loadCourseDataListener = new ListViewLoadHelper.LoadDataListener() {
        @Override
        public void loadData() {
            // Fetches the videos for courseId and the current user; a result is applied only when
            // getAck is 1.
            APIService.getInstance().apis.getCourseList(
                    courseId,
                    UserManage.getUserManage().getUserId())
                    .compose(RxSchedulers.<ListResult<CourseListInfo>>compose())
                    .compose(((CourseDetailActivity) context).<ListResult<CourseListInfo>>bindToLifecycle())
                    .subscribe(new ResponseSubscriber<ListResult<CourseListInfo>>() {
                        @Override
                        public void onNext(@NonNull ListResult<CourseListInfo> courseListInfoListResult) {
                            super.onNext(courseListInfoListResult);
                            if (courseListInfoListResult.getAck() == 1) {
                                if (courseListInfos == null) {
                                    courseListInfos = new ArrayList<>();
                                }
                                // Adds to the existing list instead of replacing it;
                                // CourseListAdapter holds this same list object, so
                                // notifyDataSetChanged is enough to show the new rows.
                                courseListInfos.addAll(courseListInfoListResult.getData());

                                if (courseListAdapter == null) {
                                    courseListAdapter = new CourseListAdapter(context, isPay == 1, courseListInfos);
                                    // rv_course is set here because loadData is only called from
                                    // instantiateItem after the RecyclerView was created.
                                    rv_course.setAdapter(courseListAdapter);
                                } else {
                                    courseListAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                        }
                    });
        }

        @Override
        public void notMore() {
            ToastUtil.showCustomToast(R.string.not_more, 500);
        }
    };

    private ListViewLoadHelper.LoadDataListener loadCommentDataListener = new ListViewLoadHelper.LoadDataListener() {
        @Override
        public void loadData() {
            // Fetches comments for courseId and the current user; on ack 1 the total page count
            // goes to the helper before the list is updated.
            APIService.getInstance().apis.getCourseComment(courseId,UserManage.getUserManage().getUserId())
                    .compose(RxSchedulers.<ListResult<ChargeSongListComment>>compose())
                    .compose(((CourseDetailActivity) context).<ListResult<ChargeSongListComment>>bindToLifecycle())
                    .subscribe(new ResponseSubscriber<ListResult<ChargeSongListComment>>() {
                        @Override
                        public void onNext(@NonNull ListResult<ChargeSongListComment> chargeSongListCommentListResult) {
                            super.onNext(chargeSongListCommentListResult);
                            if (chargeSongListCommentListResult.getAck() == 1) {
                                commentListViewLoadHelper.setTotalPage(chargeSongListCommentListResult.getTotalpage());

                                if (courseCommentAdapter == null) {
                                    courseCommentAdapter = new CourseCommentAdapter(context, chargeSongListCommentListResult.getData());
                                    rv_comment.setAdapter(courseCommentAdapter);
                                } else {
                                    // The second argument is true only when the helper's page
                                    // number is 1, so the first page is passed differently from
                                    // later pages.
                                    courseCommentAdapter.refresh(chargeSongListCommentListResult.getData(), commentListViewLoadHelper.getPageNum() == 1);
                                }
                            }
                            // Stops the refresh spinner whatever the ack value, so a rejected
                            // response does not leave it spinning.
                            if (srl_comment != null) {
                                srl_comment.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            // The spinner is also stopped on errors.
                            if (srl_comment != null) {
                                srl_comment.setRefreshing(false);
                            }
                        }
                    });
        }

        @Override
        public void notMore() {
            ToastUtil.showCustomToast(R.string.not_more, 500);
        }
    };

    /**
     * Intro images keyed by URL, holding drawables already sized by onResourceReady; null until
     * the first lookup or after clearDrawable.
     */
    private HashMap<String, Drawable> drawableMap;

    public void clearDrawable() {
        // Drops the cache; the next getDrawable call creates the map again and loads each image
        // anew.
        drawableMap = null;
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(final String url) {
            if (drawableMap == null) {
                drawableMap = new HashMap<>();
            }
            Drawable drawable = null;
            // A cached URL returns its sized drawable; otherwise drawable stays null and Glide
            // loads the image in the background.
            if (drawableMap.containsKey(url)) {
                drawable = drawableMap.get(url);
            } else {
                Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Scales the image to screen width minus 20dp, the intro text's 10dp left
                        // and right padding. Example: a 1080px screen at 3x density gives 1080 -
                        // 60 = 1020px, and a 500x250 image gets height 1020 / 500 * 250 = 510.
                        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 20);
                        int height = (int) ((double) width / resource.getIntrinsicWidth() * resource.getIntrinsicHeight()); // 按照图片的比例自适应高度
                        resource.setBounds(0, 0, width, height);
                        if (drawableMap == null) {
                            drawableMap = new HashMap<>();
                        }
                        // Caches the sized drawable before rendering again, so the getDrawable
                        // call made by fromHtml below finds it and does not start another load.
                        drawableMap.put(url, resource);
                        // Parses the whole intro HTML again; each arriving image causes one
                        // render, with images still loading shown as none.
                        tv_intro.setText(Html.fromHtml(intro, imageGetter, null));
                    }
                });
            }
            return drawable;
        }
    };
    private NestedScrollView scrollView;

    /**
     * Passes a new comment to the comment list; it is ignored until a successful load has created
     * the comment adapter.
     */
    public void addComment(ChargeSongListComment info) {
        if (courseCommentAdapter != null) {
            courseCommentAdapter.addComment(info);
        }
    }
}
