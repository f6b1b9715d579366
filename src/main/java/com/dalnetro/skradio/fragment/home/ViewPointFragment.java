/*
 * Shows one entry of a ViewPoint list, picked by index, as an image, title, time and play count.
 * It also keeps a play-status icon in step with media events from EventBus. The list and index
 * arrive through the arguments that newInstance builds, and onViewCreated reads them back. Tapping
 * the small click area posts the whole list with the index. Tapping anywhere else in the root
 * layout turns the list into Music objects and opens PlayMusicActivity at the same index.
 */
package com.dalnetro.skradio.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.dalnetro.skradio.data.event.FetchMediaStatusEvent;
import com.dalnetro.skradio.data.event.MediaPlayStatusEvent;
import com.dalnetro.skradio.data.event.SendMediaStatusEvent;
import com.dalnetro.skradio.data.event.ViewPointListEvent;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.utils.GsonUtils;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewPointFragment extends BaseFragment {

    private RelativeLayout mRootLayout;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mTimeText;
    private TextView mCountText;
    /**
     * Holds the full list, not just the shown entry, so that both click paths can pass every entry
     * on; pos is the index of the entry this page shows.
     */
    private ArrayList<ViewPoint> viewPoints;
    private int pos;
    private ImageView mStatusImage;
    private View mClickAreaView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the two @Subscribe handlers
        // receive events only while the view exists.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.fragment_view_point_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both keys are written by newInstance; pos is stored there as a boxed Integer through
        // putSerializable and read back here with getInt.
        viewPoints=(ArrayList<ViewPoint>) getArguments().getSerializable("viewPoint");
        pos=getArguments().getInt("pos");

        mRootLayout = (RelativeLayout)view. findViewById(R.id.rly_root);
        mIconImage = (ImageView) view. findViewById(R.id.img_view_point_icon);
        mTitleText = (TextView)view. findViewById(R.id.tv_view_point_title);
        mTimeText = (TextView) view. findViewById(R.id.tv_view_point_time);
        mCountText = (TextView) view. findViewById(R.id.tv_view_point_count);
        mStatusImage=(ImageView) view. findViewById(R.id.img_fm_play_status);
        mClickAreaView=view. findViewById(R.id.view_click_area);

        // Every displayed field comes from the entry at pos; the big image is loaded with a
        // rounded-corner transform.
        Glide.with(getActivity()).load(viewPoints.get(pos).getBigimage()).transform(new GlideRoundTransform(getActivity())).into(mIconImage);
        mTitleText.setText(viewPoints.get(pos).getTitle());
        mTimeText.setText(viewPoints.get(pos).getCreate_time());
        // The count is followed by a fixed suffix meaning "plays".
        mCountText.setText(viewPoints.get(pos).getCount()+"次播放");

        mClickAreaView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // Posts the whole list together with this page's index rather than the single
                // entry.
                EventBus.getDefault().post(new ViewPointListEvent(viewPoints,pos));
            }
        });

        mRootLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // The whole list is converted so the player gets every entry, and "index" tells it
                // where to start; VpToMusic keeps the order, so data.get(pos) is the same entry
                // shown here.
                ArrayList<Music> data = VpToMusic(viewPoints);
                Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
                intent.putExtra("index", pos);
                intent.putExtra("musicJson", GsonUtils.EntityToString(App.getApp(), data));
                intent.putExtra("title", data.get(pos).getTitle());
                intent.putExtra("groupName", App.getApp().getResources().getString(R.string.music_group_name_2));
                startActivity(intent);
                // Two analytics events, each with value 1: "play_music_page" records which screen
                // led to the player, and "viewpoint" records the listen tap.
                HashMap<String,String> eventMap1 = new HashMap<>();
                eventMap1.put("跳转音乐播放渠道","首页观点Fm跳转");
                MobclickAgent.onEventValue(getContext(),"play_music_page",eventMap1,1);

                HashMap<String,String> eventMap2 = new HashMap<>();
                eventMap2.put("点击收听","点击收听");
                MobclickAgent.onEventValue(ACCSManager.mContext,"viewpoint",eventMap2,1);
            }
        });
        // Posted once the views and listeners are set up, and again in onResume; the icon changes
        // only when a MediaPlayStatusEvent or FetchMediaStatusEvent arrives.
        EventBus.getDefault().post(new SendMediaStatusEvent());

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new SendMediaStatusEvent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts the list and the index into the arguments Bundle under "viewPoint" and "pos", the keys
     * onViewCreated reads.
     */
    public static ViewPointFragment newInstance(ArrayList<ViewPoint> viewPoints,int pos ) {
        ViewPointFragment fragment = new ViewPointFragment();
        Bundle bundle = new Bundle();
        // 列表
        bundle.putSerializable("viewPoint", viewPoints);
        bundle.putSerializable("pos",pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe
    public void playStatus(MediaPlayStatusEvent event){
        if(event.getStatus()==MediaPlayStatusEvent.PAUSE){
            mStatusImage.setSelected(false);
        }else if(event.getStatus()==MediaPlayStatusEvent.PLAYING){
            if(event.getRid().equals(viewPoints.get(pos).getRid())){
                mStatusImage.setSelected(true);
            } else {
                mStatusImage.setSelected(false);
            }
        }
    }

    @Subscribe
    public void playStatus(FetchMediaStatusEvent event){
        if(event.getStatus()==FetchMediaStatusEvent.PAUSE){
            mStatusImage.setSelected(false);
        }else if(event.getStatus()==FetchMediaStatusEvent.PLAYING){
            if(event.getRid().equals(viewPoints.get(pos).getRid())){
                mStatusImage.setSelected(true);
            } else {
                mStatusImage.setSelected(false);
            }
        }
    }

    /**
     * Copies eight fields per entry, in list order, into new Music objects; bigimage is not
     * copied, only icon.
     */
    private ArrayList<Music> VpToMusic(ArrayList<ViewPoint> viewPoints){
        ArrayList<Music> musics=new ArrayList<>();
        for(ViewPoint vp:viewPoints){
            Music music=new Music();
            music.setRid(vp.getRid());
            music.setIcon(vp.getIcon());
            music.setTitle(vp.getTitle());
            music.setUrl(vp.getUrl());
            music.setDuration(vp.getDuration());
            music.setCount(vp.getCount());
            music.setAudiotype(vp.getAudiotype());
            music.setCustomername(vp.getCustomername());
            musics.add(music);
        }

        return musics;
    }
}
