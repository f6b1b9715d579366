/*
 * Builds the three pages of a ViewPager for one song list: an HTML intro, a music list and a
 * comment list. Each page view is created on its first instantiateItem and kept in a field, so
 * later calls re-add the same view instead of building a new one. The comment page gets its data
 * through ListViewLoadHelper, whose loadDataListener requests comments from the server, fills
 * commentInfos and stops the refresh spinner. The intro text fetches remote images through
 * imageGetter, which caches each loaded Drawable by its source and re-renders the intro when one
 * arrives. refresh, setPlayPosition and addComment push new data into page views that already
 * exist.
 */
package com.dalnetro.skradio.adapter.home;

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
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.Music;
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

public class ChargeSongListVpAdapter extends PagerAdapter {
    /**
     * Kept so that the music adapter, which is built later in instantiateItem, starts with the
     * last position set here; it starts at -1.
     */
    private int playPosition = -1;

    private Context context;
    private ArrayList<Music> musics;
    private String intro;
    private int musicCount;
    private String songListId;
    private String title;
    /**
     * Only the value 1 turns the music adapter's paid flag on; any other value turns it off.
     */
    private int isPay;

    /**
     * Page views are created lazily in instantiateItem and then reused; destroyItem only detaches
     * them from the container, so these fields keep them alive.
     */
    private NestedScrollView scrollView;
    private TextView tv_intro;
    private RecyclerView rv_music;
    private SwipeRefreshLayout srl_comment;
    private RecyclerView rv_comment;
    private ChargeSongListMusicAdapter chargeSongListMusicAdapter;
    private SongListCommentAdapter songListCommentAdapter;
    private ListViewLoadHelper commentListViewLoadHelper;
    /**
     * Holds comments from every loaded page; a new load of page 1 clears it, so a pull-to-refresh
     * replaces the list instead of appending to it.
     */
    private ArrayList<ChargeSongListComment> commentInfos;

    /**
     * ListViewLoadHelper calls this to fetch a page and to report that no pages are left. The
     * request binds to the hosting activity's lifecycle, so context must be a
     * ChargeSongListDetailActivity or the cast fails.
     */
    private ListViewLoadHelper.LoadDataListener loadDataListener = new ListViewLoadHelper.LoadDataListener() {
        @Override
        public void loadData() {
            APIService
                    .getInstance()
                    .apis
                    .chargeSongListCommentList(songListId, UserManage.getUserManage().getUserId())
                    .compose(RxSchedulers.<ListResult<ChargeSongListComment>>compose())
                    .compose(((ChargeSongListDetailActivity) context).<ListResult<ChargeSongListComment>>bindToLifecycle())
                    .subscribe(new ResponseSubscriber<ListResult<ChargeSongListComment>>() {
                        @Override
                        public void onNext(@NonNull ListResult<ChargeSongListComment> chargeSongListCommentListResult) {
                            super.onNext(chargeSongListCommentListResult);
                            // Only an ack of 1 changes the list; any other ack leaves the comments
                            // as they are, but still reaches the spinner reset below.
                            if (chargeSongListCommentListResult.getAck() == 1) {
                                // Passes the total page count to the helper for its later loads.
                                commentListViewLoadHelper.setTotalPage(chargeSongListCommentListResult.getTotalpage());
                                // The first successful response creates the list, a later page 1
                                // clears it, and any other page appends. Example with 10 comments
                                // per page: page 1 then page 2 gives 20 items, and a refresh back
                                // to page 1 gives 10 again.
                                if (commentInfos == null) {
                                    commentInfos = new ArrayList<>();
                                } else if (commentListViewLoadHelper.getPageNum() == 1)
                                    commentInfos.clear();
                                commentInfos.addAll(chargeSongListCommentListResult.getData());
                                // The comment adapter is built on commentInfos, so later loads
                                // refill that list and only need notifyDataSetChanged.
                                if (songListCommentAdapter == null) {
                                    songListCommentAdapter = new SongListCommentAdapter(context, commentInfos);
                                    rv_comment.setAdapter(songListCommentAdapter);
                                } else {
                                    songListCommentAdapter.notifyDataSetChanged();
                                }
                            }
                            if (srl_comment != null) srl_comment.setRefreshing(false);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            // A failed load still ends the refresh animation, so the spinner does
                            // not keep turning.
                            if (srl_comment != null) srl_comment.setRefreshing(false);
                        }
                    });
        }

        @Override
        public void notMore() {
            ToastUtil.showCustomToast(R.string.not_more, 700);
        }
    };

    /**
     * Only stores the arguments; no views exist until the pager instantiates its pages. The musics
     * list is kept by reference, and refresh later clears and refills that same object.
     */
    public ChargeSongListVpAdapter(Context context, ArrayList<Music> musics, String title, int isPay, String intro, int musicCount, String songListId) {
        this.context = context;
        this.musics = musics;
        this.intro = intro;
        this.musicCount = musicCount;
        this.songListId = songListId;
        this.title = title;
        this.isPay = isPay;
    }

