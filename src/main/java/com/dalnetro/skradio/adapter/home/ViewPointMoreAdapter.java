/*
 * Shows the opinion FM list as RecyclerView rows, each with a cover, title, formatted listen
 * count, duration and creation time. Callers feed rows through refresh, which either replaces or
 * appends. They mark the playing track through notifyPlayStatus, which stores its id in playId so
 * each rebind can select the status icon of the matching row. Tapping a row opens
 * PlayMusicActivity with the whole list as JSON and the tapped index, and logs an analytics event.
 * Tapping the cover instead hands the track to the StatusCallBack set by the host.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.extend.imageview.SelectableRoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description   : 观点FM列表
 */

public class ViewPointMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<Music> musicList;

    /**
     * Id of the track currently playing, compared against each row's rid on bind; it starts empty,
     * before notifyPlayStatus is first called.
     */
    private String playId = "";

    private Drawable drawableListen;
    private Drawable drawableTime;

    public ViewPointMoreAdapter(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);

        // Bounds must be set here because setCompoundDrawables draws a drawable at its existing
        // bounds; without them the icons would have zero size. The values are pixels, so the icons
        // are not scaled by screen density.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    /**
     * With isRefresh true the list is cleared first, so passing null then empties the adapter.
     * With false the items are appended, as for a next page. In both cases every row is redrawn.
     */
    public void refresh(ArrayList<Music> list, boolean isRefresh) {
        if (isRefresh) this.musicList.clear();
        if (list != null) this.musicList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows lets onBindViewHolder select the status icon of the row whose rid equals
     * the new id and deselect every other row.
     */
    public void notifyPlayStatus(final String rid) {
        playId = rid;
        notifyDataSetChanged();
    }

    private StatusCallBack callBack;

    public void setCallBack(StatusCallBack callBack) {
        this.callBack = callBack;
    }

    public interface StatusCallBack {
        void playMusic(Music music);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_viewpoint_fm, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Music music = musicList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;

        Glide.with(App.getApp()).load(music.getIcon()).into(holder.iconImage);
        holder.titleText.setText(music.getTitle());
        holder.countText.setText(Resolve.getNumToStr(music.getCount()));
        holder.countText.setCompoundDrawables(drawableListen, null, null, null);

        holder.durationText.setText(music.getDuration());
        holder.timeText.setText(music.getCreate_time());
        holder.durationText.setCompoundDrawables(drawableTime, null, null, null);

        // The index and the full list travel together so the player can start at the tapped row
        // and move through the rest; position is the one captured when this row was bound.
        holder.rootLayout.setOnClickListener(v -> {
            Intent it = new Intent(context, PlayMusicActivity.class);
            it.putExtra("index", position);
            it.putExtra("musicJson", GsonUtils.EntityToString(context, musicList));
            it.putExtra("title", music.getTitle());
            it.putExtra("groupName", context.getResources().getString(R.string.newHome_opinion_fm));
            context.startActivity(it);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("跳转音乐播放渠道", "观点Fm列表跳转");
            MobclickAgent.onEventValue(context, "play_music_page", eventMap, 1);
        });

        // setCallBack must have been called before this tap, since callBack is used without a
        // check. Here the track is handed to the host to play instead of opening the player
        // screen.
        holder.iconImage.setOnClickListener(v -> {
            callBack.playMusic(music);
        });

        // Both states are set on every bind because holders are recycled; without the reset a row
        // could keep another track's selected icon.
        if (music.getRid().equals(playId)) {
            holder.statusImage.setSelected(true);
        } else if (playId.equals("") || !music.getRid().equals(playId)) {
            holder.statusImage.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;

        private SelectableRoundedImageView iconImage;
        private ImageView statusImage;
        private TextView titleText;
        private TextView timeText;
        private TextView countText;
        private TextView durationText;

        public ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView;

            iconImage = itemView.findViewById(R.id.img_fm_icon);
            statusImage = itemView.findViewById(R.id.img_fm_play_status);
            titleText = itemView.findViewById(R.id.tv_fm_title);
            timeText = itemView.findViewById(R.id.tv_fm_time);
            countText = itemView.findViewById(R.id.tv_fm_count);
            durationText = itemView.findViewById(R.id.tv_fm_duration);

        }
    }
}
