/*
 * Lists the songs from a search result, one row per Music entry. Each row shows the cover, title,
 * category, count and duration. A tap first reports the title through
 * SearchActivity.pushClickTitle. A paid entry (is_pay "1") then opens the charged song-list detail
 * screen with its play id. Any other entry opens the player with a one-song playlist serialized to
 * JSON. The adapter must be built with a SearchActivity as its context, because the click handler
 * casts mContext to that class.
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
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.ArrayList;

public class SearchMusicAdapter extends RecyclerView.Adapter<SearchMusicAdapter.ViewHolder> {
    private Context          mContext;
    private ArrayList<Music> mData = new ArrayList<>();

    public SearchMusicAdapter(Context context) {
        mContext = context;
    }

    /**
     * Empties the list without notifying the RecyclerView, so rows already on screen stay until
     * the next notify.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * Replaces the contents rather than appending. The entries are copied into this adapter's own
     * list, so later changes to the caller's list don't show up until addAll is called again.
     */
    public void addAll(ArrayList<Music> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int
                                                 viewType) {
        return new ViewHolder(LayoutInflater
                                      .from(parent.getContext())
                                      .inflate(R.layout.item_search_music, parent, false));
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder, int
                                                position) {
        // The holder gets the whole list, not just one item, so it can tell whether this position
        // is the last row.
        holder.bind(mData, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_music_icon;
        private TextView  tv_music_name;
        private TextView  tv_music_type;
        private View      divider_bottom;


        private TextView  tv_music_count;
        private TextView  tv_music_duration;

        ViewHolder(View itemView) {
            super(itemView);
            img_music_icon = itemView.findViewById(R.id.img_music_icon);
            tv_music_name = itemView.findViewById(R.id.tv_musiclist_name);
            tv_music_type = itemView.findViewById(R.id.tv_music_type);
            divider_bottom = itemView.findViewById(R.id.divider_bottom);

            tv_music_count = itemView.findViewById(R.id.tv_music_count);
            tv_music_duration = itemView.findViewById(R.id.tv_music_duration);
        }

        void bind(ArrayList<Music> data, int pos) {
            // Out-of-range positions and null entries are skipped without binding.
            if (pos < data.size()) {
                Music musicInfo = data.get(pos);
                if (musicInfo != null) {
                    Glide.with(mContext)
                         .load(musicInfo.getIcon())
                         .transform(new GlideRoundTransform(mContext))
                         .into(img_music_icon);
                    tv_music_name.setText(musicInfo.getTitle());
                    tv_music_type.setText(musicInfo.getCategory());
                    tv_music_count.setText(musicInfo.getCount());
                    tv_music_duration.setText(musicInfo.getDuration());
                    // The last row hides its bottom divider. With 4 songs, position 3 is INVISIBLE
                    // and positions 0 to 2 are VISIBLE.
                    divider_bottom.setVisibility(pos == data
                                         .size() - 1 ? View.INVISIBLE :
                                                 View
                                                         .VISIBLE);
                    itemView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void click(View v) {
                            ((SearchActivity) mContext).pushClickTitle(musicInfo.getTitle());
                            // is_pay is compared as the string "1". A paid entry passes its play
                            // id to the detail screen under the key "song_list_id".
                            if (musicInfo.getIs_pay().equals("1")) {
                                Intent intent = new Intent(mContext, ChargeSongListDetailActivity
                                        .class);
                                intent.putExtra("song_list_id", musicInfo.getPlay_id());
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                                // The player gets a playlist holding only this song, so index 0
                                // selects it. The title is also sent as groupName.
                                ArrayList<Music> musics = new ArrayList<>();
                                musics.add(musicInfo);
                                intent.putExtra("index", 0);
                                intent.putExtra("musicJson",
                                                GsonUtils.EntityToString(App.getApp(),
                                                                         musics));
                                intent.putExtra("title", musicInfo.getTitle());
                                intent.putExtra("groupName", musicInfo.getTitle());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
