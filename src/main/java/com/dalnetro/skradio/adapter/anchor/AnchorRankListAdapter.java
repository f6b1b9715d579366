/*
 * Shows a ranked list of anchors in the order of the list passed in. Rows 0 to 2 show rank images,
 * and later rows show their 1-based rank as text. Each row binds the name, intro, play count and
 * music count, and loads a rounded cover from the anchor's image or from a local fallback. Tapping
 * a row opens AnchorProfileActivity for that anchor's user id.
 */
package com.dalnetro.skradio.adapter.anchor;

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
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.data.dto.AnchorListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class AnchorRankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept, not copied. Changes made by the caller appear
     * only after a notify call.
     */
    private ArrayList<AnchorListInfo.AnchorInfo> anchorInfos;
    private Context context;

    public AnchorRankListAdapter(Context context, ArrayList<AnchorListInfo.AnchorInfo> anchorInfos) {
        this.context = context;
        this.anchorInfos = anchorInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_anchor_rank_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        AnchorListInfo.AnchorInfo anchorInfo = anchorInfos.get(position);
        // Both rank views get their visibility set in every branch. Holders are recycled, so a
        // top-three row reused further down must hide its image and show its number.
        switch (position) {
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
                // Shows the 1-based rank: position 4 displays "5". Adding "" turns the int into a
                // String, so setText gets text rather than a resource id.
                holder1.tv_rank.setText("" + (position + 1));
                break;
        }
        holder1.tv_name.setText(anchorInfo.getCustomername());
        holder1.tv_intro.setText(anchorInfo.getIntroduce());
        holder1.tv_listen_count.setText(anchorInfo.getPlaycount());
        holder1.tv_music_count.setText(anchorInfo.getMusics());
        // When the image string passes isNotBlank it is loaded. Otherwise the local bg drawable is
        // loaded with the same rounded transform. Either way a new load is started, so a recycled
        // row does not keep an earlier anchor's cover.
        if (StringUtils.isNotBlank(anchorInfo.getImage())) {
            Glide.with(context).load(anchorInfo.getImage()).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
        } else {
            Glide.with(context).load(R.drawable.bg).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
        }
        // Stores the position so the shared click listener can find the tapped anchor.
        holder1.itemView.setTag(position);
        holder1.itemView.setOnClickListener(noDoubleClickListener);

    }

    @Override
    public int getItemCount() {
        return anchorInfos.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_rank;
        private TextView tv_name;
        private TextView tv_intro;
        private TextView tv_listen_count;
        private TextView tv_music_count;
        private ImageView iv_cover;
        private ImageView iv_rank;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_intro = itemView.findViewById(R.id.tv_intro);
            tv_listen_count = itemView.findViewById(R.id.tv_listen_count);
            tv_music_count = itemView.findViewById(R.id.tv_music_count);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            iv_rank = itemView.findViewById(R.id.iv_rank);
        }
    }

    /**
     * One listener is shared by all rows. It finds the anchor through the view's tag rather than
     * through a captured position.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            int tag = (int) v.getTag();
            Intent intent1 = new Intent(context, AnchorProfileActivity.class);
            // The anchor's user id is passed under the key "aid".
            intent1.putExtra("aid", anchorInfos.get(tag).getUserid());
            context.startActivity(intent1);
        }
    };
}
