/*
 * Shows the home recommendation list and a daily sign-in button. When the view is created it
 * starts MediaService, wires up pull-to-refresh and loads data by zipping the advertise and
 * hotData(1) requests into one HotData. The music type and data type lists in that HotData are
 * replaced with fixed local entries before a new adapter is built. On each resume the sign-in
 * button is shown only for a logged-in user whose stored sign-in time, kept in shared preferences
 * under the user id, is not today. A successful or repeated sign-in stores the current time and
 * hides the button.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.data.dto.DataType;
import com.dalnetro.skradio.data.dto.MusicType;
import com.dalnetro.skradio.data.result.AddPoint;
import com.dalnetro.skradio.data.result.HotData;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.SignInDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class RecommendFragment extends BaseFragment{

    private HotDataAdapter hotDataAdapter;
    private RecyclerView hotDataRec;
    private SwipeRefreshLayout refreshLayout;
    private ImageView signImage;
    private RelativeLayout homeErrorLayout;
    /**
     * Main-looper handler that runs the delayed dialog swap after a sign-in; its pending callbacks
     * are cleared in onDestroyView so they cannot touch the dialogs after the view is gone.
     */
    private final Handler signInHandler = new Handler(Looper.getMainLooper());

    /**
     * Action string set on the intent that starts MediaService.
     */
    public static final String MEDIA_BROCASE_ACTION = "com.dalnetro.skradio.activity.home.MainActivity";


    /**
     * Only the sign-in image id is handled; any other view id that reaches this listener does
     * nothing.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()){
                case R.id.img_sign_in:
                    signIn();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, so coming back to this fragment sends the start intent
        // again; on a running service Android delivers it to onStartCommand rather than creating a
        // second instance.
        Intent intent = new Intent(getActivity(),MediaService.class);
        intent.setAction(MEDIA_BROCASE_ACTION);
        getActivity().startService(intent);


        refreshLayout = view.findViewById(R.id.srl_refresh);
        hotDataRec = view.findViewById(R.id.rec_hot_data);
        signImage = view.findViewById(R.id.img_sign_in);
        homeErrorLayout = view.findViewById(R.id.home_error);

        signImage.setOnClickListener(noDoubleClickListener);
        refreshLayout.setColorSchemeResources(R.color.main_color);

        // A swipe gesture calls fetchHotData, which issues a fresh pair of requests and rebuilds
        // the list.
        refreshLayout.setOnRefreshListener(this::fetchHotData);
        // The spinner is shown at once, before the request is subscribed; doOnSubscribe sets it
        // again on later refreshes.
        refreshLayout.setRefreshing(true);

        //fetchHotData()里面会重新获取请求网络HotData的数据，通过刷新数据，
        fetchHotData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so the button follows a login change or a day change that
        // happened while the fragment was away.
        judgeCanSignIn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        signInHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * zip emits only when both the advertise and hotData(1) requests have produced a value,
     * pairing them into one HotData that keeps the advertise result and copies every other field
     * from the hot data response. The chain is bound to the lifecycle, so a reply arriving after
     * the fragment is torn down is not delivered.
     */
    private void fetchHotData(){

        /*zip 操作符用于合并多个 Observable 发射的数据，并根据指定的函数 apply 发射新值。
        这里将广告数据和热门数据两个请求的结果合并，生成新的HotData对象，作为返回值。
         */

        Observable.zip(APIService.getInstance().apis.advertise(),
                APIService.getInstance().apis.hotData(1), (advertises, hotData) ->
                        new HotData(advertises,
                                hotData.getMusicType(),
                                hotData.getDataType(),
                                hotData.getAck(),
                                hotData.getHotNow(),
                                hotData.getNewData(),
                                hotData.getHotWeek(),
                                hotData.getAnnouncers(),
                                hotData.getViewPoints(),
                                hotData.getMusicLists(),
                                hotData.getPreviewPasses(),
                                hotData.getLivePasses(),
                                hotData.getShortVideoes(),
                                hotData.getSpecialVideoes(),
                                hotData.getXiaobing(),
                                hotData.getMusics()))
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())//bindToLifecycle：绑定Activity或fragment的生命周期。
                .doOnSubscribe(disposable -> refreshLayout.setRefreshing(true))
                .subscribe(new ResponseSubscriber<HotData>() {
                    @Override
                    public void onNext(@NonNull HotData hotData) {
                        // The spinner is stopped first so it clears even though the rest of this
                        // method rebuilds the whole list.
                        refreshLayout.setRefreshing(false);
                        //填充musictype和datatype,网络未必提供了全部的数据
                        ArrayList<MusicType> musicType = new ArrayList<MusicType>();

                        // Each entry gets a localized name, a local icon and 0 as its third value;
                        // the eight entries are built the same way on every load.
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_1), R.drawable.ic_music_type_1,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_2), R.drawable.ic_music_type_2,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_3), R.drawable.ic_music_type_3,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_4), R.drawable.ic_music_type_4,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_5), R.drawable.ic_music_type_5,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_6), R.drawable.ic_music_type_6,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_7), R.drawable.ic_music_type_7,0));
                        musicType.add(new MusicType(Resolve.getString(R.string.music_type_name_8), R.drawable.ic_music_type_8,0));
                        // Whatever music types the server sent are replaced by the fixed list
                        // above.
                        hotData.setMusicType(musicType);

                        ArrayList<DataType> dataType = new ArrayList<DataType>();

                        dataType.add(new DataType(Resolve.getString(R.string.music_group_name_1)));
                        dataType.add(new DataType(Resolve.getString(R.string.music_group_name_2)));
                        dataType.add(new DataType(Resolve.getString(R.string.music_group_name_3)));
                        dataType.add(new DataType(Resolve.getString(R.string.music_group_name_4)));
                        dataType.add(new DataType(Resolve.getString(R.string.music_group_name_5)));
                        // The server's data types are likewise replaced, here by five localized
                        // group names.
                        hotData.setDataType(dataType);


                        // The list is rebuilt before the ack check, so it is replaced even when
                        // the ack marks a failure; the error layout is then shown on top. An ack
                        // of "1" or "0" hides the error layout, any other value shows it.
                        updateHomeUI(hotData);
                        //更新首页时显示error页面
                        if (hotData.getAck().equals("1")){
                            //执行成功
                            homeErrorLayout.setVisibility(View.GONE);

                        }else if (hotData.getAck().equals("0")){
                            //没有相关的数据
                            homeErrorLayout.setVisibility(View.GONE);
                        }else{
                            //执行失败
                            homeErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void doInAbNormal() {
                        // Only the spinner is stopped here, so the list from the previous load
                        // stays on screen.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }


    /**
     * A new adapter and layout manager are created on each load instead of updating the existing
     * adapter, so the list scroll position returns to the top after every refresh.
     */
    private void updateHomeUI(HotData hotData) {
        hotDataAdapter = new HotDataAdapter(getActivity(),hotData);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        hotDataRec.setLayoutManager(linearLayoutManager);
        hotDataRec.setAdapter(hotDataAdapter);
    }


    /**
     * Sends addPoints with the current user id and "1". An ack of 1 is a new sign-in, 2 means the
     * user already signed in, and any other value only shows a failure toast without storing a
     * time, so the button stays visible.
     */
    private void signIn() {
        String memberId = UserManage.getUserManage().getUserId();
        APIService.getInstance().apis.addPoints(memberId,"1")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new ResponseSubscriber<AddPoint>() {
                    @Override
                    public void onNext(AddPoint addPoint) {
                        if (addPoint.getAck() == 1){

                            SignInDialog signInDialog = new SignInDialog.Builder(getActivity())
                                    .build();
                            signInDialog.show();

                            // After 2000 ms the sign-in dialog is dismissed if it is still
                            // showing, and the app market dialog follows when the response's task
                            // value is nonzero.
                            signInHandler.postDelayed(() -> {
                                       if(signInDialog.isShowing()){signInDialog.dismiss();}
                                        if (addPoint.getTask() != 0 && addPoint.getTask() != 0){
                                            AppMarketDialog appMarketDialog = new AppMarketDialog(getActivity());
                                            appMarketDialog.show();

                                        }
                                    }
                                    , 2000);

                            signImage.setVisibility(View.GONE);
                            // Storing the time makes judgeCanSignIn treat today as signed in,
                            // keeping the button hidden on later resumes.
                            setIntegralTime(System.currentTimeMillis());
                        }else if (addPoint.getAck() == 2){
                            // An already-signed-in reply is recorded the same way, so the button
                            // also stays hidden after the next resume.
                            setIntegralTime(System.currentTimeMillis());
                            signImage.setVisibility(View.GONE);
                            Resolve.shortToast(getString(R.string.already_sign_in_));
                        }else{
                            Resolve.shortToast(getString(R.string.sign_in_fail));
                        }
                    }
                });
    }
    //通过已保存的时间，控制重新加载界面隐藏或者显示签到按钮
    private void judgeCanSignIn(){
        // Both calendars use the fixed GMT+8 zone, so "today" is measured there whatever the
        // device zone is. For example, a sign-in at 23:30 and a check at 00:10 the next day in
        // that zone give different DATE values, so the button shows again.
        Calendar calendar= Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        Calendar signInTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        signInTime.setTimeInMillis(getIntegralTime());
        // A logged-out user never sees the button, whatever time is stored.
        if (UserManage.getUserManage().isLogin()){
            //如果已经签到则不显示
            if(calendar.get(Calendar.YEAR) == signInTime.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) +1 == signInTime.get(Calendar.MONTH) +1 && calendar.get(Calendar.DATE) == signInTime.get(Calendar.DATE)){
                signImage.setVisibility(View.GONE);
            }else{
                signImage.setVisibility(View.VISIBLE);

            }
        }else {
            signImage.setVisibility(View.GONE);
        }
    }
    //通过用户id，将不同用户的签到时间区分开
    private static long getIntegralTime() {
        // Returns 0 when nothing is stored for this user id, which is 1970-01-01 and never today,
        // so a user who has not signed in yet sees the button.
        return App.getAppContext().getSharedPreferences("integral_sp", Context.MODE_PRIVATE).getLong(UserManage.getUserManage().getUserId(), 0);
    }
    //均在毫秒的基础上计算
    private static void setIntegralTime(long time) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following getIntegralTime already sees the new value.
        App.getAppContext().getSharedPreferences("integral_sp", Context.MODE_PRIVATE).edit().putLong(UserManage.getUserManage().getUserId(), time).apply();
    }
}
