/*
 * Adapter for the "today's hot" RecyclerView: a list of Music rows followed by one footer row.
 * addAll replaces the rows and refreshes the view. Each content row shows a circular icon and a
 * title; tapping it opens PlayMusicActivity with the whole list as JSON and the tapped index. The
 * footer opens HomeMoreMusicActivity for the full list.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.HomeMoreMusicActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 今日热播
 */

public class HotTodayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; addAll copies the given elements into it rather than keeping the
     * caller's list.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    /**
     * Number of footer rows after the content; getItemViewType and getItemCount both use it, and
     * with 0 no footer would appear.
     */
    private int mBottomCount = 1;
    private Context mContext;

    public static final int ITEM_TYPE_CONTENT = 0;
    public static final int ITEM_TYPE_BOTTOM = 1;

    public HotTodayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not notify the RecyclerView itself; addAll follows it with notifyDataSetChanged.
     */
    public void clear() {
        musicList.clear();
    }

    /**
     * Null input is ignored and the current rows stay. An empty list clears the content, leaving
     * only the footer.
     */
    public void addAll(List<Music> data) {
        if (data != null) {
            clear();
            musicList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public int getContentItemCount() {
        // Both branches give the list size, so this always equals musicList.size().
        return musicList.size() == 0 ? 0 : musicList.size();
    }

    @Override
    public int getItemViewType(int position) {

        int dataItemCount = getContentItemCount();
        // Positions at or past the content count belong to the footer: with 5 songs, positions 0
        // to 4 are content, position 5 is the footer, and getItemCount returns 6.
        if (mBottomCount != 0 && (position >= (dataItemCount))) {
            //底部View
            return ITEM_TYPE_BOTTOM;
        } else {
            //内容View
            return ITEM_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE_BOTTOM ? new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_today_footer, parent, false))
                : new ContentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_today, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding, because its click listener is set once in its constructor.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(musicList.get(position), position);
        } else if (holder instanceof FooterViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        return getContentItemCount() + mBottomCount;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private View tv_more;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_more = itemView.findViewById(R.id.tv_more);
            // The listener is set per footer holder and uses the adapter's context, not the parent
            // view's context.
            tv_more.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // 跳转
                    Intent intent = new Intent(mContext, HomeMoreMusicActivity.class);
                    // The target screen receives a fixed title, type "1" and the userId read from
                    // Config.
                    intent.putExtra("title", "今日热歌");
                    intent.putExtra("type", "1");
                    intent.putExtra("userId", Config.getConfig("userId"));
                    mContext.startActivity(intent);
                }
            });

        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private ImageView picImage;
        private TextView titleText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rly_hot_today_root);
            picImage = itemView.findViewById(R.id.img_item_hot_today_pic);
            titleText = itemView.findViewById(R.id.tv_item_hot_today_title);
        }

        /**
         * Called on every bind, so the click listener is rebuilt each time and captures this row's
         * music and position.
         */
        void bind(final Music music, final int pos) {

            // 设置点击事件
            rootView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("index", pos);
                // The whole list is sent, not just the tapped item, so the player gets the
                // playlist together with "index"; the JSON reflects the list as it is at tap time.
                intent.putExtra("musicJson", new Gson().toJson(musicList));
                intent.putExtra("title", music.getTitle());
                intent.putExtra("groupName", mContext.getResources().getString(R.string.today_hot_play));

                mContext.startActivity(intent);
                //友盟跳转播放渠道统计
                HashMap<String, String> eventMap1 = new HashMap<>();
                eventMap1.put("跳转音乐播放渠道", "首页今日热播跳转");
                MobclickAgent.onEventValue(mContext, "play_music_page", eventMap1, 1);
            });

            // 初始化视图对象
            Glide.with(mContext)
                    .asBitmap()
                    .load(music.getIcon()).placeholder(R.drawable.ic_bg_circle)
                    .transform(new GlideCircleTransform(mContext))
                    .into(picImage);
            // The title is set on each bind, replacing any text left from a recycled row.
            titleText.setText(music.getTitle());

        }
    }
}
