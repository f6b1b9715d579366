/*
 * Builds the scrolling home feed as a fixed list of section rows, each drawn by its own inner
 * ViewHolder from one HotData model. Each row's view type equals its position: getItemViewType
 * returns the constant whose value matches the position, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder casts the holder and hands it the matching slice of HotData.
 * Most sections fill a nested RecyclerView through its own adapter. Clicks open detail activities,
 * post HomeSwitchEvent on EventBus, or call into MainActivity, and most of them also record a
 * Umeng analytics event. The shared Context must be a MainActivity, and some paths also need it to
 * be a BaseActivity, because several click and bind paths cast it.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.activity.home.AnchorEventActivity;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.home.HomeMoreMusicActivity;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.home.MusicListActivity;
import com.dalnetro.skradio.activity.home.ParentClassActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.activity.home.RecommendedContentActivity;
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.activity.home.ViewPointMoreActivity;
import com.dalnetro.skradio.activity.home.XiaoBingMusicPlayActivity;
import com.dalnetro.skradio.activity.live.ActivityDetailActivity;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.VideoListInfo;
import com.dalnetro.skradio.data.dto.Advertise;
import com.dalnetro.skradio.data.dto.Announcers;
import com.dalnetro.skradio.data.dto.MusicType;
import com.dalnetro.skradio.data.dto.Pass;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.data.dto.ViewPoint;
import com.dalnetro.skradio.data.dto.XiaoBingItem;
import com.dalnetro.skradio.data.event.HomeSwitchEvent;
import com.dalnetro.skradio.data.result.HotData;
import com.dalnetro.skradio.data.result.LiveAndPreView;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.home.ViewPointFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.media.XBMusic;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.GlideImageLoader;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.SpaceItemDecoration;
import com.evnora.detail.ShortVideoDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollator.logic.TCLiveInfo;
import com.sollator.ui.LiveLoginActivity;
import com.youth.banner.Banner;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty HotData so that mHotData is still non-null when the constructor receives
     * null.
     */
    private HotData mHotData = new HotData();

    /**
     * These constants are both view types and row positions. onBindViewHolder and getItemViewType
     * switch on the position against these values, so each constant must equal the index of the
     * row where its section appears.
     */
    private final int ADVERTISE_ITEM = 0;
    private final int MUSIC_TYPE_ITEM = 1;
    private final int RECOMMEND_SONG_LIST_ITEM = 3;
    private final int GOLD_ANCHOR_ITEM = 4;
    private final int HOT_MUSIC_TODAY_ITEM = 5;
    private final int SHORT_VIDEO_ITEM = 6;
    private final int LIVE_LESSON_ITEM = 7;
    private final int OPINION_FM_ITEM = 8;
    private final int SPECIAL_VIDEO_ITEM = 9;
    private final int XIAO_BING_ITEM = 2;

    /**
     * Shared state across getItemViewType calls, holding the last type returned. A position that
     * matches no case returns whatever type the previous call left here, and ADVERTISE_ITEM before
     * any call.
     */
    private int currentType = ADVERTISE_ITEM;
    /**
     * Built once and shared by the short-video and special-video grids, so both use the same 5 dp
     * spacing, converted to pixels for this context.
     */
    private SpaceItemDecoration itemDecoration;


    /**
     * The context is kept for inflating, image loading, starting activities and analytics. Later
     * casts require it to be a MainActivity, and the live-jump banner path also requires a
     * BaseActivity.
     */
    public HotDataAdapter(Context ctx, HotData hotData) {
        mContext = ctx;
        if (hotData != null) {
            mHotData = hotData;
        }
        // Must run after mContext is assigned, because the dp-to-pixel conversion reads the
        // display metrics of that context.
        itemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(mContext, 5));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType without a case. The row types 7, 8 and 9 each do have a case
        // here.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ADVERTISE_ITEM:
                holder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_advertise, parent, false));
                break;
            case MUSIC_TYPE_ITEM:
                holder = new MusicTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_music_type, parent, false));
                break;
            case XIAO_BING_ITEM:
                holder = new XiaoBingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_xiao_bing, parent, false));
                break;
            case RECOMMEND_SONG_LIST_ITEM:
                holder = new RecommendSongListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_music_list, parent, false));
                break;
            case GOLD_ANCHOR_ITEM:
                holder = new GoldAnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_gold_anchor, parent, false));
                break;
            case HOT_MUSIC_TODAY_ITEM:
                holder = new HotMusicTodayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_hot_today, parent, false));
                break;
            case SHORT_VIDEO_ITEM:
                holder = new ShortVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_short_video, parent, false));
                break;
            case LIVE_LESSON_ITEM:
                holder = new LiveLessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_live_lesson, parent, false));
                break;
            case OPINION_FM_ITEM:
                holder = new OptionFmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_opinion_fm, parent, false));
                break;
            case SPECIAL_VIDEO_ITEM:
                holder = new SpecialVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_special_video, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the adapter position rather than holder.getItemViewType(). This works only
        // because each type constant equals its position, so position 3, for example, receives the
        // RecommendSongListViewHolder created for type 3.
        switch (position) {
            case ADVERTISE_ITEM:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.bind(mHotData.getAdvertises());
                break;
            case MUSIC_TYPE_ITEM:
                MusicTypeViewHolder musicTypeViewHolder = (MusicTypeViewHolder) holder;
                musicTypeViewHolder.bind(mHotData.getMusicType());
                break;
            case XIAO_BING_ITEM:
                XiaoBingViewHolder xiaoBingViewHolder = (XiaoBingViewHolder) holder;
                if (xiaoBingViewHolder != null)
                    xiaoBingViewHolder.bind(mHotData.getXiaobing(), mHotData.getMusics());
                break;
            case RECOMMEND_SONG_LIST_ITEM:
                RecommendSongListViewHolder recommendSongListViewHolder = (RecommendSongListViewHolder) holder;
                recommendSongListViewHolder.bind(mHotData.getMusicLists());
                break;
            case GOLD_ANCHOR_ITEM:
                GoldAnchorViewHolder goldAnchorViewHolder = (GoldAnchorViewHolder) holder;
                goldAnchorViewHolder.bind(mHotData.getAnnouncers());
                break;
            case HOT_MUSIC_TODAY_ITEM:
                HotMusicTodayViewHolder hotMusicTodayViewHolder = (HotMusicTodayViewHolder) holder;
                hotMusicTodayViewHolder.bind(mHotData.getHotNow());
                break;
            case SHORT_VIDEO_ITEM:
                ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
                shortVideoViewHolder.bind(mHotData.getShortVideoes());
                break;
            case LIVE_LESSON_ITEM:
                LiveLessonViewHolder liveLessonViewHolder = (LiveLessonViewHolder) holder;
                // Preview passes are added before live passes, so previews are listed first in the
                // combined list.
                ArrayList<Pass> playbackPass = new ArrayList<>();
                if (mHotData != null) {
                    playbackPass.addAll(mHotData.getPreviewPasses());
                    playbackPass.addAll(mHotData.getLivePasses());
                }
                liveLessonViewHolder.bind(playbackPass);
                break;
            case OPINION_FM_ITEM:
                OptionFmViewHolder optionFmViewHolder = (OptionFmViewHolder) holder;
                // One tag is built per view point, numbered downward. For example, three view
                // points give the labels 第3期, 第2期 and 第1期 at tag positions 0, 1 and 2.
                ArrayList<ViewPoint> viewPoints = mHotData.getViewPoints();
                ArrayList<String> tags = new ArrayList<>();
                for (int i = viewPoints.size(); i > 0; i--) {
                    tags.add("第" + i + "期");
                }
                optionFmViewHolder.bind(tags, mHotData.getViewPoints());
                break;
            case SPECIAL_VIDEO_ITEM:
                SpecialVideoViewHolder specialVideoViewHolder = (SpecialVideoViewHolder) holder;
                specialVideoViewHolder.bind(mHotData.getSpecialVideoes());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView therefore requests positions 0 through 6 only. getItemViewType maps these
        // to the types with the same values.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the position to the type constant of equal value. It records the result in
        // currentType before returning it.
        switch (position) {
            case ADVERTISE_ITEM:
                currentType = ADVERTISE_ITEM;
                break;
            case MUSIC_TYPE_ITEM:
                currentType = MUSIC_TYPE_ITEM;
                break;
            case XIAO_BING_ITEM:
                currentType = XIAO_BING_ITEM;
                break;
            case RECOMMEND_SONG_LIST_ITEM:
                currentType = RECOMMEND_SONG_LIST_ITEM;
                break;
            case GOLD_ANCHOR_ITEM:
                currentType = GOLD_ANCHOR_ITEM;
                break;
            case HOT_MUSIC_TODAY_ITEM:
                currentType = HOT_MUSIC_TODAY_ITEM;
                break;
            case SHORT_VIDEO_ITEM:
                currentType = SHORT_VIDEO_ITEM;
                break;
            case LIVE_LESSON_ITEM:
                currentType = LIVE_LESSON_ITEM;
                break;
            case OPINION_FM_ITEM:
                currentType = OPINION_FM_ITEM;
                break;
            case SPECIAL_VIDEO_ITEM:
                currentType = SPECIAL_VIDEO_ITEM;
                break;
        }
        return currentType;
    }

    /**
     * Top carousel of advertisements. Each click is routed by the advertisement's numeric type to
     * an activity, a tab switch, or a network lookup.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        /**
         * The Banner library loads each image through GlideImageLoader, so the Advertise objects
         * passed to setImages must be something that loader can handle.
         */
        private BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            banner.setIndicatorGravity(6);
            banner.setImageLoader(new GlideImageLoader());
        }

        /**
         * The click listener is set again on every bind and captures this call's list. Clicks are
         * therefore always resolved against the most recently bound advertisements.
         */
        void bind(final ArrayList<Advertise> data) {

            // banner positions are 1-based
            banner.setOnBannerClickListener(position -> {
                // A null list makes every click do nothing. It is read only inside the listener,
                // so it does not guard the setImages call below.
                if (data != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // The banner reports its position starting from 1, so position 1 reads element
                    // 0. The banner id is sent as the "home_banner" analytics event before any
                    // navigation.
                    map.put("banner_id", data.get(position - 1).getId());
                    MobclickAgent.onEvent(mContext, "home_banner", map);

                    Intent intent = null;
                    // The type string must be numeric; Integer.parseInt throws
                    // NumberFormatException otherwise. A numeric type outside the cases 0 to 10
                    // falls to the default branch.
                    int type = Integer.parseInt(data.get(position - 1).getType());
                    switch (type) {
                        case 0:
                            // A value of "1" opens the link inside RecommendedContentActivity. Any
                            // other value, or null, hands the getWechat string to the system as an
                            // ACTION_VIEW URI, leaving it to whatever app handles that link.
                            if (data.get(position - 1).getValue() != null && "1".equals(data.get(position - 1).getValue())) {
                                intent = new Intent(mContext, RecommendedContentActivity.class);
                                intent.putExtra("url", data.get(position - 1).getWechat());
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(data.get(position - 1).getWechat()));
                            }
                            break;
                        case 1:
                            //歌单集合
                            intent = new Intent(mContext, MusicListActivity.class);
                            intent.putExtra("title", data.get(position - 1).getKey());
                            intent.putExtra("cid", data.get(position - 1).getWechat());
                            intent.putExtra("category", data.get(position - 1).getValue());
                            break;
                        case 2:
                            //推荐主播
                            intent = new Intent(mContext, AnchorProfileActivity.class);
                            intent.putExtra("aid", data.get(position - 1).getWechat());
                            break;

                        case 3: {
                            //播放音乐
                            List<Music> musics = new ArrayList<>();
                            Music mu = new Music();
                            mu.setUrl(data.get(position - 1).getWechat());
                            mu.setTitle(data.get(position - 1).getValue());
                            mu.setRid(data.get(position - 1).getKey());
                            musics.add(mu);
                            intent = new Intent(mContext, PlayMusicActivity.class);
                            intent.putExtra("index", 0);
                            intent.putExtra("musicJson", GsonUtils.EntityToString(mContext, musics));
                            intent.putExtra("title", musics.get(0).getTitle());
                            intent.putExtra("groupName", mContext.getResources().getString(R.string.parent_class));

                            HashMap<String, String> eventMap1 = new HashMap<>();
                            eventMap1.put("跳转音乐播放渠道", "首页Banner跳转");
                            MobclickAgent.onEventValue(mContext, "play_music_page", eventMap1, 1);

                            break;
                        }
                        case 4:
                            // Leaves intent null, so nothing is started below. It only switches
                            // MainActivity's tab layout to tab 1, and silently does nothing for
                            // any other context.
                            if (mContext instanceof MainActivity) {
                                //跳转至视听
                                ((MainActivity) mContext).newHomeSTLaout.setCurrentTab(1);
                            }
                            break;
                        case 5:
                            intent = new Intent(mContext, ShortVideoDetailActivity.class);
                            intent.putExtra("file_id", data.get(position - 1).getWechat());
                            break;
                        case 6:
                            intent = new Intent(mContext, ActivityDetailActivity.class);
                            intent.putExtra("activity_id", data.get(position - 1).getWechat());
                            break;
                        case 7:
                            // Asks the server whether the id in getWechat is live right now. The
                            // request is tied to the activity's lifecycle, which requires mContext
                            // to be a BaseActivity, or the cast throws. The outer intent stays
                            // null, so navigation happens only in the callback.
                            APIService.getInstance().apis
                                    .flashJumpLive(data.get(position - 1).getWechat())
                                    .compose(RxSchedulers.compose())
                                    .compose(((BaseActivity) mContext).bindToLifecycle())
                                    .doOnSubscribe(disposable -> {
                                    })
                                    .subscribe(new ResponseSubscriber<Result<LiveAndPreView>>() {

                                        @Override
                                        public void onNext(@NonNull Result<LiveAndPreView> result) {
                                            super.onNext(result);
                                            // Only an ack of 1 leads anywhere; any other ack ends
                                            // the click with no navigation and no message.
                                            if (result.getAck() == 1) {
                                                Intent intent;
                                                if (result.getData().getLive_pass() != null) {
                                                    //是否直播中
                                                    TCLiveInfo item = result.getData().getLive_pass();
                                                    // Broadcasts a pause to any playing media before
                                                    // entering the live room, so audio does not overlap
                                                    // the stream.
                                                    mContext.sendBroadcast(new Intent("media_pause_action"));
                                                    intent = new Intent(mContext, LiveLoginActivity.class);
                                                    intent.putExtra("LIVE_TAG", 0);
                                                    intent.putExtra("pusher_id", item.getUserid());
                                                    intent.putExtra("play_url", item.getPlayurl());
                                                    // Falls back to the user id when the streamer has no
                                                    // nickname. getUserinfo() itself must be non-null,
                                                    // or this line and the avatar and cover lines throw.
                                                    intent.putExtra("pusher_name", item.getUserinfo().nickname == null ? item.getUserid() : item.getUserinfo().nickname);
                                                    intent.putExtra("pusher_avatar", item.getUserinfo().headpic);
                                                    // The like and viewer counts are passed as strings
                                                    // by concatenating them with an empty string.
                                                    intent.putExtra("heart_count", "" + item.getLikecount());
                                                    intent.putExtra("member_count", "" + item.getViewercount());
                                                    intent.putExtra("group_id", item.getGroupid());
                                                    intent.putExtra("play_type", item.getType());
                                                    intent.putExtra("file_id", item.getFileid());
                                                    intent.putExtra("cover_pic", item.getUserinfo().frontcover);
                                                    intent.putExtra("timestamp", item.getTimestamp());
                                                    intent.putExtra("room_title", item.getTitle());
                                                } else {
                                                    // No live pass means the stream is not running, so
                                                    // the id opens the preview detail screen instead.
                                                    intent = new Intent(mContext, LiveDetailActivity.class);
                                                    intent.putExtra("preview_id", data.get(position - 1).getWechat());
                                                }
                                                if (intent == null || intent.getComponent() == null) {
                                                    return;
                                                }
                                                mContext.startActivity(intent);
                                            }

                                        }
                                    });

                            break;
                        case 8:
                            // Besides opening the song list, this records a Umeng event and saves
                            // a local BuryingPoint carrying the current user id.
                            intent = new Intent(mContext, SongListDetailActivity.class);
                            intent.putExtra("song_list_id", data.get(position - 1).getWechat());

                            HashMap<String, String> eventMap2 = new HashMap<>();
                            eventMap2.put("首页Banner进入次数", "首页Banner进入次数");
                            MobclickAgent.onEventValue(mContext, "song_list", eventMap2, 1);

                            BuryingPoint buryingPoint = new BuryingPoint();
                            buryingPoint.setClick_type("13");
                            buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                            Config.saveBuryingPoint(buryingPoint);
                            break;
                        case 9:
                            intent = new Intent(mContext, AnchorEventActivity.class);
                            intent.putExtra("event_id", data.get(position - 1).getWechat());
                            break;
                        case 10:
                            intent = new Intent(mContext, ChargeSongListDetailActivity.class);
                            intent.putExtra("song_list_id", data.get(position - 1).getWechat());
                            break;
                        // A type number with no case here, including negatives, only shows a toast
                        // and opens nothing.
                        default:
                            //其他类型目前没有无法跳转,需要跟新版本
                            ToastUtil.showShort(R.string.banner_update_version);
                            break;
                    }
                    // Types 4 and 7 and the default branch leave intent null and are skipped here.
                    // Type 7 navigates later, from its network callback.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            // The images are set and the banner is started after the listener is in place, and
            // autoplay begins right after.
            banner.setImages(data);
            banner.start();
            banner.startAutoPlay();

        }
    }

    /**
     * Grid of music categories, four per row.
     */
    private class MusicTypeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView musicTypeRec;
        private MusicTypeAdapter adapter;

        private MusicTypeViewHolder(View itemView) {
            super(itemView);
            musicTypeRec = itemView.findViewById(R.id.rec_music_type);
            musicTypeRec.setLayoutManager(new GridLayoutManager(mContext, 4));
        }

        private void bind(ArrayList<MusicType> data) {
            // The inner adapter is created on the first bind and reused by later binds of this
            // holder, which pass their data to the same adapter through addAll.
            if (adapter == null) {
                adapter = new MusicTypeAdapter(mContext);
                musicTypeRec.setAdapter(adapter);
            }
            adapter.addAll(data);
        }
    }

    /**
     * Single image entry that opens the XiaoBing player with the accompanying music list.
     */
    private class XiaoBingViewHolder extends RecyclerView.ViewHolder {

        private ImageView xiaobingImage;

        XiaoBingViewHolder(View itemView) {
            super(itemView);
            xiaobingImage = itemView.findViewById(R.id.img_xiao_bing);
        }

        void bind(XiaoBingItem data, final ArrayList<XBMusic> musics) {
            // Shown only when an item exists and its image is not the empty string. Otherwise the
            // view is collapsed with GONE so the row takes no space.
            if (data != null && !"".equals(data.getImage())) {
                xiaobingImage.setVisibility(View.VISIBLE);
                // The bitmap is requested in ARGB_8888 rather than a lower-precision format.
                Glide.with(mContext)
                        .asBitmap()
                        .load(data.getImage())
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .into(xiaobingImage);
                xiaobingImage.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // Pauses other playback through the same broadcast the live path uses,
                        // then passes the whole list as a Serializable extra under "XBMusic". This
                        // means the XBMusic elements must be serializable when the intent is
                        // delivered.
                        mContext.sendBroadcast(new Intent("media_pause_action"));
                        Intent it = new Intent(mContext, XiaoBingMusicPlayActivity.class);
                        Bundle bd = new Bundle();
                        bd.putSerializable("XBMusic", musics);
                        it.putExtras(bd);
                        mContext.startActivity(it);
                    }
                });
            } else {
                xiaobingImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Horizontal strip of today's hot tracks, with a "more" button that opens the full list.
     */
    private class HotMusicTodayViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView musicRec;
        private HotTodayAdapter adapter;
        private View iv_more;


        private HotMusicTodayViewHolder(View itemView) {
            super(itemView);
            iv_more = itemView.findViewById(R.id.iv_more);
            musicRec = (RecyclerView) itemView.findViewById(R.id.rec_music);
            // Opens the full hot-music list and counts the tap as a "hot_play" analytics event.
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, HomeMoreMusicActivity.class);
                    mContext.startActivity(intent);

                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("点击更多", "点击更多");
                    MobclickAgent.onEventValue(mContext, "hot_play", eventMap1, 1);

                }
            });
            musicRec.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Lazily creates its adapter on the first bind, like MusicTypeViewHolder, and reuses it
         * afterwards.
         */
        void bind(ArrayList<Music> data) {
            if (adapter == null) {
                adapter = new HotTodayAdapter(mContext);
                musicRec.setAdapter(adapter);
            }
            adapter.addAll(data);
        }

    }

    /**
     * Three-column grid of recommended song lists.
     */
    private class RecommendSongListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView musicRec;
        private MusicListAdapter adapter;
        private View iv_more;

        RecommendSongListViewHolder(View itemView) {
            super(itemView);
            musicRec = (RecyclerView) itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Instead of starting an activity, posts HomeSwitchEvent with index 1 so an
                    // EventBus subscriber elsewhere changes the home screen.
                    EventBus.getDefault().post(new HomeSwitchEvent(1));

                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("点击更多", "点击更多");
                    MobclickAgent.onEventValue(mContext, "song_list", eventMap, 1);

                }
            });
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
        }

        void bind(ArrayList<SongListInfo> data) {
            if (adapter == null) {
                adapter = new MusicListAdapter(mContext);
                musicRec.setAdapter(adapter);
            }

            adapter.addAll(data);
        }
    }

    /**
     * Three-column grid of anchors. Unlike the lazily built adapters above, its adapter is created
     * in the constructor, so bind only passes data along.
     */
    private class GoldAnchorViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView musicRec;
        private AnchorAdapter adapter;
        private View iv_more;

        private GoldAnchorViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Posts index 2, the anchor section's counterpart to the song list's 1 and the
                    // short video's 3.
                    EventBus.getDefault().post(new HomeSwitchEvent(2));

                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("点击更多", "点击更多");
                    MobclickAgent.onEventValue(mContext, "anchor", eventMap1, 1);

                }
            });
            adapter = new AnchorAdapter(mContext);
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
            musicRec.setAdapter(adapter);
        }

        void bind(ArrayList<Announcers> data) {
            adapter.addAll(data);
        }
    }

    /**
     * Two-column grid of short videos, with spacing from the shared item decoration.
     */
    private class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView videoRec;
        private ShortVideoAdapter adapter;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            videoRec = itemView.findViewById(R.id.rec_video);
            itemView.findViewById(R.id.iv_more).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Posts index 3 and records no analytics event, unlike the other "more"
                    // buttons.
                    EventBus.getDefault().post(new HomeSwitchEvent(3));
                }
            });
            videoRec.setLayoutManager(new GridLayoutManager(mContext, 2));
            adapter = new ShortVideoAdapter(mContext);
            videoRec.setAdapter(adapter);
            videoRec.addItemDecoration(itemDecoration);
        }

        void bind(ArrayList<ShortVideoDetailInfo> data) {
            adapter.addAll(data);
        }

    }

    /**
     * Two-column grid of special videos. Its "more" action is handled by MainActivity directly
     * rather than through EventBus.
     */
    private class SpecialVideoViewHolder extends RecyclerView.ViewHolder {
        RecyclerView videoRec;
        SpecialVideoAdapter adapter;

        public SpecialVideoViewHolder(View itemView) {
            super(itemView);
            videoRec = itemView.findViewById(R.id.rec_video);
            itemView.findViewById(R.id.iv_more).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    ((MainActivity) mContext).specialVideoMoreClick();
                }
            });
            videoRec.setLayoutManager(new GridLayoutManager(mContext, 2));
            adapter = new SpecialVideoAdapter(mContext);
            videoRec.setAdapter(adapter);
            videoRec.addItemDecoration(itemDecoration);
        }

        void bind(ArrayList<VideoListInfo> data) {
            adapter.addAll(data);
        }
    }

    /**
     * Opinion FM section: a horizontal strip of issue tags kept in step with a ViewPager of
     * ViewPointFragment pages.
     */
    private class OptionFmViewHolder extends RecyclerView.ViewHolder {
        RecyclerView tagRec;
        ViewPager contentPager;
        ViewPager.OnPageChangeListener pageChangeListener;
        FmTagAdapter adapter;

        OptionFmViewHolder(View itemView) {
            super(itemView);
            tagRec = itemView.findViewById(R.id.rec_fm_tag);
            contentPager = itemView.findViewById(R.id.vp_fm_content);

            itemView.findViewById(R.id.iv_more).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Opens the full list with fixed extras: the title 观点FM, type "5", and the
                    // user id read from Config.
                    Intent intent = new Intent(mContext, ViewPointMoreActivity.class);
                    intent.putExtra("title", "观点FM");
                    intent.putExtra("type", "5");
                    intent.putExtra("userId", Config.getConfig("userId"));
                    mContext.startActivity(intent);

                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("点击更多", "点击更多");
                    MobclickAgent.onEventValue(mContext, "viewpoint", eventMap1, 1);

                }
            });
        }

        /**
         * Each bind rebuilds the tag adapter, the fragments and the pager adapter from scratch, so
         * the tags must be in the same order as the pages for the two to line up.
         */
        void bind(ArrayList<String> tags, ArrayList<ViewPoint> data) {

            adapter = new FmTagAdapter(mContext);
            adapter.addAll(tags);
            // Tapping tag n moves the pager to page n, which works only while tags and pages have
            // equal counts, as onBindViewHolder builds them.
            adapter.setItemClickListener(position -> contentPager.setCurrentItem(position));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRec.setLayoutManager(layoutManager);
            tagRec.setAdapter(adapter);

            ArrayList<Fragment> fragments = new ArrayList<>();
            // Builds one fragment per view point, and each fragment receives the whole list plus
            // its own index.
            for (int i = 0; i < data.size(); i++) {
                ViewPointFragment fg = ViewPointFragment.newInstance(data, i);
                fragments.add(fg);
            }
            // Pages are hosted by MainActivity's support FragmentManager, so this requires
            // mContext to be a MainActivity.
            ViewPointFMAdapter vpAdapter = new ViewPointFMAdapter(((MainActivity) mContext).getSupportFragmentManager(), fragments);
            contentPager.setAdapter(vpAdapter);
            // Removes the listener from the previous bind before adding a new one. Otherwise stale
            // listeners would keep driving the old tag adapter and log duplicate analytics events.
            if (pageChangeListener != null) {
                contentPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tag strip in step with swipes by highlighting the selected tag and
                    // scrolling it into view, then counts the switch as a "viewpoint" event.
                    adapter.setSelectPos(position);
                    tagRec.scrollToPosition(position);

                    HashMap<String, String> eventMap2 = new HashMap<>();
                    eventMap2.put("切换次数", "切换次数");
                    MobclickAgent.onEventValue(mContext, "viewpoint", eventMap2, 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            contentPager.addOnPageChangeListener(pageChangeListener);

        }


    }

    /**
     * Vertical list of lesson passes, with preview passes before live ones. When there are none,
     * the row shrinks by dropping its margins and hiding its title.
     */
    private class LiveLessonViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView musicRec;
        private LiveLessonAdapter adapter;
        private RelativeLayout rootLayout;
        private TextView titleText;

        LiveLessonViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rly_root);
            musicRec = itemView.findViewById(R.id.rec_music);
            titleText = itemView.findViewById(R.id.tv_home_title);
            musicRec.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new LiveLessonAdapter(mContext);
            musicRec.setAdapter(adapter);
        }

        void bind(ArrayList<Pass> data) {
            // The empty case zeroes the root's margins and hides the title but leaves the root's
            // own visibility unchanged. The non-empty branch sets it to VISIBLE.
            if (data == null || data.size() == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                rootLayout.setLayoutParams(layoutParams);
                titleText.setVisibility(View.GONE);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
            }
            // Reached for both branches, so the adapter receives the list even when it is empty or
            // null.
            adapter.addAll(data);
        }
    }

    /**
     * Vertical list of parent-class tracks. Its "more" button opens ParentClassActivity and
     * records a "parents_class" analytics event.
     */
    private class ParentLessonViewHolder extends RecyclerView.ViewHolder {

        RecyclerView musicRec;
        ParentLessonAdapter adapter;

        ParentLessonViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            itemView.findViewById(R.id.iv_more).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ParentClassActivity.class);
                    mContext.startActivity(intent);

                    HashMap<String, String> eventMap1 = new HashMap<>();
                    eventMap1.put("点击更多", "点击更多");
                    MobclickAgent.onEventValue(mContext, "parents_class", eventMap1, 1);

                }
            });
            musicRec.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new ParentLessonAdapter(mContext);
            musicRec.setAdapter(adapter);
        }

        /**
         * Its adapter is created in the constructor, so bind only passes the tracks along.
         */
        void bind(ArrayList<Music> data) {
            adapter.addAll(data);
        }
    }

}
