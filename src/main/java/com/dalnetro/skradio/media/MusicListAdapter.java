/*
 * Shows XBMusic rows in a RecyclerView with title, duration, cover, listen count and an empty
 * label, and colours the title of the row at playingPosition. A click goes one of three ways. If a
 * sheet listener was given, the click goes to it and the highlight moves. If song list skipping is
 * on and the row has a rid, the song list detail screen opens. Otherwise the player screen opens
 * with the whole list as JSON, and an analytics event is sent. The constructor used decides which
 * of these paths can happen.
 */
package com.dalnetro.skradio.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<XBMusic> musics;
    private Context context;
    private String title;
    private boolean isSkipSongList;
    private Drawable drawableListen;
    private Drawable drawableTime;
    /**
     * A value of -1 means no row is highlighted; only initIsPlay changes it.
     */
    private int playingPosition = -1;
    private com.dalnetro.skradio.extend.popupwindow.MusicSheetPopWindow.OnMusicSheetItemListener onMusicSheetItemListener;
    private String channel;

    /**
     * Used by the sheet popup: row clicks go to the listener instead of opening screens, and title
     * and channel stay null.
     */
    public MusicListAdapter(List<XBMusic> musics, Context context, com.dalnetro.skradio.extend.popupwindow.MusicSheetPopWindow.OnMusicSheetItemListener onMusicSheetItemListener) {
        this.musics = musics;
        this.context = context;
        this.onMusicSheetItemListener = onMusicSheetItemListener;
        // Both icons are loaded once here and shared by every row; the bounds below are in pixels.
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        //这一步必须要做,否则不会显示.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    /**
     * With no listener, clicks open screens. title becomes the player's groupName and channel the
     * analytics value, while song list skipping stays off.
     */
    public MusicListAdapter(List<XBMusic> musics, Context context, String title, String channel) {
        this.musics = musics;
        this.context = context;
        this.title = title;
        this.channel = channel;
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        //这一步必须要做,否则不会显示.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    /**
     * Same as the four-argument form, except that with isSkipSongList true, rows with a non-blank
     * rid open the song list detail screen instead of the player.
     */
    public MusicListAdapter(List<XBMusic> musics, Context context, String title, String channel, boolean isSkipSongList) {
        this.musics = musics;
        this.context = context;
        this.title = title;
        this.channel = channel;
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        //这一步必须要做,否则不会显示.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
        this.isSkipSongList = isSkipSongList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.tv_title.setText(musics.get(position).getMusicName());

        // The colour is set on both branches because a recycled holder would otherwise keep the
        // colour of the row it showed before.
        if (position == playingPosition) {
            holder1.tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        } else {
            holder1.tv_title.setTextColor(ContextCompat.getColor(context, R.color.home_text_color));
        }
        holder1.tv_time.setText(musics.get(position).getDuration());
        // A blank icon loads the disk placeholder directly, while a set icon falls back to it on
        // error. Both get rounded corners with radius 5.
        if (StringUtils.isNotBlank(musics.get(position).getIcon())) {
            Glide.with(context)
                    .load(musics.get(position).getIcon())
                    .error(R.drawable.play_music_disk)
                    .transform(new GlideRoundTransform(context, 5))
                    .into(holder1.iv_image);
        } else {
            Glide.with(context)
                    .load(R.drawable.play_music_disk)
                    .transform(new GlideRoundTransform(context, 5))
                    .into(holder1.iv_image);
        }
        // The label is cleared on every bind, so a recycled row never shows stale text.
        String label = "";
        holder1.tv_label.setText(label);
        holder1.tv_listen.setText(musics.get(position).getCount());
        holder1.tv_listen.setCompoundDrawables(drawableListen, null, null, null);
        holder1.tv_time.setCompoundDrawables(drawableTime, null, null, null);
        // The position is stored as the tag so the single shared listener can tell which row was
        // clicked.
        holder1.itemView.setTag(position);
        holder1.itemView.setOnClickListener(noDoubleClickListener);
    }


    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // The tag holds the Integer set in onBindViewHolder, so the cast unboxes the row
            // index.
            int position = (int) v.getTag();
            if (onMusicSheetItemListener != null) {
                onMusicSheetItemListener.onItemClick(position);
                // The adapter moves the highlight itself and redraws, so the sheet listener does
                // not need to call initIsPlay.
                initIsPlay(position);
            } else {
                if (isSkipSongList && StringUtils.isNotBlank(musics.get(position).getRid())) {
                    //跳转到歌单详情界面
                    Intent intent = new Intent(context, ChargeSongListDetailActivity.class);
                    intent.putExtra("song_list_id", musics.get(position).getRid());
                    context.startActivity(intent);
                } else {
                    //跳转到播放页面
                    Intent intent = new Intent(context, PlayMusicActivity.class);
                    intent.putExtra("index", position);
                    // The player gets the whole list plus an index into it. For example, a click
                    // on the fourth of ten rows sends index 3 with all ten tracks.
                    intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
                    intent.putExtra("title", musics.get(position).getMusicName());
                    intent.putExtra("groupName", title);
                    context.startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Records a play_music_page event with value 1, keyed by the channel given to
                    // the constructor.
                    map.put("跳转音乐播放渠道", channel);
                    MobclickAgent.onEventValue(context, "play_music_page", map, 1);
                }
            }
        }
    };


    @Override
    public int getItemCount() {
        return musics.size();
    }


    /**
     * Redraws the whole list because both the old and the new row change colour; pass -1 to clear
     * the highlight.
     */
    public void initIsPlay(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_label;
        private TextView tv_listen;
        private TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_listen = itemView.findViewById(R.id.tv_listen);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
