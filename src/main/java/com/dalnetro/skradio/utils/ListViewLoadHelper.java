/*
 * Drives pull-to-refresh and page-by-page loading for a ListView or a RecyclerView inside a
 * SwipeRefreshLayout. A refresh resets the page to 1. Reaching the last item while idle either
 * moves to the next page and asks the listener for data, or reports that there is no more. The
 * caller supplies the page count through setTotalPage.
 */
package com.dalnetro.skradio.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewLoadHelper {
    private ListView listView;
    /**
     * 1-based. loadData is called only after this value is updated, so the listener can read
     * getPageNum to choose the page to fetch.
     */
    private int pageNum = 1;
    //页面数量
    private int totalPage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListener loadDataListener;


    private RecyclerView recyclerView;

    public ListViewLoadHelper(RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, LoadDataListener loadDataListener) {
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.loadDataListener = loadDataListener;
        init();
    }

    public ListViewLoadHelper(ListView listView, SwipeRefreshLayout swipeRefreshLayout, LoadDataListener loadDataListener) {
        this.listView = listView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.loadDataListener = loadDataListener;
        init();
    }

    private void init() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over from page 1, so later scroll paging counts up from there.
                pageNum = 1;
                loadDataListener.loadData();
            }
        });
        if (null != listView) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Set by onScroll. For example, a first visible row of 10 with 5 rows visible
                // gives 14, which is the end of a 15-row list.
                private int lastItemIndex;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == view.getCount() - 1) {
                        // Pages only while no refresh is running. For example, page 2 of 3 moves
                        // to 3 and loads, and at page 3 of 3 notMore is called. totalPage starts
                        // at 0, so reaching the end before setTotalPage reports notMore.
                        if (pageNum < totalPage && !swipeRefreshLayout.isRefreshing()) {
                            pageNum++;
                            loadDataListener.loadData();
                        } else if (pageNum >= totalPage) {
                            loadDataListener.notMore();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    lastItemIndex = firstVisibleItem + visibleItemCount - 1;
                }
            });
        } else {

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LogUtil.e(">>>>>>>>>>>>" + newState);
                    LogUtil.e("11111");
                    // State 0 is SCROLL_STATE_IDLE. The layout manager must be a
                    // LinearLayoutManager for the cast below.
                    if (newState == 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        LogUtil.e("22222");
                        if (layoutManager.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition()) {
                            // When both the first and last items are fully visible, the whole list
                            // fits on screen and there is nothing to page.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                                return;
                            }
                            if (pageNum < totalPage && !swipeRefreshLayout.isRefreshing()) {
                                pageNum++;
                                loadDataListener.loadData();
                            } else if (pageNum >= totalPage) {
                                LogUtil.e("33333");

                                loadDataListener.notMore();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only while still on page 1: it shows the refresh spinner and loads, and does nothing
     * once paging has moved on.
     */
    public void resumeLoad() {
        if (1 == pageNum) {
            swipeRefreshLayout.setRefreshing(true);
            loadDataListener.loadData();
        }
    }


    public interface LoadDataListener {
        void loadData();

        void notMore();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
