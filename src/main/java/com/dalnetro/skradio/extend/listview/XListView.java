/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. Both grow by changing a
 * layout size rather than by scrolling: the header's height and the footer hint's bottom margin.
 * While the list is at its top or bottom, onTouchEvent turns finger movement, divided by
 * OFFSET_RADIO, into growth. On release it decides whether to call the listener, then starts the
 * shared Scroller. computeScroll steps the header or footer back, and mScrollBack selects which
 * one. mPullRefreshing and mPullLoading block a second callback until stopRefresh or stopLoadMore
 * is called.
 */
package com.dalnetro.skradio.extend.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。在顶部往下拉出头部并松手（拉过头部高度）时回调 onRefresh；
 * setPullLoadEnable(true) 后底部显示“查看更多”，点它或在底部往上拉并松手时回调 onLoadMore。
 * 请求结束后调用 stopRefresh / stopLoadMore 收起。
 */
public class XListView extends ListView {

    private static final int SCROLL_DURATION = 400;
    /**
     * Finger travel is divided by 1.8 to give resistance; a pull of 108 px grows the header by 60
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    /**
     * -1 means no previous y is known. The first event of a gesture sets it, so the first move
     * cannot jump from a stale value.
     */
    private float mLastY = -1;
    private final Scroller mScroller;
    /**
     * A single Scroller serves both header and footer; a new startScroll replaces the running
     * animation, and this field tells computeScroll which size to set.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    /**
     * 60 dp in pixels. A release beyond this height starts a refresh, and while a refresh runs the
     * header is held at this height.
     */
    private final int mHeaderHeight;
    private boolean mPullRefreshing;

    private final LinearLayout mFooterView;
    private final TextView mFooterHint;
    /**
     * 50 dp in pixels; a release with the footer margin beyond this starts loading more.
     */
    private final int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context);

        mHeaderHeight = (int) (60 * density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pins the content to the header's bottom edge, so the text comes into view
        // from below as the height grows from 0.
        mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        mHeaderHint = hintView(context, "下拉刷新");
        mHeaderTime = hintView(context, "");
        mHeaderTime.setTextSize(12);
        mHeaderTime.setVisibility(GONE);
        headerContent.addView(mHeaderHint);
        headerContent.addView(mHeaderTime);
        mHeaderView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header starts at height 0, and its visible height is exactly this layout height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header are not treated as item clicks.
        addHeaderView(mHeaderView, null, false);

        mPullLoadDelta = (int) (50 * density);
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterHint = hintView(context, "查看更多");
        int pad = (int) (12 * density);
        mFooterHint.setPadding(pad, pad, pad, pad);
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private static TextView hintView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter, so that it can be shown and hidden later.
        if (!mFooterAdded) {
            // The flag keeps a second setAdapter call from adding the footer again.
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Shows the "查看更多" footer and enables pulling up to load more. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Only the hint is hidden, and it is GONE, so a disabled footer takes no space while
        // staying in the list. This also resets the label and the loading flag.
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
        mFooterHint.setText("查看更多");
        mPullLoading = false;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        mHeaderTime.setVisibility(VISIBLE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            // mPullRefreshing is now false, so resetHeaderHeight animates the header all the way
            // down to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // No animation is needed here, because the footer margin was already animated back
            // when the finger was released.
            mFooterHint.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private int headerVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so pushing up past the start can never produce a negative height.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private int footerBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterHint.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHint.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterHint.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + headerVisibleHeight());
        if (!mPullRefreshing) {
            // The label changes once the height passes mHeaderHeight, which is the point where a
            // release starts a refresh; during a refresh the loading text is kept.
            mHeaderHint.setText(headerVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
        // Keeps the list at its first row while the header grows, so the growth is not lost to
        // scrolling.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerVisibleHeight();
        // Nothing is animated when the header is already hidden, or during a refresh when it is at
        // or below the refresh height. Otherwise, a refreshing header at 90 animates to 60 over
        // 400 ms, and a non-refreshing one at 45 animates to 0.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int margin = footerBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            // At density 2, mPullLoadDelta is 100, so a margin of 120 px shows the release label
            // and 80 px shows the normal one.
            mFooterHint.setText(margin > mPullLoadDelta ? "松开载入更多" : "查看更多");
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int margin = footerBottomMargin();
        if (margin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Both the footer click and a release beyond the threshold come through here; this guard
        // stops a second onLoadMore while one is still loading.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also covers a gesture whose first event reached this view as a move instead of a down.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins while the first row is visible and the header is shown or
                // the finger moves down; moving up while the header is shown shrinks it.
                if (getFirstVisiblePosition() == 0 && (headerVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (footerBottomMargin() > 0 || deltaY < 0)) {
                    // The delta is negated because moving up gives a negative delta, which must
                    // grow the bottom margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Any action other than DOWN and MOVE, including UP and CANCEL, ends the pull and is
            // judged here.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when the header was released taller than mHeaderHeight
                    // and no refresh is already running; resetHeaderHeight then settles it at that
                    // height.
                    if (!mPullRefreshing && headerVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在加载...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Loading starts when the margin at release passed mPullLoadDelta;
                    // startLoadMore still checks that load-more is enabled.
                    if (footerBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // super still receives every event, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each step sets the size, and postInvalidate asks for the next
        // frame until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
