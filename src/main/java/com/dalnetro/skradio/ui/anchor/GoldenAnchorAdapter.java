/*
 * Shows GoldenAnchor entries as rows with a circular photo, a rank badge and a name, and opens
 * AnchorProfileActivity for the tapped anchor. addAll replaces the list and redraws. bind loads
 * the photo with GlideCircleTransform, picks the badge from the row position, and then sets the
 * click handler and the name. The first three positions get badges tag1 to tag3 in order.
 */
package com.dalnetro.skradio.ui.anchor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.data.dto.GoldenAnchor;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class GoldenAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter-owned list; addAll copies into it, so later edits to the caller's list are not
     * shown.
     */
    private ArrayList<GoldenAnchor> mAnchors = new ArrayList<>();
    private Context mContext;

    public GoldenAnchorAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Empties the list without a notify call; addAll follows its own clear with
     * notifyDataSetChanged.
     */
    public void clear() {
        mAnchors.clear();
    }

    /**
     * Replaces the contents and notifies once; passing two anchors leaves two rows even if ten
     * were shown.
     */
    public void addAll(ArrayList<GoldenAnchor> anchors) {
        mAnchors.clear();
        mAnchors.addAll(anchors);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_anchor_station_golden_anchor_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(mAnchors.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mAnchors.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView rankIconImage;
        private ImageView rankTagImage;
        private TextView rankNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            rankIconImage = (ImageView) itemView.findViewById(R.id.img_rank_icon);
            rankTagImage = (ImageView) itemView.findViewById(R.id.img_rank_tag);
            rankNameText = (TextView) itemView.findViewById(R.id.tv_rank_name);
        }

        /**
         * The rank comes from the adapter position, so the badge follows list order rather than
         * any field of GoldenAnchor.
         */
        void bind(GoldenAnchor anchor, int position) {
            Glide.with(mContext).load(anchor.getPhotoname())
                    .transform(new GlideCircleTransform(mContext))
                    .into(rankIconImage);
            // -1 means "no badge". Only positions 0, 1 and 2 get a rank tag image; from position 3
            // on, rankTagImage is emptied.
            int tagResId = -1;
            switch (position) {
                case 0:
                    tagResId = R.drawable.ic_anchor_station_rank_tag1;
                    break;
                case 1:
                    tagResId = R.drawable.ic_anchor_station_rank_tag2;
                    break;
                case 2:
                    tagResId = R.drawable.ic_anchor_station_rank_tag3;
                    break;
            }
            // The else branch matters because holders are recycled: a row at position 5 that
            // reuses the view from position 0 would otherwise keep the first-place badge.
            if (tagResId != -1)
                Glide.with(mContext).load(tagResId).into(rankTagImage);
            else
                rankTagImage.setImageDrawable(null);

            // The listener is replaced on each bind, so a recycled view opens the profile of the
            // anchor it now shows, passed as the 'aid' extra.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, AnchorProfileActivity.class);
                    intent.putExtra("aid", anchor.getUserid());
                    mContext.startActivity(intent);
                }
            });
            rankNameText.setText(anchor.getCustomername());
        }
    }
}
