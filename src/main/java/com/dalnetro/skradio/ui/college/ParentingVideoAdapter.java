/*
 * Binds a list of VideoListInfo into item_video_list rows, each showing a Glide-loaded thumbnail,
 * the show name and the duration. Tapping a row opens VideoDetailActivity with the item's
 * video_id. The constructor stores the caller's list itself rather than a copy, so clear and
 * addAll change that same list.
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
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.VideoDetailActivity;
import com.dalnetro.skradio.bean.VideoListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class ParentingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<VideoListInfo> videoListInfos;

    public ParentingVideoAdapter(Context context, ArrayList<VideoListInfo> videoListInfos) {
        this.context = context;
        this.videoListInfos = videoListInfos;
    }

    /**
     * Empties the list without calling any notify method on the adapter.
     */
    public void clear() {
        videoListInfos.clear();
    }
    /**
     * Replaces the whole contents rather than appending, then redraws every row.
     */
    public void addAll(ArrayList<VideoListInfo> listInfos) {
        videoListInfos.clear();
        videoListInfos.addAll(listInfos);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        VideoListInfo videoListInfo = videoListInfos.get(position);
        Glide.with(context).load(videoListInfo.getThumbnails()).into(holder.iv_cover);
        holder.tv_title.setText(videoListInfo.getShow_name());
        holder.tv_duration.setText(videoListInfo.getDuration());
        // A new listener is set on every bind because holders are recycled; it captures this
        // position's item, so a tap opens the video the row currently shows.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                Intent intent = new Intent();
                intent.setClass(context, VideoDetailActivity.class);
                intent.putExtra("video_id",videoListInfo.getVideo_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoListInfos.size();
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_title, tv_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }
}
