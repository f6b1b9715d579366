/*
 * Shows a list of videos, one row per item, each with a thumbnail, a show name and a duration.
 * Tapping a row opens VideoDetailActivity with that row's video_id.
 */
package com.dalnetro.skradio.adapter.live;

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

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Kept by reference and must not be null, because getItemCount calls size on it directly;
     * callers who change it must notify the adapter themselves.
     */
    private ArrayList<VideoListInfo> videoListInfos;
    private Context context;

    private class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title, tv_duration;
        private ImageView iv_cover;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);

        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoListInfo> videoListInfos){
        this.context = context;
        this.videoListInfos = videoListInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // There are no header rows, so the adapter position is used directly as the list index.
        final VideoListInfo videoListInfo = videoListInfos.get(position);

        ViewHolder holder = (ViewHolder) viewHolder;

        Glide.with(context).load(videoListInfo.getThumbnails()).into(holder.iv_cover);
        holder.tv_title.setText(videoListInfo.getShow_name());
        // The duration is shown as the string the item returns, with no formatting applied here.
        holder.tv_duration.setText(videoListInfo.getDuration());
        // A new listener is set on every bind, so a recycled row always opens the video it is
        // showing now.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {

                Intent intent = new Intent();
                intent.setClass(context, VideoDetailActivity.class);
                intent.putExtra("video_id", videoListInfo.getVideo_id());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return videoListInfos.size();
    }
}
