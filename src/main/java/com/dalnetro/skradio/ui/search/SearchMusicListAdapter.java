/*
 * Lists the song lists (playlists) from a search result. Each row shows the cover, title, tag, an
 * item count and a paid tag. A tap reports the title through SearchActivity.pushClickTitle, then
 * opens a detail screen with the entry's id under "song_list_id". Paid entries (is_pay == 1) open
 * ChargeSongListDetailActivity and the rest open SongListDetailActivity. mContext must be a
 * SearchActivity for the click cast to succeed.
 */
package com.dalnetro.skradio.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class SearchMusicListAdapter extends RecyclerView.Adapter<SearchMusicListAdapter.ViewHolder> {

    private Context                  mContext;
    private ArrayList<SongListInfo> mData = new ArrayList<>();

    public SearchMusicListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the visible rows don't change until something else
     * notifies the RecyclerView.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * Replaces the contents by copying the given entries, then redraws every row.
     */
    public void addAll(ArrayList<SongListInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int
                                                 viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.item_search_musitlist, parent,
                                                     false));
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder, int
                                                position) {
        // The full list is passed so bind can recognise the last row and hide its divider.
        holder.bind(mData, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_music_icon;
        private TextView  tv_musiclist_name;
        private TextView  tv_musiclist_type;
        private TextView  tv_musiclist_count;
        private ImageView img_more_tag;
        private ImageView img_pay_tag;
        private View      divider_bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            img_music_icon = itemView.findViewById(R.id.img_music_icon);
            tv_musiclist_name = itemView.findViewById(R.id.tv_musiclist_name);
            tv_musiclist_type = itemView.findViewById(R.id.tv_musiclist_type);
            tv_musiclist_count = itemView.findViewById(R.id.tv_musiclist_count);
            img_more_tag = itemView.findViewById(R.id.img_more_tag);
            img_pay_tag = itemView.findViewById(R.id.img_pay_tag);
            divider_bottom = itemView.findViewById(R.id.divider_bottom);
        }

        void bind(ArrayList<SongListInfo> data, int pos) {
            // Positions past the end and null entries leave the holder unbound.
            if (pos < data.size()) {
                SongListInfo info = data.get(pos);
                if (info != null) {
                    Glide.with(mContext)
                         .load(data.get(pos).getFrontcover())
                         .transform(new GlideRoundTransform(mContext))
                         .into(img_music_icon);
                    tv_musiclist_name.setText(info.getPlay_title());
                    tv_musiclist_type.setText(info.getTag());
                    // The count is followed by a fixed suffix. For example, 12 is shown as
                    // "12个音频".
                    tv_musiclist_count.setText(info.getCount() + "个音频");
                    // INVISIBLE keeps the tag's space, so titles of paid and free rows line up.
                    img_pay_tag.setVisibility(info.getIs_pay() == 1 ? View.VISIBLE : View
                            .INVISIBLE);
                    divider_bottom.setVisibility(pos == data.size() - 1 ? View.INVISIBLE : View
                            .VISIBLE);
                    itemView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void click(View v) {
                            ((SearchActivity) mContext).pushClickTitle(info.getPlay_title());
                            // Both branches send the same id under "song_list_id". The only
                            // difference is the target activity, chosen by the integer paid flag.
                            if (info.getIs_pay() == 1) {
                                Intent intent = new Intent(mContext, ChargeSongListDetailActivity
                                        .class);
                                intent.putExtra("song_list_id", info.getId());
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, SongListDetailActivity.class);
                                intent.putExtra("song_list_id", info.getId());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
