/*
 * Lists purchased song-list commodities in a RecyclerView: each row shows the cover, title and
 * tag, and a tap opens the charged song list detail screen for that commodity's id. The adapter
 * keeps its own list. refresh() replaces the contents and addAll() appends to them, and both
 * notify the view. clear() only empties the list.
 */
package com.dalnetro.skradio.ui.purchase;

import android.content.Context;
import android.content.Intent;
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
import com.dalnetro.skradio.data.dto.Commodity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class SongListPurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter. Passed-in lists are copied element by element and not retained.
     */
    private ArrayList<Commodity> data = new ArrayList<>();

    public SongListPurchaseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not call notifyDataSetChanged, so the view is not redrawn by this call alone.
     */
    public void clear() {
        data.clear();
    }

    public void addAll(ArrayList<Commodity> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills in one step, then redraws everything once.
     */
    public void refresh(ArrayList<Commodity> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchased_commodity, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        viewHolder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        TextView kindText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.img_commodity_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            kindText = (TextView) itemView.findViewById(R.id.tv_commodity_kind);
        }

        private void bind(final Commodity data) {
            Glide.with(mContext)
                    .load(data.getFrontcover())
                    .transform(new GlideRoundTransform(mContext))
                    .into(iconImage);
            nameText.setText(data.getPlay_title());
            // The tag text is shown as the commodity's kind.
            kindText.setText(data.getTag());

            // A listener is set again on every bind, so a recycled row opens the commodity it
            // currently shows; the id is passed as "song_list_id".
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ChargeSongListDetailActivity.class);
                    intent.putExtra("song_list_id", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
