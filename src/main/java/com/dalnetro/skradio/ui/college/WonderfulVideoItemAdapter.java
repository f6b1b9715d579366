/*
 * Shows a list of video entries as cards, each with a rounded cover image and a title, and opens
 * the video detail screen for the entry that is tapped. The adapter keeps and reads the very list
 * object passed to its constructor, so refresh clears or appends to the caller's list. Each bind
 * tags the row view with its position, and the click handler reads that tag back to pick the entry
 * whose video_id it sends.
 */
package com.dalnetro.skradio.ui.college;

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
import com.dalnetro.skradio.activity.live.VideoDetailActivity;
import com.dalnetro.skradio.data.result.ParentClassroomResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WonderfulVideoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ParentClassroomResult.WonderfulVideoBean> wonderfulVideoBeans = new ArrayList<>();
    /**
     * A single rounding transform is built once here and reused for every cover, including the
     * fallback image.
     */
    private GlideRoundTransform glideRoundTransform;

    public WonderfulVideoItemAdapter(Context context, List<ParentClassroomResult.WonderfulVideoBean> wonderfulVideoBeans) {
        mContext = context;
        this.wonderfulVideoBeans = wonderfulVideoBeans;
        glideRoundTransform = new GlideRoundTransform(context);
    }

    /**
     * When isRefresh is true the current entries are replaced, and when it is false the new ones
     * are appended, as for paging. For example, with 10 entries shown, refresh(five, false) gives
     * 15 and refresh(five, true) gives 5. A null list with isRefresh true empties the adapter,
     * while a null list with false changes nothing but still redraws.
     */
    public void refresh(List<ParentClassroomResult.WonderfulVideoBean> wonderfulVideoBeans, boolean isRefresh) {
        if (isRefresh) {
            this.wonderfulVideoBeans.clear();
        }
        if (wonderfulVideoBeans != null) {
            this.wonderfulVideoBeans.addAll(wonderfulVideoBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WonderfulVideoItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wonderful_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WonderfulVideoItemHolder wonderfulVideoItemHolder = (WonderfulVideoItemHolder) holder;
        final ParentClassroomResult.WonderfulVideoBean wonderfulVideoBean = wonderfulVideoBeans.get(position);
        // A blank or missing thumbnail falls back to the local bg drawable, which gets the same
        // rounding so every cover has the same shape.
        if (StringUtils.isNotBlank(wonderfulVideoBean.getThumbnails())) {
            Glide.with(mContext)
                    .load(wonderfulVideoBean.getThumbnails())
                    .transform(glideRoundTransform)
                    .into(wonderfulVideoItemHolder.iv_cover);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.bg)
                    .transform(glideRoundTransform)
                    .into(wonderfulVideoItemHolder.iv_cover);
        }
        wonderfulVideoItemHolder.tv_headline.setText(wonderfulVideoBean.getShow_name());
        // The tag is set again on every bind, so a recycled row always carries the position it
        // currently shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // The cast depends on the Integer that setTag(position) stored above.
                int tag = (int) v.getTag();
                ParentClassroomResult.WonderfulVideoBean wonderfulVideoBean1 = wonderfulVideoBeans.get(tag);
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                // Only the video id is put on the intent.
                intent.putExtra("video_id", wonderfulVideoBean1.getVideo_id());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wonderfulVideoBeans.size();
    }

    /**
     * Looks up the cover and headline views once for each inflated row, so binding does not search
     * the layout again.
     */
    private class WonderfulVideoItemHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;
        private TextView tv_headline;

        public WonderfulVideoItemHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_headline = itemView.findViewById(R.id.tv_headline);
        }
    }
}
