/*
 * Shows a list of PlayList entries in a RecyclerView, one item_collection_item row per entry with
 * the play title and the time field hidden. The owner fills it through addAll, which replaces the
 * whole list and redraws, and registers the two listeners. Each bound row forwards its tap and
 * long press to those listeners, along with the entry and the row's current adapter position.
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
import com.dalnetro.skradio.data.dto.PlayList;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class PlayListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Backing list for the rows, created empty so getItemCount works before addAll is called;
     * getData hands out this same list, so changes made through it show up on the next notify.
     */
    private ArrayList<PlayList> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;

    public PlayListItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public PlayListItemAdapter() {

    }

    /**
     * Empties the list without a notify call, so rows already on screen stay until the adapter is
     * next notified.
     */
    public void clear() {
        data.clear();
    }

    /**
     * Clearing first makes the passed list replace the current rows rather than extend them, then
     * every row is redrawn.
     */
    public void addAll(ArrayList<PlayList> playLists) {
        data.clear();
        data.addAll(playLists);
        notifyDataSetChanged();
    }

    public ArrayList<PlayList> getData(){
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayListItemAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlayListItemAdapter.ViewHolder) holder).bind(data.get(position), position);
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

        void bind(final PlayList playList, int pos) {
            nameTv.setText(playList.getPlay_title());
            // The shared row layout has a time field that play lists do not use; GONE hides it and
            // also frees its space.
            timeTv.setVisibility(View.GONE);
            rootLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // getAdapterPosition is read at tap time, so the reported position stays right
                    // after rows move, unlike pos captured at bind time.
                    itemClickListener.onItemClick(playList, getAdapterPosition());
                }
            });

            rootLayout.setOnLongClickListener(v -> {
                // The row's root layout is passed as the view argument, together with the entry
                // and its current position.
                longItemClickListener.onLongItemClick(rootLayout, playList, getAdapterPosition());
                // Returning true consumes the long click, so the click handler does not also run
                // when the finger lifts.
                return true;
            });

        }
    }

    public interface OnItemClickListener {
        void onItemClick(PlayList playList, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnLongItemClickListener{
        void onLongItemClick(View view, PlayList playList, int position);
    }

    public void setLongItemClickListener(OnLongItemClickListener longItemClickListener) {
        this.longItemClickListener = longItemClickListener;
    }
}
