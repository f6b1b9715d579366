/*
 * Hosts the home screen: a tab strip over a ViewPager with four child fragments, plus search,
 * alarm-clock and now-playing buttons in the header. It starts MediaService and registers a
 * receiver for MEDIA_BROCASE_ACTION. The first such broadcast makes it bind to the service and
 * keep the returned MediaBinder. Binder playback callbacks are turned into EventBus
 * MediaPlayStatusEvents keyed by the track's rid. EventBus requests from other screens use the
 * same binder: a tapped ViewPointListEvent toggles or replaces playback, and a
 * SendMediaStatusEvent gets a FetchMediaStatusEvent reply.
 */
package com.dalnetro.skradio.ui.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.activity.my.MyMusicActivity;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.dalnetro.skradio.data.event.FetchMediaStatusEvent;
import com.dalnetro.skradio.data.event.HomeSwitchEvent;
import com.dalnetro.skradio.data.event.JumpToSquareEvent;
import com.dalnetro.skradio.data.event.MediaPlayStatusEvent;
import com.dalnetro.skradio.data.event.SendMediaStatusEvent;
import com.dalnetro.skradio.data.event.ViewPointListEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.fragment.home.SongListFragment;
import com.dalnetro.skradio.fragment.live.SquareFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.anchor.AnchorStationFragment;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.ui.search.SearchActivity;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements OnMediaChangeListener {
    /**
     * The same string is the action of the intent that starts MediaService and the action of the
     * receiver's filter; a broadcast carrying it is what triggers binding to the service.
     */
    public static final String MEDIA_BROCASE_ACTION = "com.dalnetro.skradio.activity.home.MainActivity";

    /**
     * onResume casts this view's background to AnimationDrawable, so the layout must give it an
     * animation-list background.
     */
    private ImageView audioImage;

    // vp_content可用于切换界面
    private ViewPager vp_content;
    private SlidingTabLayout stl_tab;

    /**
     * True between register() and unregister(), so the receiver is unregistered at most once;
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isRegister;
    /**
     * Holds bindService's return value, so disconnect() unbinds only after a bind that succeeded.
     */
    private boolean isBind;

    /**
     * Set only once onResume sees playback running; stays null until then, which is why the stop
     * branch checks it.
     */
    private AnimationDrawable mAnimation;

    /**
     * Null until onServiceConnected runs; every use in this class checks it for null first.
     */
    public MediaService.MediaBinder mMediaBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the @Subscribe methods below receive
        // events from view creation until view destruction.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        audioImage = view.findViewById(R.id.img_home_audio);
        stl_tab = view.findViewById(R.id.stl_tab);
        vp_content = view.findViewById(R.id.vp_content);

        view.findViewById(R.id.tv_home_search).setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.img_home_clock).setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.img_home_audio).setOnClickListener(noDoubleClickListener);

        // The receiver is registered before startService, so a MEDIA_BROCASE_ACTION broadcast sent
        // after the start can reach mServiceReceiver, which then binds.
        register();
        // 启动服务,保持服务常驻
        Intent intent = new Intent(getActivity(), MediaService.class);
        intent.setAction("com.dalnetro.skradio.activity.home.MainActivity");
        getActivity().startService(intent);

        // The order must match the tab titles below; jumpToSquare depends on SquareFragment being
        // at index 3.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new SongListFragment());
        fragments.add(new AnchorStationFragment());
        fragments.add(new SquareFragment());
        stl_tab.setViewPager(vp_content, new String[]{
                getString(R.string.recommendation),
                getString(R.string.song_list_),
                getString(R.string.anchor_radio),
                getString(R.string.video_square),
        }, getChildFragmentManager(), fragments);
        // Keeps two pages on each side of the current one alive: on tab 0, pages 0 to 2 are kept
        // and page 3 may be destroyed; on tab 1 or 2, all four pages stay.
        vp_content.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the header animation in step with playback when the screen returns; if the service
        // is not bound yet, the animation is left as it is.
        if (mMediaBinder != null) {
            if (mMediaBinder.isPlaying()) {
                mAnimation = (AnimationDrawable) audioImage.getBackground();
                // Posted to the view so the animation starts on a later pass of the UI loop rather
                // than inside onResume itself.
                audioImage.post(() -> mAnimation.start());
            } else if (mAnimation != null) {
                mAnimation.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both steps use getActivity(), so they rely on the fragment still being attached during
        // onDestroy.
        unregister();
        disconnect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 搜索按钮点击
     */
    private void onSearchClick() {
        // 友盟统计
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("搜索点击", "搜索点击");
        // Counted under the "seek_page" event with value 1; the map's key and value are the same
        // label.
        MobclickAgent.onEventValue(getContext(), "seek_page", eventMap, 1);
        // 跳转
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    /**
     * 鬧鐘按钮点击
     */
    private void onClockClick() {
        // There are three outcomes. A logged-in user with a bound phone opens MyMusicActivity on
        // tab 2. A logged-in user without a phone gets a toast and WeChatRegisterActivity. A user
        // who is not logged in gets a toast and MsgLoginActivity.
        if (UserManage.getUserManage().isLogin()) {
            if (UserManage.getUserManage().isBindPhone()) {
                Intent intent = new Intent(getActivity(), MyMusicActivity.class);
                intent.putExtra("tab_choose", 2);
                startActivity(intent);
            } else {
                ToastUtil.showCenter(getContext(), R.string.please_bind_phone);
                Intent intent = new Intent(getContext(), WeChatRegisterActivity.class);
                startActivity(intent);
            }
        } else {
            ToastUtil.showCenter(getContext(), R.string.please_login);
            startActivity(new Intent(getContext(), MsgLoginActivity.class));
        }
    }

    /**
     * 音频点击
     */
    private void onAudioClick() {
        // Before the service is bound, the tap does nothing. With no media player it shows a
        // toast; otherwise it opens the player screen and logs the channel.
        if (mMediaBinder != null) {
            if (mMediaBinder.isMediaPlayerNull()) {
                Resolve.shortToast(getActivity().getResources().getString(R.string.home_not_playing_music));
            } else {
                Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
                startActivity(intent);
                //友盟跳转播放渠道统计
                HashMap<String, String> eventMap1 = new HashMap<>();
                eventMap1.put("跳转音乐播放渠道", "右上角播放中跳转");
                MobclickAgent.onEventValue(ACCSManager.mContext, "play_music_page", eventMap1, 1);
            }
        }
    }

    private void connect() {
        Intent intent = new Intent(getActivity(), MediaService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the result decides whether
        // disconnect() will unbind.
        isBind = getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnect() {
        if (isBind) {
            if (mMediaBinder != null) {
                // The listener is removed before unbinding, so the binder stops calling back into
                // this fragment.
                mMediaBinder.removeOnMediaChangeListener(this);
            }
            getActivity().unbindService(mConnection);
            // Cleared so that a second disconnect() does nothing.
            isBind = false;
        }
    }

    private void register() {
        // 音乐播放更换通知
        IntentFilter filter = new IntentFilter(MEDIA_BROCASE_ACTION);
        // Registered on the activity, so unregister() must run while the same activity is
        // attached.
        getActivity().registerReceiver(mServiceReceiver, filter);
        isRegister = true;
    }

    private void unregister() {
        if (isRegister) {
            getActivity().unregisterReceiver(mServiceReceiver);
        }
        // Reset even when nothing was registered, so the flag always ends false.
        isRegister = false;
    }

    /**
     * Links the service binding to this fragment: on connect it stores the binder and subscribes
     * for playback callbacks; on disconnect it unsubscribes.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mMediaBinder != null) {
                mMediaBinder.removeOnMediaChangeListener(HomeFragment.this);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service handing back its own MediaService.MediaBinder.
            mMediaBinder = (MediaService.MediaBinder) service;
            mMediaBinder.addOnMediaChangeListener(HomeFragment.this);
        }
    };

    BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on its first broadcast and then binds, so later
            // broadcasts do not bind again.
            unregister();
            connect();
        }
    };

    @Override
    public void onMediaPlay() {
        // Posts the same PLAYING event as onMediaStart, using the current track's rid; nothing is
        // posted while no track is set.
        if (mMediaBinder != null) {
            if (mMediaBinder.getMusic() != null) {
                // 播放开始
                EventBus.getDefault().post(new MediaPlayStatusEvent(MediaPlayStatusEvent.PLAYING, mMediaBinder.getMusic().getRid()));
            }
        }
    }

    @Override
    public void onMediaPause() {
        // Posts PAUSE with the current rid, so subscribers can mark just that item as paused.
        if (mMediaBinder != null) {
            if (mMediaBinder.getMusic() != null) {
                // 播放暂停
                EventBus.getDefault().post(new MediaPlayStatusEvent(MediaPlayStatusEvent.PAUSE, mMediaBinder.getMusic().getRid()));
            }
        }
    }

    /**
     * This callback and the four below it are required by OnMediaChangeListener; the home screen
     * takes no action on stop, completion, error, timer end or collection.
     */
    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaCompletion() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onStopTime() {

    }

    @Override
    public void onCollection() {

    }

    @Override
    public void onMediaStart() {
        if (mMediaBinder != null) {
            if (mMediaBinder.getMusic() != null) {
                // 播放开始
                EventBus.getDefault().post(new MediaPlayStatusEvent(MediaPlayStatusEvent.PLAYING, mMediaBinder.getMusic().getRid()));
            }
        }
    }

    /**
     * 监听点击事件:播放状态处理开始 / 暂停
     *
     */
    @Subscribe
    public void onViewPointItemClick(ViewPointListEvent event) {
        // 服务尚未绑定
        if (mMediaBinder == null) {
            return;
        }
        // If the tapped item has the current track's rid, playback is toggled between pause and
        // start. Otherwise, including when no track is loaded, the whole list is loaded and the
        // tapped index is played. For example, with "A" playing, a tap on pos 1 of [A, B] loads
        // both items and plays B.
        if (mMediaBinder.getMusic() != null && event.getViewPoints() != null && event.getViewPoints().get(event.getPos()) != null) {
            if (mMediaBinder.getMusic().getRid().equals(event.getViewPoints().get(event.getPos()).getRid())) {
                if (mMediaBinder.isPlaying()) {
                    mMediaBinder.pause();
                } else {
                    mMediaBinder.start();
                }
            } else {
                // Stops the current track before the playlist is replaced and playback restarts at
                // the tapped position.
                mMediaBinder.stop();
                mMediaBinder.setData(VpToMusic(event.getViewPoints()), event.getPos());
                mMediaBinder.play(event.getPos());
            }
        } else {
            mMediaBinder.stop();
            mMediaBinder.setData(VpToMusic(event.getViewPoints()), event.getPos());
            mMediaBinder.play(event.getPos());
        }
    }

    @Subscribe
    public void sendMediaStatus(SendMediaStatusEvent event) {
        // Defaults to PAUSE when the service is unbound or idle. A reply is posted only when a
        // track is loaded, so a requester gets no answer otherwise.
        int status = FetchMediaStatusEvent.PAUSE;
        if (mMediaBinder != null) {
            if (mMediaBinder.isPlaying()) {
                status = FetchMediaStatusEvent.PLAYING;
            }
        }
        if (mMediaBinder != null) {
            if (mMediaBinder.getMusic() != null) {
                EventBus.getDefault().post(new FetchMediaStatusEvent(status, mMediaBinder.getMusic().getRid()));
            }
        }
    }

    /**
     * Maps each ViewPoint to a Music with eight copied fields, keeping the list order so the
     * event's pos indexes the same item in both lists.
     */
    private ArrayList<Music> VpToMusic(ArrayList<ViewPoint> viewPointList) {
        ArrayList<Music> musicList = new ArrayList<>();
        for (ViewPoint vp : viewPointList) {
            Music music = new Music();
            music.setRid(vp.getRid());//电台号
            music.setIcon(vp.getIcon());//图标
            music.setTitle(vp.getTitle());//歌名
            music.setUrl(vp.getUrl());
            music.setDuration(vp.getDuration());//播放长度
            music.setCount(vp.getCount());//看点总数
            music.setAudiotype(vp.getAudiotype());//类型
            music.setCustomername(vp.getCustomername());
            musicList.add(music);
        }
        return musicList;
    }

    @Subscribe
    public void homeSwitch(HomeSwitchEvent homeSwitchEvent){
        if(stl_tab != null){
            // The event's position goes straight to the tab layout, with no range check here.
            stl_tab.setCurrentTab(homeSwitchEvent.getPosition());
        }
    }

    @Subscribe
    public void jumpToSquare(JumpToSquareEvent event) {
        if (stl_tab != null) {
            // Index 3 is SquareFragment in the list built in onViewCreated.
            stl_tab.setCurrentTab(3);
        }
    }

    /**
     * One listener serves all three header views and dispatches on view id; any other id is
     * ignored.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_home_search:
                    onSearchClick();
                    break;
                case R.id.img_home_clock:
                    onClockClick();
                    break;
                case R.id.img_home_audio:
                    onAudioClick();
                    break;
            }
        }
    };
}
