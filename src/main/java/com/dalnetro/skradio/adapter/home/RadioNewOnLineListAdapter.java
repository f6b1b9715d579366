/*
 * Feeds a RecyclerView with ranked tracks, optionally with a header row first. When type is 0 the
 * list gains one extra row at position 0 that shows updateTime, and every track row moves down by
 * one; getItemViewType, getItemCount and onBindViewHolder all apply that same offset. Each track
 * row stores its index into musicRanks as its view tag. One shared click listener turns the whole
 * rank list into Music objects, serialises them to JSON and opens PlayMusicActivity at the tapped
 * index.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 主播电台/新歌上线
 */
public class RadioNewOnLineListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MusicRank> musicRanks;

    private int type;       //type == 0为新歌排行的列表

    private String updateTime;    //新歌排行的时间格式化字符串

    /**
     * Every track row shares this one listener instance. It relies on the row tag set in
     * onBindViewHolder being an index into musicRanks, not an adapter position.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            int tag = (int) v.getTag();

            // The full list is passed so the player can move between tracks; for example, tapping
            // the third track sends all tracks with index 2.
            List<Music> musics = new ArrayList<>();
            for (int i = 0; i < musicRanks.size(); i++) {
                MusicRank musicRank = musicRanks.get(i);

                musics.add(new Music(musicRank.getRid(), musicRank.getLyric_url(),
                        musicRank.getCategory(), musicRank.getCount(), musicRank.getTitle(), musicRank.getDuration(),
                        musicRank.getUrl(), musicRank.getIcon(), "", musicRank.getAudiotype(),
                        "", "", musicRank.getCollect(), "", musicRank.getCreate_time(),
                        musicRank.getCustomername(), null));
            }

            Intent intent = new Intent(context, PlayMusicActivity.class);
            intent.putExtra("index", tag);
            intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
            // The title comes from the same list the index points into, so the tag must be a valid
            // index into musicRanks.
            intent.putExtra("title", musics.get(tag).getTitle());
            intent.putExtra("groupName", context.getResources().getString(R.string.anchor_radio));  //歌单固定名称
            context.startActivity(intent);
        }
    };

    /**
     * This is read only when the header row binds; if it is still null, rank_hint is formatted
     * with the text "null".
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * type keeps its default of 0 here, so lists built with this constructor show the update-time
     * header row.
     */
    public RadioNewOnLineListAdapter(Context context, ArrayList<MusicRank> musicRanks) {
        this.context = context;
        this.musicRanks = musicRanks;
    }

    public RadioNewOnLineListAdapter(Context context, ArrayList<MusicRank> musicRanks, int type) {
        this.context = context;
        this.musicRanks = musicRanks;
        this.type = type;
    }


    /**
     * View type 0 is the header and is returned only for position 0 when type is 0; every other
     * row is a track row (1).
     */
    @Override
    public int getItemViewType(int position) {
        if (type == 0) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (0 == viewType) {
            viewHolder = new ViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_update_time, parent, false));
        } else {
            viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_new_on_line_list, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {
            ViewHolder2 holder2 = (ViewHolder2) holder;

            holder2.tv_update_time.setText(context.getString(R.string.rank_hint, updateTime));
        } else {
            int posi;

            // The header takes adapter position 0, so with type 0, adapter position 3 binds
            // musicRanks[2].
            if (type == 0) {
                posi = position - 1;
            } else {
                posi = position;
            }

            ViewHolder holder1 = (ViewHolder) holder;
            MusicRank musicRank = musicRanks.get(posi);

            holder1.tv_title.setText(musicRank.getTitle());
            holder1.tv_author.setText(musicRank.getCustomername());
            holder1.tv_listen_count.setText(musicRank.getCount());

            // A blank or missing icon URL falls back to the bundled bg drawable, with the same
            // rounded transform.
            if (StringUtils.isNotBlank(musicRank.getIcon())) {
                Glide.with(context).load(musicRank.getIcon()).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
            } else {
                Glide.with(context).load(R.drawable.bg).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
            }

            // The list index (posi) is stored, not the adapter position, because the shared
            // listener uses it directly for both the track and the index extra.
            holder1.itemView.setTag(posi);
            holder1.itemView.setOnClickListener(noDoubleClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row when type is 0; for example, 5 ranks give 6 items, and 5
        // otherwise.
        return type == 0 ? musicRanks.size() + 1 : musicRanks.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover, iv_play;

        private TextView tv_author, tv_title, tv_listen_count;

        public ViewHolder(View itemView) {
            super(itemView);


            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_listen_count = (TextView) itemView.findViewById(R.id.tv_listen_count);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Holder for the header row, which holds only the update-time text.
     */
    private class ViewHolder2 extends RecyclerView.ViewHolder {

        private TextView tv_update_time;

        public ViewHolder2(View itemView) {
            super(itemView);


            tv_update_time = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

}
