/*
 * Shows listenable picture books in a three-column grid with pull-to-refresh and paging. A
 * ListViewLoadHelper created in onViewCreated calls loadData for the page it tracks. Each
 * successful response merges into musics, which one PictureBookListenAdapter shows across pages
 * and view recreations. onResume hands control to the helper, and notMore reports the end with a
 * custom toast.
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

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.home.PictureBookListenAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.GridSpacingItemDecoration;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class PictureBookListenFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener{
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private ListViewLoadHelper listViewLoadHelper;

    /**
     * Rows of all loaded pages, created on the first successful response. It is updated in place
     * because the adapter holds this same list.
     */
    private ArrayList<Music> musics;

    /**
     * Outlives the view: a recreated RecyclerView starts with no adapter, and this one is attached
     * again.
     */
    private PictureBookListenAdapter pictureBookListenAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(getContext(),3));
        // Span count 3 matches the GridLayoutManager above; the 10dp spacing is converted to
        // pixels for the device density.
        rv_list.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(getContext(),10),true));
        listViewLoadHelper = new ListViewLoadHelper(rv_list,srl_refresh,this);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.main_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume; the helper decides what loading follows.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        // Unlike the radio lists, the page number comes first and the user id second.
        APIService.getInstance().apis.pictureBookListen(listViewLoadHelper.getPageNum()+"", UserManage.getUserManage().getUserId())
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<ListResult<Music>>() {
                    @Override
                    public void onNext(@NonNull ListResult<Music> musicListResult) {
                        super.onNext(musicListResult);
                        // Only ack 1 changes anything. Other acks leave the list and adapter as
                        // they were, stop the spinner and show no toast.
                        if (musicListResult.getAck() == 1){
                            // A brand-new list needs no clearing. Later, page 1 replaces earlier
                            // rows: after three pages of 9 rows the list holds 27, and reloading
                            // page 1 brings it back to 9.
                            if (musics == null){
                                musics = new ArrayList<>();
                            }else if (listViewLoadHelper.getPageNum() == 1){
                                musics.clear();
                            }
                            // Recorded from every successful page so the helper holds the server's
                            // latest page count.
                            listViewLoadHelper.setTotalPage(musicListResult.getTotalpage());
                            musics.addAll(musicListResult.getData());
                            // First data creates and attaches the adapter, a recreated
                            // RecyclerView gets the existing adapter re-attached, and otherwise
                            // the in-place change is announced.
                            if (pictureBookListenAdapter == null){
                                pictureBookListenAdapter = new PictureBookListenAdapter(getContext(),musics);
                                rv_list.setAdapter(pictureBookListenAdapter);
                            }else if (rv_list.getAdapter() != pictureBookListenAdapter){
                                rv_list.setAdapter(pictureBookListenAdapter);
                            }else{
                                pictureBookListenAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs whether or not ack was 1, and onError does the same, so a finished
                        // request stops the spinner either way.
                        srl_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        srl_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void notMore() {
        // Uses its own not_more_picture_book string rather than the radio lists' not_more.
        ToastUtil.showCustomToast(R.string.not_more_picture_book,700);
    }
}
