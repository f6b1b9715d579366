/*
 * RecyclerView adapter that shows each purchased Commodity as a row with a rounded cover image, a
 * title and a tag. Tapping a row opens ChargeSongListDetailActivity for that item. The rows come
 * from the list in data, which addAll replaces as a whole.
 */
package com.dalnetro.skradio.ui.my;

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

public class MyPurchasedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Commodity> data = new ArrayList<>();
    private Context mContext;

    public MyPurchasedListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Empties the list without notifying the RecyclerView, unlike addAll.
     */
    public void clear() {
        data.clear();
    }

    public void addAll(ArrayList<Commodity> commodities) {
        // Replaces instead of appending: 2 old items followed by addAll of 3 items leaves 3.
        data.clear();
        data.addAll(commodities);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchased_commodity, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(data.get(position));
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

        /**
         * Runs on every bind, so the click listener is reset each time with the commodity now
         * shown, and a recycled row opens the item it currently displays.
         */
        private void bind(Commodity commodity){
            Glide.with(mContext).load(commodity.getFrontcover())
                    .transform(new GlideRoundTransform(mContext))
                    .into(iconImage);
            nameText.setText(commodity.getPlay_title());
            kindText.setText(commodity.getTag());

            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ChargeSongListDetailActivity.class);
                    // The commodity's id is passed under "song_list_id", and the activity is
                    // started from the context given to the constructor.
                    intent.putExtra("song_list_id", commodity.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

}
