/*
 * Pages radioRank results for one language type into a pull-to-refresh RecyclerView, requesting
 * with the final argument "1" and showing rows through RadioNewOnLineListAdapter. getInstance
 * carries the type in the arguments, and onViewCreated reads it and creates a ListViewLoadHelper
 * that calls back into loadData and notMore. Each successful response updates the helper's page
 * total and merges rows into musicRanks, the list the single adapter shows.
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
import com.dalnetro.skradio.adapter.home.RadioNewOnLineListAdapter;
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

public class LanguageNewRadioFragment extends BaseFragment implements ListViewLoadHelper.LoadDataListener {
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private ListViewLoadHelper listViewLoadHelper;
    /**
     * Type sent to radioRank; it defaults to 2 when no "type" argument exists.
     */
    private int type;
    /**
     * Accumulated rows shared with the adapter, so they are mutated in place and never reassigned
     * once created.
     */
    private ArrayList<MusicRank> musicRanks;

    private RadioNewOnLineListAdapter radioNewOnLineListAdapter;

    /**
     * Factory that puts the type into the arguments Bundle so it survives fragment recreation.
     */
    public static LanguageNewRadioFragment getInstance(int type){
        LanguageNewRadioFragment languageNewRadioFragment = new LanguageNewRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        languageNewRadioFragment.setArguments(bundle);
        return languageNewRadioFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language_new_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type", 2);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.main_color));
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Takes the list and refresh views configured above; each new view gets a fresh helper and
        // paging state.
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; whether that reloads is left to the helper.
        listViewLoadHelper.resumeLoad();
    }
    @Override
    public void loadData() {
        // Same endpoint as the hot list, but with "1" as the last argument. The page number is
        // read from the helper at call time.
        APIService.getInstance().apis.radioRank(UserManage.getUserManage().getUserId(), type + "", listViewLoadHelper.getPageNum() + "", "1")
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
                        // Created before ack is checked, so even a failed first response leaves a
                        // non-null empty list.
                        if (musicRanks == null){
                            musicRanks = new ArrayList<>();
                        }
                        if (musicListResult.getAck() == 1) {
                            // Only responses with ack 1 reach here and update the page total.
                            listViewLoadHelper.setTotalPage(musicListResult.getTotalpage());
                            // Page 1 drops earlier rows. For example, 20 rows from two pages
                            // become page 1's rows alone when page 1 is loaded again.
                            if (listViewLoadHelper.getPageNum() == 1){
                                musicRanks.clear();
                            }
                            musicRanks.addAll(musicListResult.getData());
                            // Built once over musicRanks; afterwards the list is changed in place
                            // and the adapter notified, or attached again to a recreated list view.
                            if (radioNewOnLineListAdapter==null){
                                radioNewOnLineListAdapter = new RadioNewOnLineListAdapter(getContext(),musicRanks,1);
                            }
                            // A freshly created adapter is not attached yet, so it takes this
                            // branch. notifyDataSetChanged runs only for an adapter already
                            // attached, because setAdapter draws from the list anyway.
                            if (rv_list.getAdapter() != radioNewOnLineListAdapter){
                                rv_list.setAdapter(radioNewOnLineListAdapter);
                            }else{
                                radioNewOnLineListAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // Non-1 ack: the list stays as it was and a not_data toast appears.
                            ToastUtil.showShort(R.string.not_data);
                        }
                        // Clears the spinner for both ack outcomes; onError clears it for failed
                        // requests.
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
        // Helper callback; shows not_more in the custom toast with 700 passed through.
        ToastUtil.showCustomToast(R.string.not_more,700);
    }
}
