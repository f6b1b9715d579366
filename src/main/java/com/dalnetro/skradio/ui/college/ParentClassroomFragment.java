/*
 * Shows a paged, pull-to-refresh list of parent classroom results fetched from the API.
 * onViewCreated wires the views and the listeners, then starts the first load. A swipe reloads
 * from page 1, and reaching the bottom while idle and not loading requests the next page or shows
 * a toast when none is left. The fields page, totalPage, isLoading and requestSeq are shared
 * between the listeners and the network callbacks. Only the callback of the most recent loadData
 * call may change that state or the list.
 */
package com.dalnetro.skradio.ui.college;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.ParentClassroomResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

public class ParentClassroomFragment extends BaseFragment{
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView parentCollegeList;
    private ParentClassroomAdapter parentClassroomAdapter;
    /**
     * Set by every loadData call and cleared only by the callback of the newest request; while
     * set, scrolling to the bottom triggers nothing.
     */
    private boolean isLoading;
    /**
     * 1-based page sent with the next request; it is advanced before a scroll load and stepped
     * back when that load fails.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; starting at 1 means the first scroll to the
     * bottom only shows the toast until a response arrives.
     */
    private int totalPage = 1;
    /**
     * Counts issued requests so a callback can tell whether a newer request has replaced it.
     */
    private int requestSeq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_classroom,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.srl_refresh);
        parentCollegeList = view.findViewById(R.id.rec_parent_college);
        // The adapter outlives the view, so a recreated view gets it back at once instead of
        // staying empty until the next response.
        if (parentClassroomAdapter != null) {
            parentCollegeList.setLayoutManager(new LinearLayoutManager(getActivity()));
            parentCollegeList.setAdapter(parentClassroomAdapter);
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.main_color));
        // Resetting to page 1 makes the adapter replace its contents, because onNext passes page
        // == 1 to refresh; isLoading is not checked here, and requestSeq discards any older reply
        // still pending.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });

        parentCollegeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Bottom test: extent + offset >= range, e.g. range 2000, extent 800 and offset
                // 1200 give 2000 >= 2000.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset() >=
                        recyclerView.computeVerticalScrollRange() &&
                        !isLoading) {
                    // E.g. at page 2 of 3 this loads page 3; once at page 3 it only shows the
                    // toast.
                    if (page < totalPage) {
                        ++page;
                        loadData();
                    } else {
                        notMore();
                    }
                }
            }
        });
        refreshLayout.setRefreshing(true);
        loadData();
    }

    public void loadData() {
        isLoading = true;
        // Captured per call; if a refresh starts while page 3 is loading, page 3's reply carries
        // an older seq and is ignored.
        final int seq = ++requestSeq;
        APIService.getInstance().apis
                .getParentClassroom("" + page)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                }).subscribe(new ResponseSubscriber<ParentClassroomResult>(){
            @Override
            public void onNext(ParentClassroomResult parentClassroomResult) {
                super.onNext(parentClassroomResult);
                // A stale reply leaves isLoading and the spinner alone, since the newer request
                // clears them.
                if (seq != requestSeq) {
                    return;
                }
                // When ack is not 1, page goes back by one so the next scroll asks for the same
                // page again; page 1 is never lowered.
                if(parentClassroomResult.getAck() == 1){
                    totalPage = parentClassroomResult.getVideopage();
                    // The first successful reply creates the adapter and layout manager; later
                    // replies merge through refresh, replacing the contents when on page 1.
                    if (parentClassroomAdapter == null) {
                        parentCollegeList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        parentClassroomAdapter = new ParentClassroomAdapter(getContext(), parentClassroomResult);
                        parentCollegeList.setAdapter(parentClassroomAdapter);
                    } else {
                        parentClassroomAdapter.refresh(parentClassroomResult, page == 1);
                    }
                } else if (page > 1) {
                    --page;
                }
                refreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (seq != requestSeq) {
                    return;
                }
                // Same rollback as a failed ack, e.g. a failed page 3 sets page back to 2.
                if (page > 1) {
                    --page;
                }
                refreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    /**
     * Shown when the list is at its last known page.
     */
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more,500);
    }
}
