/*
 * Lists an anchor's tracks below a header view passed in by the caller. Adapter position 0 is the
 * header, and each later position p shows musics[p - 1]. A tap on a track opens PlayMusicActivity
 * with the whole list as JSON plus the tapped index, title and group name. It then records an
 * analytics event tagged with the channel. The row whose list index equals playingPosition gets
 * the main colour as its title colour.
 */
package com.dalnetro.skradio.adapter.anchor;

import android.content.Context;
import android.content.Intent;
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
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class AnchorProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicRank> musics;
    private Context context;
    private String title;
    private String channel;
    /**
     * Starts at -1, which matches no list index because indices start at 0, so no row is
     * highlighted at first.
     */
    private int playingPosition = -1;
    /**
     * A single header instance that is shown as-is at position 0.
     */
    private View view;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // The tag holds the list index set in onBindViewHolder, not the adapter position, so
            // it indexes musics directly.
            int position = (int) v.getTag();
            Intent intent = new Intent(context, PlayMusicActivity.class);
            intent.putExtra("index", position);
            // The full list is sent along with "index" so the player knows which track to start
            // from.
            intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
            intent.putExtra("title", musics.get(position).getTitle());
            intent.putExtra("groupName", title);
            context.startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("跳转音乐播放渠道", channel);
            MobclickAgent.onEventValue(context, "play_music_page", map, 1);
        }
    };

    public AnchorProfileListAdapter(List<MusicRank> musics, Context context, String title, String channel, View view) {
        this.musics = musics;
        this.context = context;
        this.title = title;
        this.channel = channel;
        this.view = view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 0). Every other position is a track row (type 1).
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the caller's view and inflates nothing. Track rows are inflated
        // with the parent so their layout params apply.
        return viewType == 0 ? new ViewHolder2(view) : new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_anchor_profile_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder has nothing to bind, so it is skipped.
        if (getItemViewType(position) != 0) {
            ViewHolder holder1 = (ViewHolder) holder;
            // Moves past the header. For example, adapter position 3 maps to musics index 2.
            final int posi = position - 1;
            holder1.tv_title.setText(musics.get(posi).getTitle());
            if (posi == playingPosition) {
                holder1.tv_title.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            } else {
                holder1.tv_title.setTextColor(ContextCompat.getColor(context, R.color.home_text_color));
            }
            holder1.tv_duration.setText(musics.get(posi).getDuration());
            holder1.tv_listen_count.setText(musics.get(posi).getCount());
            Glide.with(context).load(musics.get(posi).getIcon()).placeholder(R.drawable.play_music_disk).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
            holder1.itemView.setTag(posi);
            holder1.itemView.setOnClickListener(noDoubleClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header. An empty track list still shows the header alone.
        return musics.size() + 1;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_duration;
        private TextView tv_listen_count;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_listen_count = itemView.findViewById(R.id.tv_listen_count);
        }
    }

    /**
     * Holder for the caller's header view. It is never rebound.
     */
    private class ViewHolder2 extends RecyclerView.ViewHolder {

        public ViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
