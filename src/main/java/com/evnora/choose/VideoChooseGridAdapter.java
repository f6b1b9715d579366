/*
 * Shows a list of VideoFileInfo entries as a grid of thumbnail-and-name cells and keeps a single
 * chosen entry by adapter position. setData copies the given list and clears the choice. Each
 * bound cell gets a click listener that moves the choice, keeps the entries' selected flags in
 * step with it, and refreshes only the cells whose check mark changes. getSingleSelected reads the
 * choice back for the caller.
 */
package com.evnora.choose;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.evnora.bean.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of local videos (a frame of each as thumbnail, and its name); one can be selected at a
 * time, a second tap on it clears the selection.
 */
public class VideoChooseGridAdapter extends RecyclerView.Adapter<VideoChooseGridAdapter.ViewHolder> {

    private final Context context;
    /**
     * A list owned by the adapter; setData copies the caller's entries into it, so later changes
     * to the caller's list do not reach the grid until setData runs again.
     */
    private final ArrayList<VideoFileInfo> videos = new ArrayList<>();
    /**
     * Index into videos of the chosen entry, or NO_POSITION when nothing is chosen. Both the check
     * mark in onBindViewHolder and getSingleSelected read it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public VideoChooseGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<VideoFileInfo> data) {
        videos.clear();
        if (data != null) {
            videos.addAll(data);
        }
        // A position from the old list could point at a different video or past the end of the new
        // one, so the choice is cleared.
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    /**
     * The selected video, or null when none is selected.
     */
    public VideoFileInfo getSingleSelected() {
        return selectedPosition == RecyclerView.NO_POSITION ? null : videos.get(selectedPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_screens_video_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VideoFileInfo info = videos.get(position);
        Glide.with(context).load(Uri.fromFile(new File(info.getFilePath()))).into(holder.iv_thumb);
        holder.tv_name.setText(info.getFileName());
        holder.iv_selected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from bind time, because
                // items can move after binding. NO_POSITION means the holder is no longer tied to
                // an item, so the tap is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // Example: with item 2 chosen, a tap on 5 clears 2's flag, sets 5's, and refreshes
                // both cells. A second tap on 2 only clears it and refreshes 2.
                int previous = selectedPosition;
                if (previous != RecyclerView.NO_POSITION) {
                    videos.get(previous).setSelected(false);
                }
                if (previous == clicked) {
                    selectedPosition = RecyclerView.NO_POSITION;
                } else {
                    selectedPosition = clicked;
                    videos.get(clicked).setSelected(true);
                    notifyItemChanged(clicked);
                }
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_thumb;
        private final ImageView iv_selected;
        private final TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.iv_screens_video_thumb);
            iv_selected = itemView.findViewById(R.id.iv_screens_video_selected);
            tv_name = itemView.findViewById(R.id.tv_screens_video_name);
        }
    }
}
