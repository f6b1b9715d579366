/*
 * Shows song lists in a two-column grid with a new/hot switch and paged pull-to-refresh.
 * onViewCreated wires the grid and a ListViewLoadHelper with this fragment as listener, then
 * starts loading once. A tab change resets the page to 1, sets type, restyles the buttons and
 * calls loadData directly. Both tab adapters wrap the same song list, so page 1 of either type
 * clears it, and onNext swaps in the adapter that matches type.
 */
package com.dalnetro.skradio.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.home.SongListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.GridSpacingItemDecoration;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

/**
 * 歌单更多
 */

public class SongListFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {

    private RadioGroup rg_group;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    /**
     * One adapter per type, each created on first use, but both wrapping the same songListInfos
     * object.
     */
    private SongListAdapter newSongListAdapter, hotSongListAdapter;
    /**
     * 1 for new and 2 for hot, as set by the tab listener; it starts at 1.
     */
    private int type = 1;
    private ArrayList<SongListInfo> songListInfos;
    private ListViewLoadHelper listViewLoadHelper;
    private RadioButton rb_hot;
    private RadioButton rb_new;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rg_group = view.findViewById(R.id.rg_group);
        rb_hot = view.findViewById(R.id.rb_hot);
        rb_new = view.findViewById(R.id.rb_new);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.main_color));
        rv_list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Spacing is 10dp converted to pixels, and the column count of 2 matches the
        // GridLayoutManager's span.
        rv_list.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(getContext(), 10f), true));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
        rg_group.setOnCheckedChangeListener((group, checkedId) -> {
            // Reset to page 1 before loading so onNext clears the shared list instead of appending
            // the other type's items to it.
            listViewLoadHelper.setPageNum(1);
            // Any checked id other than rb_hot selects type 1, so rb_new gives 1 and rb_hot gives
            // 2.
            type = checkedId == R.id.rb_hot ? 2 : 1;
            // A resource id of 0 removes the background, so only the checked button shows the oval
            // highlight.
            rb_hot.setBackgroundResource(checkedId == R.id.rb_hot ? R.drawable.bg_oval_main_color_shape : 0);
            rb_new.setBackgroundResource(checkedId == R.id.rb_new ? R.drawable.bg_oval_main_color_shape : 0);
            // The spinner is turned on by hand because this load is not started by a pull gesture.
            srl_refresh.setRefreshing(true);
            loadData();
        });
        // Called once here, where the other list fragments resume loading in onResume.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // The group and its buttons are disabled while a request is in flight. Both onNext and
        // onError enable them again.
        rg_group.setEnabled(false);
        rb_hot.setEnabled(false);
        rb_new.setEnabled(false);
        APIService.getInstance().apis.appHomeMore(UserManage.getUserManage().getUserId(), 1, type, listViewLoadHelper.getPageNum())
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<ListResult<SongListInfo>>() {
                    @Override
                    public void onNext(@NonNull ListResult<SongListInfo> songListInfoListResult) {
                        super.onNext(songListInfoListResult);
                        if (songListInfos == null) {
                            songListInfos = new ArrayList<>();
                        }
                        // A non-1 ack or null data shows the no-data toast and keeps the current
                        // items and adapter.
                        if (songListInfoListResult.getAck() != 1 || songListInfoListResult.getData() == null) {
                            ToastUtil.showShort(R.string.not_data);
                        } else {
                            if (listViewLoadHelper.getPageNum() == 1) {
                                songListInfos.clear();
                            }
                            listViewLoadHelper.setTotalPage(songListInfoListResult.getTotalpage());
                            songListInfos.addAll(songListInfoListResult.getData());
                            // Example: after switching to hot, type is 2 and page is 1, so the
                            // list is cleared, filled with hot items, and hotSongListAdapter
                            // replaces the new adapter on the grid.
                            if (type == 1) {
                                if (newSongListAdapter == null) {
                                    newSongListAdapter = new SongListAdapter(getContext(), songListInfos);
                                }
                                // setAdapter binds the incoming adapter from scratch, so
                                // notifyDataSetChanged is needed only when the same adapter is
                                // already attached.
                                if (newSongListAdapter != rv_list.getAdapter()) {
                                    rv_list.setAdapter(newSongListAdapter);
                                } else {
                                    newSongListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (hotSongListAdapter == null) {
                                    hotSongListAdapter = new SongListAdapter(getContext(), songListInfos);
                                }
                                if (hotSongListAdapter != rv_list.getAdapter()) {
                                    rv_list.setAdapter(hotSongListAdapter);
                                } else {
                                    hotSongListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The spinner and the three controls are reset after every onNext, whether
                        // or not the data was used.
                        srl_refresh.setRefreshing(false);
                        rg_group.setEnabled(true);
                        rb_hot.setEnabled(true);
                        rb_new.setEnabled(true);
                    }

                    // onError is not overridden in this subscriber, so this hook is where a failed
                    // request stops the spinner.
                    @Override
                    public void doInAbNormal() {
                        srl_refresh.setRefreshing(false);
                        // Runs after an error and when the request is dropped offline; without
                        // this the tabs would stay disabled.
                        rg_group.setEnabled(true);
                        rb_hot.setEnabled(true);
                        rb_new.setEnabled(true);
                    }
                });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
