/*
 * Backs the parenting page with a fixed list of three rows, where each row's position is also its
 * view type. Row 0 holds shortcut images, row 1 a strip of issue tags over a ViewPager of
 * viewpoint fragments, and row 2 a list of past live shows. The adapter holds one
 * ParentCollegeResult. refresh merges the next page of past lives into that result's list in place
 * and replaces its viewpoints. VideoViewHolder offers a tab switch between two video adapters,
 * with the selected tab stored in curTabPos.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.home.ViewPointMoreActivity;
import com.dalnetro.skradio.activity.live.LiveActivity;
import com.dalnetro.skradio.activity.my.InviteFriendActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.TabEntity;
import com.dalnetro.skradio.bean.VideoListInfo;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.dalnetro.skradio.data.event.HomeSwitchEvent;
import com.dalnetro.skradio.data.result.ParentCollegeResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.home.ViewPointFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.anchor.AnchorDescriptionActivity;
import com.dalnetro.skradio.ui.home.FmTagAdapter;
import com.dalnetro.skradio.ui.home.ViewPointFMAdapter;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollator.logic.TCLiveInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ParentingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants double as positions, because getItemViewType returns the position unchanged.
     */
    private static final int TOP_ITEM = 0;
    private static final int OPINION_FM_ITEM = 1;
    private static final int WONDERFUL_LIVE = 2;

    private Context mContext;
    private ParentCollegeResult mData;
    /**
     * Tab selected in VideoViewHolder, kept on the adapter so a rebind reselects it.
     */
    private int curTabPos = 0;

    public ParentingAdapter(Context context, ParentCollegeResult data) {
        mContext = context;
        mData = data;
    }

    /**
     * With isRefresh the old history is cleared first; e.g. 10 held plus a 10-item page gives 10
     * on refresh and 20 otherwise. The list is changed in place, which is what
     * WonderfulLiveHolder's adapter sees.
     */
    public void refresh(ParentCollegeResult mData, boolean isRefresh) {
        if(isRefresh) {
            this.mData.getHistoryLive().clear();
        }
        this.mData.getHistoryLive().addAll(mData.getHistoryLive());
        this.mData.setViewPoints(mData.getViewPoints());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 0 to 2 arrive, since there are three rows and the type equals the position.
        switch (viewType){
            case TOP_ITEM:
                holder = new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_college_top,parent,false));
                break;
            case OPINION_FM_ITEM:
                holder = new OptionFmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_opinion_fm,parent,false));
                break;
            case WONDERFUL_LIVE:
                holder = new WonderfulLiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_college_video,null,false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the position works because it equals the view type.
        switch (position){
            case TOP_ITEM:
                TopHolder topHolder = (TopHolder) holder;
                topHolder.bind();
                break;
            case OPINION_FM_ITEM:
                OptionFmViewHolder optionFmViewHolder = (OptionFmViewHolder) holder;
                ArrayList<ViewPoint> data = mData.getViewPoints();
                ArrayList<String> tags = new ArrayList<>();
                // Labels count down, so 3 viewpoints give issues 3, 2 and 1, and tag index i
                // selects pager page i.
                for (int i = data.size(); i > 0; i--) {
                    tags.add("第" + (i) + "期");
                }
                optionFmViewHolder.bind(tags,mData.getViewPoints());
                break;
            case WONDERFUL_LIVE:
                WonderfulLiveHolder wonderfulLiveHolder = (WonderfulLiveHolder) holder;
                wonderfulLiveHolder.bind(mData.getHistoryLive());
                break;
        }
    }



    @Override
    public int getItemCount() {
        // Always three rows, whatever the data holds; an empty list gives an empty section.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class TopHolder extends RecyclerView.ViewHolder {
        private ImageView beAnchorImage,lessonImage,squareImage,inviteImage;
        public TopHolder(View itemView) {
            super(itemView);
            beAnchorImage = itemView.findViewById(R.id.img_be_anchor);
            lessonImage = itemView.findViewById(R.id.img_live_lesson);
            squareImage = itemView.findViewById(R.id.img_video_square);
            inviteImage = itemView.findViewById(R.id.img_invite_prizes);
        }

        /**
         * One listener serves all four images and dispatches on the clicked view's id.
         */
        public void bind(){
            NoDoubleClickListener listener = new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    switch (v.getId()) {
                        case R.id.img_be_anchor:
                            mContext.startActivity(new Intent(mContext, AnchorDescriptionActivity.class));
                            break;
                        case R.id.img_invite_prizes:
                            // Inviting friends needs a logged-in user; otherwise the login screen
                            // opens instead.
                            if (UserManage.getUserManage().isLogin()) {
                                mContext.startActivity(new Intent(mContext, InviteFriendActivity.class));
                            } else {
                                mContext.startActivity(new Intent(mContext, MsgLoginActivity.class));
                            }
                            break;
                        case R.id.img_live_lesson:
                            mContext.startActivity(new Intent(mContext, LiveActivity.class));
                            break;
                        case R.id.img_video_square:
                            ((MainActivity)mContext).switchTab(0);
                            EventBus.getDefault().post(new HomeSwitchEvent(3));
                            break;
                    }
                }
            };

            beAnchorImage.setOnClickListener(listener);
            lessonImage.setOnClickListener(listener);
            squareImage.setOnClickListener(listener);
            inviteImage.setOnClickListener(listener);
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private CommonTabLayout tabLayout;
        private RecyclerView videoList;
        public VideoViewHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.ctl_indicator);
            videoList = itemView.findViewById(R.id.rec_video);
        }

        /**
         * Both adapters are built on each bind, and curTabPos picks which one is shown first.
         */
        void bind(ArrayList<VideoListInfo> videoListInfos, ArrayList<TCLiveInfo> tcLiveInfos){
            videoList.setLayoutManager(new LinearLayoutManager(mContext));

            ParentingVideoAdapter parentingVideoAdapter = new ParentingVideoAdapter(mContext,videoListInfos);
            WonderfulLiveAdapter wonderfulLiveAdapter = new WonderfulLiveAdapter(mContext,tcLiveInfos);

            if (curTabPos == 0) {
                videoList.setAdapter(parentingVideoAdapter);
            } else {
                videoList.setAdapter(wonderfulLiveAdapter);
            }

            ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
            tabEntities.add(new TabEntity(Resolve.getString(R.string.parenting_video),0,0));
            tabEntities.add(new TabEntity(Resolve.getString(R.string.wonderful_live),0,0));

            tabLayout.setTabData(tabEntities);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Recording the tab on the adapter lets a later bind of this holder restore
                    // it.
                    curTabPos = position;
                    if(position == 0){
                        videoList.setAdapter(parentingVideoAdapter);
                    }else{
                        videoList.setAdapter(wonderfulLiveAdapter);
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // Makes the highlighted tab match the adapter just chosen from curTabPos.
            tabLayout.setCurrentTab(curTabPos);
        }
    }



    private class OptionFmViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView tagRec;
        private ViewPager contentPager;
        private ViewPager.OnPageChangeListener pageChangeListener;
        private View ll_title_bar;


        public OptionFmViewHolder(View itemView) {
            super(itemView);
            tagRec = itemView.findViewById(R.id.rec_fm_tag);
            contentPager = itemView.findViewById(R.id.vp_fm_content);
            ll_title_bar = itemView.findViewById(R.id.ll_title_bar);
            // Opens the full viewpoint list with title, type and userId extras, then logs a
            // "viewpoint" analytics event.
            ll_title_bar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ViewPointMoreActivity.class);
                    intent.putExtra("title", "观点FM");
                    intent.putExtra("type", "5");
                    intent.putExtra("userId", Config.getConfig("userId"));
                    mContext.startActivity(intent);
                    HashMap<String, String> eventMap1 = new HashMap<String, String>();
                    eventMap1.put("点击更多","点击更多");
                    MobclickAgent.onEventValue(mContext, "viewpoint", eventMap1, 1);
                }
            });
        }

        /**
         * A tag click moves the pager, and a page change highlights and scrolls to the matching
         * tag, so the tag strip and the pager stay in step.
         */
        void bind(ArrayList<String> tags, ArrayList<ViewPoint> data){
            FmTagAdapter adapter = new FmTagAdapter(mContext);
            adapter.addAll(tags);
            adapter.setItemClickListener(position -> {
                contentPager.setCurrentItem(position);
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRec.setLayoutManager(layoutManager);
            tagRec.setAdapter(adapter);

            //设置内容
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i=0;i<data.size();i++) {
                // Each fragment receives the whole list plus its own index.
                ViewPointFragment fg = ViewPointFragment.newInstance(data, i);
                fragments.add(fg);
            }
            // Uses the activity's fragment manager, so the context must be a MainActivity.
            ViewPointFMAdapter vpAdapter = new ViewPointFMAdapter(((MainActivity) mContext).getSupportFragmentManager(), fragments);
            contentPager.setAdapter(vpAdapter);
            // Removing the previous listener keeps rebinds from stacking listeners that would
            // update old tag adapters and log each page change more than once.
            if (pageChangeListener != null) {
                contentPager.removeOnPageChangeListener(pageChangeListener);
            }
            // Each page selection logs a "viewpoint" analytics event with value 1.
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    adapter.setSelectPos(position);
                    tagRec.scrollToPosition(position);
                    HashMap<String, String> eventMap2 = new HashMap<String, String>();
                    eventMap2.put("切换次数","切换次数");
                    MobclickAgent.onEventValue(mContext, "viewpoint", eventMap2, 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            contentPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    private class WonderfulLiveHolder extends RecyclerView.ViewHolder {
        private RecyclerView rec_video;
        private View ll_title_bar;
        private WonderfulLiveAdapter wonderfulLiveAdapter;
        public WonderfulLiveHolder(View itemView) {
            super(itemView);
            rec_video = itemView.findViewById(R.id.rec_video);
            ll_title_bar = itemView.findViewById(R.id.ll_title_bar);
            // The title bar opens the full live list.
            ll_title_bar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    mContext.startActivity(new Intent(mContext, LiveActivity.class));
                }
            });
        }

        /**
         * The holder keeps its adapter across binds. Later binds only notify it, so new rows
         * appear through the in-place changes refresh makes to the history list.
         */
        public void bind(ArrayList<TCLiveInfo> tcLiveInfos){
            if (wonderfulLiveAdapter == null) {
                rec_video.setLayoutManager(new LinearLayoutManager(mContext));
                wonderfulLiveAdapter = new WonderfulLiveAdapter(mContext, tcLiveInfos);
                rec_video.setAdapter(wonderfulLiveAdapter);
            } else {
                wonderfulLiveAdapter.notifyDataSetChanged();
            }
        }
    }
}
