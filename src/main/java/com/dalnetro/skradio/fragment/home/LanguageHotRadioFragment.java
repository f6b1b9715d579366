/*
 * Lists ranked radio items for one language type in a pull-to-refresh, paged RecyclerView.
 * getInstance stores the type in the arguments, and onViewCreated reads it and wires a
 * ListViewLoadHelper with this fragment as its listener. onResume then hands control to that
 * helper. Each loadData requests the page the helper reports, and onNext merges the response into
 * musicRanks, which one adapter keeps showing across pages and view recreations. notMore shows a
 * brief custom toast.
 */
package com.dalnetro.skradio.fragment.home;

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
import com.dalnetro.skradio.adapter.home.RadioMonthRankListAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class LanguageHotRadioFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Language type sent to radioRank; it falls back to 2 when the arguments hold no "type" entry.
     */
    private int type;
    /**
     * Rows of every loaded page. The adapter holds this same list, so it must be changed in place
     * rather than replaced.
     */
    private ArrayList<MusicRank> musicRanks;

    private RadioMonthRankListAdapter radioMonthRankListAdapter;

    /**
     * Use this factory instead of the constructor so the type travels in the arguments Bundle,
     * which Android restores when it recreates the fragment.
     */
    public static LanguageHotRadioFragment getInstance(int type){
        LanguageHotRadioFragment languageHotRadioFragment = new LanguageHotRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        languageHotRadioFragment.setArguments(bundle);
        return languageHotRadioFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language_hot_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type", 2);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built after both views are configured because it receives them; a recreated view gets a
        // new helper with its own paging state.
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so any reload policy belongs to the helper.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        // Arguments go as strings: user id, type, the helper's current page and a constant "2",
        // where LanguageNewRadioFragment passes "1". bindToLifecycle ends the request with this
        // fragment's lifecycle.
        APIService.getInstance().apis.radioRank(UserManage.getUserManage().getUserId(), type + "", listViewLoadHelper.getPageNum() + "", "2")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<ListResult<MusicRank>>() {
                    @Override
                    public void onNext(@NonNull ListResult<MusicRank> musicListResult) {
                        super.onNext(musicListResult);
                        // Created even when ack is not 1, so the field is non-null after the first
                        // response of any kind.
                        if (musicRanks == null){
                            musicRanks = new ArrayList<>();
                        }
                        // Any ack other than 1 leaves the list, the adapter and the page count
                        // untouched and shows the not_data toast instead.
                        if (musicListResult.getAck() == 1) {
                            // Total pages are refreshed from every successful response and handed
                            // to the helper.
                            listViewLoadHelper.setTotalPage(musicListResult.getTotalpage());
                            // Page 1 replaces rather than appends. For example, after pages 1 and
                            // 2 of 10 rows each the list holds 20, and loading page 1 again leaves
                            // 10.
                            if (listViewLoadHelper.getPageNum() == 1){
                                musicRanks.clear();
                            }
                            musicRanks.addAll(musicListResult.getData());
                            // The adapter is created once with musicRanks; later pages change that
                            // list in place and notify, attaching it to a recreated view if needed.
                            if (radioMonthRankListAdapter==null){
                                radioMonthRankListAdapter = new RadioMonthRankListAdapter(getContext(),musicRanks,5);
                                rv_list.setAdapter(radioMonthRankListAdapter);
                            }else{
                                if (rv_list.getAdapter() != radioMonthRankListAdapter){
                                    rv_list.setAdapter(radioMonthRankListAdapter);
                                }
                                radioMonthRankListAdapter.notifyDataSetChanged();
                            }
                        }else{
                            ToastUtil.showShort(R.string.not_data);
                        }
                        // Stops the spinner after both success and an ack failure; onError does
                        // the same for failed requests.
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
        // Listener callback from the helper; shows the not_more string through ToastUtil's custom
        // toast, with 700 passed as its second argument.
        ToastUtil.showCustomToast(R.string.not_more,700);
    }
}
