/*
 * Builds a ranking list of MusicRank entries for a RecyclerView whose layout depends on the type
 * given at construction. Type 0, which is also the default from the two-argument constructor, puts
 * an update-time header at position 0 and shifts every entry down by one. Type 5 shows each entry
 * with a plain numeric rank, and any other type binds rows to the entry at index type. Every row
 * shares one click listener that rebuilds the whole ranking as Music objects and opens
 * PlayMusicActivity at the tapped entry. setUpdateTime should be called before the header is
 * bound, since the header text is formatted from it.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
 * @Description: 电台排行榜列表适配器
 */

public class RadioMonthRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MusicRank> musicRanks;
    /**
     * Selects the layout mode: 0 adds the header row, 5 numbers rows by position, and other values
     * pick a fixed entry index. The two-argument constructor leaves it at 0.
     */
    private int type;
    /**
     * Inserted into the rank_hint string for the header row, and read only when type is 0.
     */
    private String updateTime;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public RadioMonthRankListAdapter(Context context, ArrayList<MusicRank> musicRanks) {
        this.context = context;
        this.musicRanks = musicRanks;
    }

    public RadioMonthRankListAdapter(Context context, ArrayList<MusicRank> musicRanks, int type) {
        this.context = context;
        this.musicRanks = musicRanks;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header, and anything else is a ranking row. getItemViewType only ever
        // returns 0 or 1.
        return viewType == 0 ? new ViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_update_time, parent, false))
                :
                new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_month_rank_list, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 0 has a header, and only at its first position; every other row is view type
        // 1.
        return type == 0 && position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.tv_update_time.setText(context.getString(R.string.rank_hint, updateTime));
        } else {
            ViewHolder holder1 = (ViewHolder) holder;
            MusicRank musicRank;
            // Type 5 always uses the text rank with no background and the auxiliary color, so even
            // the top three get numbers; for example, position 2 shows "3".
            if (type == 5) {
                musicRank = musicRanks.get(position);
                holder1.itemView.setTag(position);
                holder1.iv_rank.setVisibility(View.GONE);
                holder1.tv_rank.setVisibility(View.VISIBLE);
                holder1.tv_rank.setText("" + (position + 1));
                holder1.tv_rank.setBackground(null);
                holder1.tv_rank.setTextColor(ContextCompat.getColor(context, R.color.auxiliary_color_3));
            } else {
                // posi is the index into musicRanks. With type 0 the header takes position 0, so
                // position 1 maps to entry 0.
                int posi;
                if (type == 0)
                    posi = position - 1;
                else
                    posi = type;
                // The tag holds the list index, not the adapter position, so the click handler can
                // index both musicRanks and the rebuilt list directly.
                holder1.itemView.setTag(posi);
                musicRank = musicRanks.get(posi);
                // Entries 0 to 2 get the medal images rank_1 to rank_3 and hide the text. From
                // entry 3 on, the text shows posi + 1; for example, type 0 at position 4 gives
                // posi 3 and the label "4".
                switch (posi) {
                    case 0:
                        holder1.iv_rank.setVisibility(View.VISIBLE);
                        holder1.tv_rank.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.rank_1).into(holder1.iv_rank);
                        break;

                    case 1:
                        holder1.iv_rank.setVisibility(View.VISIBLE);
                        holder1.tv_rank.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.rank_2).into(holder1.iv_rank);
                        break;

                    case 2:
                        holder1.iv_rank.setVisibility(View.VISIBLE);
                        holder1.tv_rank.setVisibility(View.GONE);
                        Glide.with(context).load(R.drawable.rank_3).into(holder1.iv_rank);
                        break;

                    default:
                        holder1.iv_rank.setVisibility(View.GONE);
                        holder1.tv_rank.setVisibility(View.VISIBLE);
                        holder1.tv_rank.setText(posi + 1 + "");
                        break;
                }
            }

            holder1.tv_title.setText(musicRank.getTitle());
            holder1.tv_author.setText(musicRank.getCustomername());


            holder1.tv_heart_count.setText(musicRank.getLike_count());

            // When the icon is blank, the bundled bg drawable is loaded instead, so the cover is
            // always replaced on rebind.
            if (StringUtils.isNotBlank(musicRank.getIcon()))
                Glide.with(context).load(musicRank.getIcon()).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
            else
                Glide.with(context).load(R.drawable.bg).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);

            // One listener instance serves every row and tells rows apart only by the tag set
            // above.
            holder1.itemView.setOnClickListener(noDoubleClickListener);
        }
    }

    /**
     * Shared handler for all ranking rows. It copies every MusicRank into a Music, filling the
     * fields MusicRank lacks with empty strings and the last one with null. It then opens the
     * player with the whole list as JSON and the tapped index.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            int index = (int) v.getTag();
            List<Music> musics = new ArrayList<>();

            // The list is rebuilt on every tap, so it reflects the current contents of musicRanks.
            // It keeps the same order and size, so the tag index selects the same entry in musics.
            for (int i = 0; i < musicRanks.size(); i++) {
                MusicRank musicRank = musicRanks.get(i);
                musics.add(new Music(musicRank.getRid(), musicRank.getLyric_url(), musicRank.getCategory(),
                        musicRank.getCount(), musicRank.getTitle(), musicRank.getDuration(), musicRank.getUrl(), musicRank.getIcon(), "", musicRank.getAudiotype(),
                        "", "", musicRank.getCollect(), "", musicRank.getCreate_time(), musicRank.getCustomername(), null));
            }

            Intent intent = new Intent(context, PlayMusicActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
            intent.putExtra("title", musics.get(index).getTitle());
            // The group name comes from the anchor_radio string resource rather than a literal.
            intent.putExtra("groupName",context.getResources().getString(R.string.anchor_radio));
            context.startActivity(intent);
        }
    };

    @Override
    public int getItemCount() {
        // The extra row for type 0 is the header; for example, 10 entries give 11 rows.
        return type == 0 ? musicRanks.size() + 1 : musicRanks.size();
    }

    private class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView tv_update_time;
        public ViewHolder2(View itemView) {
            super(itemView);
            tv_update_time = (TextView) itemView.findViewById(R.id.tv_update_time);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_rank, tv_title, tv_author, tv_heart_count;
        private ImageView iv_cover, iv_rank;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_heart_count = (TextView) itemView.findViewById(R.id.tv_heart_count);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_rank = (ImageView) itemView.findViewById(R.id.iv_rank);
        }
    }
}
