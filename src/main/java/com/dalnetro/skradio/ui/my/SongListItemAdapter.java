/*
 * Shows a list of Music items in a RecyclerView using the same item_collection_item row as the
 * play list adapter, with the name field set to the title and the time field to the duration. The
 * owner replaces the contents through addAll and registers the click and long-click listeners.
 * Each bound row passes the tapped Music and its current adapter position to those listeners.
 */
package com.dalnetro.skradio.ui.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class SongListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String group;
    /**
     * Backing list for the rows; starts empty so the adapter can be attached before data arrives,
     * and getData returns this same list rather than a copy.
     */
    private ArrayList<Music> data = new ArrayList<>();
    private SongListItemAdapter.OnItemClickListener itemClickListener;
    private SongListItemAdapter.OnLongItemClickListener longItemClickListener;

    public SongListItemAdapter(Context mContext, String group) {
        this.mContext = mContext;
        this.group = group;
    }

    public SongListItemAdapter() {

    }

    /**
     * Empties the list without a notify call, so rows on screen remain until the adapter is next
     * notified.
     */
    public void clear() {
        data.clear();
    }

    /**
     * Clearing before adding makes the call a full replacement; notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void addAll(ArrayList<Music> musics) {
        data.clear();
        data.addAll(musics);
        notifyDataSetChanged();
    }

    public ArrayList<Music> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongListItemAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SongListItemAdapter.ViewHolder) holder).bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        TextView nameTv;
        TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rly_root);
            nameTv = (TextView) itemView.findViewById(R.id.tv_my_collection_name);
            timeTv = (TextView) itemView.findViewById(R.id.tv_collection_time);
        }

        void bind(final Music music, int pos) {
            nameTv.setText(music.getTitle());
            // Unlike the play list rows, the time field stays visible here and shows the value
            // getDuration returns.
            timeTv.setText(music.getDuration());
            rootLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // The position is taken when the row is tapped, not from pos at bind time, so
                    // it matches the row's current place in the list.
                    itemClickListener.onItemClick(music, getAdapterPosition());
                }
            });

            rootLayout.setOnLongClickListener(v -> {
                // Passes the row's root layout as the view argument, along with the Music and its
                // position at the moment of the long press.
                longItemClickListener.onLongItemClick(rootLayout, music, getAdapterPosition());
                // Returning true consumes the long click, so the click handler does not also run.
                return true;
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(Music music, int position);
    }

    public void setItemClickListener(SongListItemAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnLongItemClickListener{
        void onLongItemClick(View view, Music music, int position);
    }

    public void setLongItemClickListener(SongListItemAdapter.OnLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }
}
