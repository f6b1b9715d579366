/*
 * Shows the current user's collection in a vertical list fetched from the server, with a hint
 * shown until the user confirms it. The fragment is subscribed to EventBus between onViewCreated
 * and onDestroyView. Each RefreshMyCollectionEvent runs the same fetch again, which replaces the
 * list's adapter.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.data.event.RefreshMyCollectionEvent;
import com.dalnetro.skradio.data.result.MyCollectResult;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.my.MyCollectionAdapter;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCollectFragment extends BaseFragment{

    private View view;
    private RecyclerView myCollectionRec;
    private MyCollectionAdapter adapter;
    public MyUserInfo userInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_collect,container,false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so a recreated view registers again without the
        // same object being registered twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        userInfo = UserManage.getUserManage().getUser();
        myCollectionRec = (RecyclerView) view.findViewById(R.id.rec_my_collection);
        //创建默认的线性LayoutManager
        myCollectionRec.setLayoutManager(new LinearLayoutManager(getActivity()));
        fetchData();
        isShowSnackBar(view);
    }

    /**
     * <p>获取数据</p>
     */
    private void fetchData() {
        // Each successful response builds a new adapter from result.getData() and replaces the old
        // one, so a refresh rebuilds the whole list. bindToLifecycle drops a response that arrives
        // after the fragment's lifecycle ends.
        APIService.getInstance().apis.collectData(UserManage.getUserManage().getUserId())
                        .compose(RxSchedulers.compose())
                        .compose(bindToLifecycle())
                        .doOnSubscribe(disposable -> {
                        })
                        .subscribe(new ResponseSubscriber<MyCollectResult>() {
                            @Override
                            public void onNext(@NonNull MyCollectResult result) {
                                adapter = new MyCollectionAdapter(getActivity(),result.getData());
                                myCollectionRec.setAdapter(adapter);
                    }
                });
    }

    private void isShowSnackBar(View view) {
        // The flag defaults to true when absent and becomes false only when the confirm action is
        // tapped. The snackbar stays up until then, and leaving the screen without tapping means
        // it is shown again on the next visit.
        boolean firstIn = Hawk.get("FirstInMusicCollection", true);
        if (firstIn) {
            Snackbar.make(view, "长按可以删除分组或歌曲哦~", Snackbar.LENGTH_INDEFINITE).setAction("确定", v -> {
                Hawk.put("FirstInMusicCollection", false);
            }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An adapter exists only after a fetch has succeeded, hence the null check before its
        // cleanup call.
        if (adapter != null)
            adapter.dismissAllInDestory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshMyCollection(RefreshMyCollectionEvent event) {
        fetchData();
    }
}
