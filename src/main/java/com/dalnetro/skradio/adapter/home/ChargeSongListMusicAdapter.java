/*
 * Lists the tracks of a paid song list, showing each one's title, duration, play count and cover,
 * a trial label on the first track while unpaid, and an animated marker on the row at
 * playPosition. One shared click listener reads the row index from the tag set at bind time and
 * starts the player with a JSON playlist: the whole list when bought, or only the first track when
 * not. refresh and setPlayPosition change the two mutable fields and rebind the rows so label,
 * click rule and marker agree.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ChargeSongListMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Drawable drawableListen, drawableTime;
    private ArrayList<Music> musics;
    private Context context;
    private boolean isAlreadyBuy;
    private String title;//点击音乐播放列表传入给音乐播放界面的标题
    /**
     * Index of the row whose playing animation runs; a value outside 0..size-1 leaves every row
     * stopped.
     */
    private int playPosition;

    /**
     * musics must be non-null, since getItemCount reads its size directly.
     */
    public ChargeSongListMusicAdapter(Context context, String title, boolean isAlreadyBuy, ArrayList<Music> musics, int playPosition) {

        this.context = context;
        this.musics = musics;
        this.isAlreadyBuy = isAlreadyBuy;
        this.title = title;

        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        drawableListen.setBounds(0, 0, 32, 22);//第一0是距左边距离，第二0是距上边距离，后两个分别是长宽
        drawableTime.setBounds(0, 0, 24, 24);//第一0是距左边距离，第二0是距上边距离，后两个分别是长宽
        this.playPosition = playPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge_song_music_list, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //未购买时，第一首音乐可以播放试听，其他音乐不能播放
        if (!isAlreadyBuy && position == 0) {
            viewHolder.tv_audition.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the row.
            viewHolder.tv_audition.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_title.setText(musics.get(position).getTitle());
        viewHolder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.home_text_color));
        viewHolder.tv_time.setText(musics.get(position).getDuration());
        viewHolder.tv_listen.setText(Resolve.getNumToStr(musics.get(position).getCount()));
        // A blank icon falls back to the bundled disk image, so a recycled row never keeps the
        // previous track's cover.
        if (StringUtils.isNotBlank(musics.get(position).getIcon())) {
            Glide.with(context).load(musics.get(position).getIcon()).transform(new GlideRoundTransform(context, 5)).into(viewHolder.iv_image);
        } else {
            Glide.with(context).load(R.drawable.play_music_disk).transform(new GlideRoundTransform(context, 5)).into(viewHolder.iv_image);
        }

        viewHolder.tv_listen.setCompoundDrawables(drawableListen, null, null, null);
        viewHolder.tv_time.setCompoundDrawables(drawableTime, null, null, null);
        // The listener is shared by all rows, so the tag is its only way to know which row was
        // tapped.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(noDoubleClickListener);

        // Runs on every bind so a recycled row that held the playing track has its animation
        // stopped.
        viewHolder.switchPlayState(playPosition == position);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, iv_playing;
        TextView tv_title, tv_listen, tv_time, tv_audition;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_listen = (TextView) itemView.findViewById(R.id.tv_listen);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_audition = (TextView) itemView.findViewById(R.id.tv_audition);
            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);
        }

        //false停止播放动画
        private void switchPlayState(boolean isPlaying) {
            iv_playing.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
            // iv_playing's background must be an AnimationDrawable or this cast throws; the
            // animation is started and stopped explicitly rather than only hidden.
            AnimationDrawable mAnimation = (AnimationDrawable) iv_playing.getBackground();
            if (isPlaying) {
                mAnimation.start();
            } else {
                mAnimation.stop();
            }
        }
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // The tag was stored as an Integer in onBindViewHolder and is unboxed here.
            int position = (int) v.getTag();
            Intent intent = new Intent(context, PlayMusicActivity.class);
            //未购买只能播放第一首试听
            if (!isAlreadyBuy) {
                if (position != 0) {
                    ToastUtil.showShort(R.string.songs_can_play_only_after_purchase);
                    return;
                }
                // A one-element list means the trial always plays at index 0, whatever else the
                // song list holds.
                intent.putExtra("index", 0);
                ArrayList<Music> musics = new ArrayList<>();
                musics.add(ChargeSongListMusicAdapter.this.musics.get(0));
                intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
                intent.putExtra("title", ChargeSongListMusicAdapter.this.musics.get(0).getTitle());
            } else {
                // When bought, the player gets every track plus the tapped index; tapping row 2 of
                // 5 sends all five with index 2.
                intent.putExtra("index", position);
                intent.putExtra("musicJson", GsonUtils.EntityToString(context, ChargeSongListMusicAdapter.this.musics));
                intent.putExtra("title", ChargeSongListMusicAdapter.this.musics.get(position).getTitle());
            }
            intent.putExtra("groupName", title);
            intent.putExtra("isPay", isAlreadyBuy);
            intent.putExtra("isChargeSong", true);

            context.startActivity(intent);
            // Only a ChargeSongListDetailActivity host is told the tapped index.
            if (context instanceof ChargeSongListDetailActivity) {
                ((ChargeSongListDetailActivity) context).switchPlayItem((int)v.getTag());
            }
            // An analytics event is counted for each play started from this list.
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("跳转音乐播放渠道", "收费歌单");
            MobclickAgent.onEventValue(context, "play_music_page", eventMap, 1);
        }
    };

    /**
     * With isSwitch false only the index is stored; rows already bound keep their old marker until
     * rebound.
     */
    public void setPlayPosition(int playPosition, boolean isSwitch) {
        this.playPosition = playPosition;
        if (isSwitch) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinding updates the trial label, and the listener reads the new flag at click time, so
     * which rows can play changes at once.
     */
    public void refresh(boolean isAlreadyBuy) {
        this.isAlreadyBuy = isAlreadyBuy;
        notifyDataSetChanged();
    }
}