    /**
     * Stores the position for a music adapter that is not built yet and, if it already exists,
     * forwards the position to it with true.
     */
    public void setPlayPosition(int position) {
        playPosition = position;
        if (chargeSongListMusicAdapter != null)
            chargeSongListMusicAdapter.setPlayPosition(position, true);
    }

    /**
     * Copies the new songs into the existing list, which is the object the music adapter was built
     * with, and passes the paid flag to the adapter. It then updates the fields, re-renders the
     * intro if that page exists, and notifies the pager.
     */
    public void refresh(ArrayList<Music> musics, String title, int isPay, String intro, int musicCount, String songListId) {
        if (this.musics == null)
            this.musics = new ArrayList<>();
        this.musics.clear();
        this.musics.addAll(musics);
        chargeSongListMusicAdapter.refresh(isPay == 1);
        this.intro = intro;
        this.musicCount = musicCount;
        this.songListId = songListId;
        this.title = title;
        this.isPay = isPay;
        if (tv_intro != null)
            tv_intro.setText(Html.fromHtml(intro, imageGetter, null));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count is fixed. Index 0 is the intro, 1 is the music list and 2 is the
        // comments, and getPageTitle and instantiateItem use the same numbering.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.intro);
            case 1:
                // The music tab title formats musicCount into the music_ string, so it shows the
                // count from the constructor or from the last refresh.
                return context.getString(R.string.music_, musicCount);
            case 2:
                return context.getString(R.string.comment);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page View itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        switch (position) {
            case 0:
                // Built only once; later calls re-add the same scroll view after destroyItem
                // removed it.
                if (scrollView == null) {
                    scrollView = new NestedScrollView(context);
                    tv_intro = new TextView(context);
                    tv_intro.setPadding(DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 15), DensityUtil.dp2px(context, 10), 0);
                    tv_intro.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    // Images in the intro HTML go through imageGetter. An image that has not
                    // loaded yet shows nothing until its load finishes and sets the text again.
                    tv_intro.setText(Html.fromHtml(intro, imageGetter, null));
                    scrollView.addView(tv_intro);
                }
                container.addView(scrollView);
                view = scrollView;
                break;
            case 1:
                if (rv_music == null) {
                    rv_music = new RecyclerView(context);
                    rv_music.setLayoutManager(new LinearLayoutManager(context));
                    // Makes sure the music adapter gets a real list object that refresh can later
                    // clear and refill.
                    if (musics == null)
                        musics = new ArrayList<>();
                    chargeSongListMusicAdapter = new ChargeSongListMusicAdapter(context, title, isPay == 1, musics, playPosition);
                    rv_music.setAdapter(chargeSongListMusicAdapter);
                }
                container.addView(rv_music);
                view = rv_music;
                break;
            case 2:
                if (srl_comment == null) {
                    srl_comment = new SwipeRefreshLayout(context);
                    rv_comment = new RecyclerView(context);
                    rv_comment.setLayoutManager(new LinearLayoutManager(context));
                    srl_comment.addView(rv_comment);
                    srl_comment.setColorSchemeColors(ContextCompat.getColor(context, R.color.main_color));
                    // The helper is given loadDataListener, which reads rv_comment and
                    // srl_comment, so both must be set before this line.
                    commentListViewLoadHelper = new ListViewLoadHelper(rv_comment, srl_comment, loadDataListener);
                }
                // Runs on every instantiation, including when the cached comment page is re-added.
                commentListViewLoadHelper.resumeLoad();
                container.addView(srl_comment);
                view = srl_comment;
                break;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached field keeps it for the next instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Cache of loaded intro images keyed by their source string. It is created on first use and
     * dropped by clearDrawable.
     */
    private HashMap<String, Drawable> drawableMap;
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {
            if (drawableMap == null)
                drawableMap = new HashMap<>();
            Drawable drawable = null;
            if (drawableMap.containsKey(source)) {
                drawable = drawableMap.get(source);
            } else {
                Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Html draws an ImageGetter drawable within its bounds, so they are set to
                        // the image's intrinsic size; without them the image would not show.
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        drawableMap.put(source, resource);
                        tv_intro.setText(Html.fromHtml(intro, imageGetter, null));
                    }
                });
            }
            return drawable;
        }
    };
    /**
     * Drops the image cache, so the next intro render loads its images again.
     */
    public void clearDrawable(){
        drawableMap =null;
    }

    /**
     * Has an effect only once the comment page and its adapter exist; nothing is stored here
     * before that.
     */
    public void addComment(ChargeSongListComment comment) {
        if (songListCommentAdapter != null)
            songListCommentAdapter.addComment(comment);
    }
}
