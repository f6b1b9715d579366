/*
 * Builds the anchor station home list as exactly five fixed sections: a top banner, an FM ranking
 * grid, English and Chinese music grids, and a golden anchor grid. Each position has its own view
 * type. onCreateViewHolder inflates that section's layout, and onBindViewHolder casts the holder
 * and passes it the matching list from the single AnchorStationResult. The four grid sections each
 * build a nested three-column RecyclerView with a new child adapter on every bind, and their more
 * buttons open the full list screens. Tapping the banner opens the event screen for the tagged
 * picture.
 */
package com.dalnetro.skradio.ui.anchor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorRankActivity;
import com.dalnetro.skradio.activity.home.AnchorEventActivity;
import com.dalnetro.skradio.activity.home.LanguageRadioActivity;
import com.dalnetro.skradio.activity.home.RadioRankActivity;
import com.dalnetro.skradio.data.dto.AnchorStationTopPic;
import com.dalnetro.skradio.data.dto.GoldenAnchor;
import com.dalnetro.skradio.data.dto.StationMusic;
import com.dalnetro.skradio.data.result.AnchorStationResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * 主播电台适配器
 */
public class AnchorStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for Glide requests, child adapters and every startActivity call made by the sections.
     */
    private Context mContext;
    /**
     * The five type constants also serve as adapter positions: position n is shown with type n,
     * which is what lets onBindViewHolder switch on position.
     */
    private static final int TOP_PIC_ITEM = 0;
    private static final int FM_RANK_ITEM = 1;
    private static final int ENGLISH_MUSIC_ITEM = 2;
    private static final int CHINESE_MUSIC_ITEM = 3;
    private static final int GOLDEN_ANCHOR_ITEM = 4;
    /**
     * Starts as an empty result so the field is never null; the constructor replaces it only with
     * a non-null argument.
     */
    private AnchorStationResult mData = new AnchorStationResult();

    public AnchorStationAdapter(Context context, AnchorStationResult data) {
        this.mContext = context;
        if (data != null) {
            mData = data;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType outside 0 to 4 leaves holder null; getItemViewType returns only those five
        // values for positions 0 to 4.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TOP_PIC_ITEM:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_toppic, parent, false);
                holder = new TopPicViewHolder(view0);
                break;
            case FM_RANK_ITEM:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_fm_rank, parent, false);
                holder = new FmRankViewHolder(view1);
                break;
            case ENGLISH_MUSIC_ITEM:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_english_music, parent, false);
                holder = new EnglishMusicViewHolder(view2);
                break;
            case CHINESE_MUSIC_ITEM:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_chinese_music, parent, false);
                holder = new ChineseMusicViewHolder(view3);
                break;
            case GOLDEN_ANCHOR_ITEM:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_golden_anchor, parent, false);
                holder = new GoldenAnchorViewHolder(view4);
                break;
        }
        return holder;
    }

    /**
     * Shared by every getItemViewType call. It keeps the last type returned, which matters only
     * for a position outside 0 to 4.
     */
    private int currentType = TOP_PIC_ITEM;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on position instead of holder type works because the holder at position n was
        // created for type n, so each cast below matches.
        switch (position) {
            case TOP_PIC_ITEM://顶部图片
                TopPicViewHolder topPicViewHolder = (TopPicViewHolder) holder;
                // Only the first top picture is shown. Nothing is bound when the list is missing or
                // empty.
                if (mData.getTopPic() != null && !mData.getTopPic().isEmpty()) {
                    topPicViewHolder.bind(mData.getTopPic().get(0));
                }
                break;
            case FM_RANK_ITEM://FM电台排行
                FmRankViewHolder fmRankViewHolder = (FmRankViewHolder) holder;
                // The list is passed on as is; FmRankViewHolder.bind loads it into a new child
                // adapter.
                fmRankViewHolder.bind(mData.getFmRank());
                break;
            case ENGLISH_MUSIC_ITEM://英语电台
                EnglishMusicViewHolder englishMusicViewHolder = (EnglishMusicViewHolder) holder;
                englishMusicViewHolder.bind(mData.getEnglishMusics());
                break;
            case CHINESE_MUSIC_ITEM://中文电台
                ChineseMusicViewHolder chineseMusicViewHolder = (ChineseMusicViewHolder) holder;
                chineseMusicViewHolder.bind(mData.getChineseMusics());
                break;
            case GOLDEN_ANCHOR_ITEM://金牌主播
                GoldenAnchorViewHolder goldenAnchorViewHolder = (GoldenAnchorViewHolder) holder;
                goldenAnchorViewHolder.bind(mData.getAnnouncers());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always five, one row per section, however many items each list in mData holds.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps positions 0 to 4 one-to-one onto the type constants. For example, position 2
        // returns ENGLISH_MUSIC_ITEM, which is 2.
        switch (position) {
            case TOP_PIC_ITEM://顶部图片
                currentType = TOP_PIC_ITEM;
                break;
            case FM_RANK_ITEM://FM电台排行
                currentType = FM_RANK_ITEM;
                break;
            case ENGLISH_MUSIC_ITEM://英语电台
                currentType = ENGLISH_MUSIC_ITEM;
                break;
            case CHINESE_MUSIC_ITEM://中文电台
                currentType = CHINESE_MUSIC_ITEM;
                break;
            case GOLDEN_ANCHOR_ITEM://金牌主播
                currentType = GOLDEN_ANCHOR_ITEM;
                break;
        }
        return currentType;
    }

    //顶部图片VIEWHOLDER
    private class TopPicViewHolder extends RecyclerView.ViewHolder {
        private ImageView topPicImage;

        TopPicViewHolder(View itemView) {
            super(itemView);
            topPicImage = itemView.findViewById(R.id.img_top_pic);
        }

        /**
         * The picture is stored as the item's tag, and the click listener reads it back from the
         * view. After a rebind with another picture, a tap sends that newer picture to
         * AnchorEventActivity.
         */
        void bind(AnchorStationTopPic data) {
            Glide.with(mContext).load(data.getSmallimage()).placeholder(R.drawable.bg)
                    .into(topPicImage);
            itemView.setTag(data);
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, AnchorEventActivity.class);
                    intent.putExtra("top_pic", (AnchorStationTopPic) v.getTag());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    //中文ViewHolder
    private class ChineseMusicViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView musicRec;
        private View iv_more;

        ChineseMusicViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
        }

        /**
         * Each bind sets a new GridLayoutManager and a new adapter, so the three-column grid is
         * rebuilt from data rather than updating an earlier adapter.
         */
        void bind(ArrayList<StationMusic> data) {
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
            AnchorStationChineseMusicAdapter adapter = new AnchorStationChineseMusicAdapter(mContext);
            adapter.addAll(data);
            musicRec.setAdapter(adapter);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, LanguageRadioActivity.class);
                    // The Chinese section passes language_type 3 and the English section passes 2
                    // to the same LanguageRadioActivity.
                    intent.putExtra("language_type", 3);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    //英文ViewHolder
    private class EnglishMusicViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView musicRec;
        private View iv_more;

        EnglishMusicViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
        }

        /**
         * Same grid setup as the Chinese section, but with AnchorStationEnglishMusicAdapter and
         * language_type 2 for the more button.
         */
        void bind(ArrayList<StationMusic> data) {
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
            AnchorStationEnglishMusicAdapter adapter = new AnchorStationEnglishMusicAdapter(mContext);
            adapter.addAll(data);
            musicRec.setAdapter(adapter);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, LanguageRadioActivity.class);
                    intent.putExtra("language_type", 2);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    //FM排行ViewHolder
    private class FmRankViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView musicRec;
        private View iv_more;

        FmRankViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
        }

        /**
         * Fills a three-column grid through AnchorStationFmRankAdapter; its more button opens
         * RadioRankActivity with no extras.
         */
        void bind(ArrayList<StationMusic> data) {
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
            AnchorStationFmRankAdapter adapter = new AnchorStationFmRankAdapter(mContext);
            adapter.addAll(data);
            musicRec.setAdapter(adapter);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    mContext.startActivity(new Intent(mContext, RadioRankActivity.class));
                }
            });
        }
    }

    //金牌主播ViewHolder
    private class GoldenAnchorViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView musicRec;
        private View iv_more;

        GoldenAnchorViewHolder(View itemView) {
            super(itemView);
            musicRec = itemView.findViewById(R.id.rec_music);
            iv_more = itemView.findViewById(R.id.iv_more);
            // Set once at creation because it carries no data, whereas the listener on iv_more is
            // set again on each bind.
            itemView.findViewById(R.id.tv_anchor_desc).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    mContext.startActivity(new Intent(mContext, AnchorDescriptionActivity.class));
                }
            });
        }

        /**
         * The golden anchor list feeds a GoldenAnchorAdapter in a three-column grid; its more
         * button opens AnchorRankActivity.
         */
        void bind(ArrayList<GoldenAnchor> data) {
            musicRec.setLayoutManager(new GridLayoutManager(mContext, 3));
            GoldenAnchorAdapter adapter = new GoldenAnchorAdapter(mContext);
            adapter.addAll(data);
            musicRec.setAdapter(adapter);
            iv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    mContext.startActivity(new Intent(mContext, AnchorRankActivity.class));
                }
            });
        }
    }
}
