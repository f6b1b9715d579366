/*
 * Lays out search results as an outer list of exactly three rows. Row 0 holds a nested list of
 * song lists from play_data. Row 1 is a divider, shown only when both result lists are non-empty.
 * Row 2 holds a nested list of songs from song_data. Positions double as view types:
 * getItemViewType returns the position itself, and onBindViewHolder switches on the position with
 * the same constants. Every bind of a nested row builds a new layout manager and a new child
 * adapter filled from the current SearchResult.
 */
package com.dalnetro.skradio.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.result.SongListInfo;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                mContext;
    /**
     * Starts as an empty SearchResult, whose lists default to empty, so the three fixed rows can
     * bind before any search has returned.
     */
    private SearchResult           mData             = new SearchResult();
    /**
     * Holds the last type returned. For a position outside 0 to 2 the previous value would be
     * returned, but getItemCount only produces 0, 1 and 2.
     */
    private int currentType;
    /**
     * These three values are both view types and row positions. onBindViewHolder relies on that
     * when it switches on the position.
     */
    private final int MUSIC_LIST_ITEM = 0;
    private final int DIVIDER_ITEM = 1;
    private final int MUSIC_ITEM = 2;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument keeps the previous results, but all three rows are still rebound.
     */
    public void setData(SearchResult data) {
        if (data != null) {
            mData = data;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        // Stays null only for a view type other than the three constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case MUSIC_LIST_ITEM:
                // The song-list row and the song row inflate the same layout, which hosts the
                // nested RecyclerView found as rly.
                holder = new MusicListViewHolder(LayoutInflater.from(parent.getContext())
                                                               .inflate(R.layout.item_just_rec,
                                                                        parent,
                                                                        false));
                break;
            case DIVIDER_ITEM:
                holder = new DividerViewHolder(LayoutInflater.from(parent.getContext())
                                                             .inflate(R.layout
                                                                              .item_search_divider,
                                                                      parent,
                                                                      false));
                break;
            case MUSIC_ITEM:
                holder = new MusicViewHolder(LayoutInflater.from(parent.getContext())
                                                           .inflate(R.layout.item_just_rec,
                                                                    parent,
                                                                    false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        // Switching on the position instead of holder.getItemViewType() works only while each
        // position equals its view type.
        switch (position) {
            case MUSIC_LIST_ITEM:
                MusicListViewHolder musicListViewHolder = (MusicListViewHolder) holder;
                musicListViewHolder.bind(mData.getPlay_data());
                break;
            case DIVIDER_ITEM:
                DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
                dividerViewHolder.bind(mData);
                break;
            case MUSIC_ITEM:
                MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
                musicViewHolder.bind(mData.getSong_data());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, even for empty results. Empty lists just give empty nested lists, and
        // the divider hides itself.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                currentType = 0;
                break;
            case 1:
                currentType = 1;
                break;
            case 2:
                currentType = 2;
                break;
            default:
                break;
        }
        return currentType;
    }

    class MusicListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rly;

        MusicListViewHolder(View itemView) {
            super(itemView);
            rly = itemView.findViewById(R.id.rly);
        }

        /**
         * Each bind creates a new layout manager and adapter. SearchMusicListAdapter.addAll copies
         * the entries into its own list.
         */
        void bind(ArrayList<SongListInfo> data) {
            rly.setLayoutManager(new LinearLayoutManager(mContext));
            SearchMusicListAdapter adapter = new SearchMusicListAdapter(mContext);
            adapter.addAll(data);
            rly.setAdapter(adapter);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lly_divider;

        DividerViewHolder(View itemView) {
            super(itemView);
            lly_divider = itemView.findViewById(R.id.lly_divider);
        }


        /**
         * For example, 3 song lists and 0 songs set the divider to INVISIBLE. INVISIBLE keeps its
         * space in the layout, unlike GONE.
         */
        void bind(SearchResult data) {
            if (data.getPlay_data() != null && data.getPlay_data().size() > 0 &&
                    data.getSong_data() !=
                            null && data.getSong_data().size() > 0) {
                lly_divider.setVisibility(View.VISIBLE);
            } else {
                lly_divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rly;

        MusicViewHolder(View itemView) {
            super(itemView);
            rly = itemView.findViewById(R.id.rly);
        }

        /**
         * Works the same way as MusicListViewHolder.bind, but for songs, using SearchMusicAdapter.
         */
        void bind(ArrayList<Music> data) {
            rly.setLayoutManager(new LinearLayoutManager(mContext));
            SearchMusicAdapter adapter = new SearchMusicAdapter(mContext);
            adapter.addAll(data);
            rly.setAdapter(adapter);
        }
    }
}
