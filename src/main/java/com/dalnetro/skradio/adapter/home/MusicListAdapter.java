/*
 * Lists music tracks in a RecyclerView, each row showing a title, duration, formatted listen
 * count, rounded cover and space-separated tags. All rows share one click listener, which reads
 * the row position from the item view's tag. The click path depends on whether a sheet listener
 * was supplied. With a sheet listener, the click is forwarded to it and the row becomes the
 * highlighted playing row through initIsPlay. Without one, a paid track with a play id opens the
 * paid song list detail screen. Any other track opens the player with the whole list serialized to
 * JSON and logs an analytics event carrying the channel.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.popupwindow.MusicSheetPopWindow;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Music> musics;
    private Context context;
    /**
     * Set only by the second constructor, and sent to the player screen as the group name.
     */
    private String title;
    /**
     * Set only by the second constructor, and reported as the channel value of the analytics
     * event; with the first constructor it stays null.
     */
    private String channel;

    /**
     * Set only by the first constructor; when it is non-null, clicks go to it instead of starting
     * activities.
     */
    private MusicSheetPopWindow.OnMusicSheetItemListener onMusicSheetItemListener;
    private Drawable drawableListen;
    private Drawable drawableTime;
    /**
     * Index of the highlighted row; -1 matches no row, so nothing is highlighted until initIsPlay
     * sets it.
     */
    private int playingPosition = -1;

    public MusicListAdapter(List<Music> musics, Context context, MusicSheetPopWindow.OnMusicSheetItemListener onMusicSheetItemListener) {
        this.musics = musics;
        this.context = context;
        this.onMusicSheetItemListener = onMusicSheetItemListener;
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        // setCompoundDrawables draws only with explicit bounds, so fixed sizes are set once here
        // and both drawables are reused on every row.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    public MusicListAdapter(List<Music> musics, Context context, String title, String channel) {
        this.musics = musics;
        this.context = context;
        this.title = title;
        this.channel = channel;
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(musics.get(position).getTitle());
        // Only the row whose position equals playingPosition gets the main colour; every other row
        // is reset, so recycled rows do not keep it.
        if (position == playingPosition) {
            viewHolder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_color));
        } else {
            viewHolder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.home_text_color));
        }
        viewHolder.tv_time.setText(musics.get(position).getDuration());
        // The raw listen count is formatted for display by Resolve.getNumToStr.
        viewHolder.tv_listen.setText(Resolve.getNumToStr(musics.get(position).getCount()));
        // A blank icon loads the disc image directly, and a URL that fails to load falls back to
        // the same image through error(); both use a corner radius of 5.
        if (StringUtils.isNotBlank(musics.get(position).getIcon())) {
            Glide.with(context).load(musics.get(position).getIcon())
                    .error(R.drawable.play_music_disk)
                    .transform(new GlideRoundTransform(context, 5))
                    .into(viewHolder.iv_image);
        } else {
            Glide.with(context).load(R.drawable.play_music_disk).transform(new GlideRoundTransform(context, 5)).into(viewHolder.iv_image);
        }
        // Each tag is followed by a space, so ["pop", "kids"] gives "pop kids ", and null tags
        // give an empty label.
        String label = "";
        List<String> labels = musics.get(position).getTags();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                label = label + labels.get(i) + " ";
            }
        }
        viewHolder.tv_label.setText(label);
        viewHolder.tv_listen.setCompoundDrawables(drawableListen, null, null, null);
        viewHolder.tv_time.setCompoundDrawables(drawableTime, null, null, null);
        // The shared listener learns which row was tapped only from this tag. It is reset on every
        // bind, so a recycled view always carries its current position.
        viewHolder.itemView.setTag(position);

        viewHolder.itemView.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // Reads the position stored at bind time; the cast unboxes the Integer tag.
            int position = (int) v.getTag();
            if (onMusicSheetItemListener != null) {
                onMusicSheetItemListener.onItemClick(position);
                // Highlights the tapped row and rebinds every row so the previous highlight is
                // cleared.
                initIsPlay(position);
            } else {
                // Only tracks whose is_pay is exactly "1" and whose play id is non-blank go to the
                // detail screen; all others open the player.
                if ("1".equals(musics.get(position).getIs_pay()) && StringUtils.isNotBlank(musics.get(position).getPlay_id())) {
                    Intent intent = new Intent(context, ChargeSongListDetailActivity.class);
                    intent.putExtra("song_list_id", musics.get(position).getPlay_id());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PlayMusicActivity.class);
                    intent.putExtra("index", position);
                    // The full list is passed along with the tapped index, so the player receives
                    // every track and not just this one.
                    intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
                    intent.putExtra("title", musics.get(position).getTitle());
                    intent.putExtra("groupName", title);
                    context.startActivity(intent);
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("跳转音乐播放渠道", channel);
                    MobclickAgent.onEventValue(context, "play_music_page", eventMap, 1);
                }
            }
        }
    };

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

    /**
     * Sets the highlighted row and redraws the whole list, since both the old row and the new row
     * change colour; passing -1 clears the highlight.
     */
    public void initIsPlay(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

}
