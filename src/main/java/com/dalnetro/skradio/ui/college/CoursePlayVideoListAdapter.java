/*
 * Lists the videos of a course, with the video now playing marked by the selected state of its
 * title. The constructor copies the given list into its own ArrayList. A tap on any row starts
 * CoursePlayActivity again with that row's course id, video id and the whole video list, so the
 * new screen can build the same list.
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
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class CoursePlayVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CourseListInfo> courseListInfos = new ArrayList<>();

    /**
     * Index of the row to highlight; it is set once in the constructor and never changes.
     */
    private int currentPosition;

    public CoursePlayVideoListAdapter(Context context, ArrayList<CourseListInfo> courseListInfos, int currentPosition) {
        this.context = context;
        this.currentPosition = currentPosition;
        if (courseListInfos != null) {
            this.courseListInfos.clear();
            this.courseListInfos.addAll(courseListInfos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_play_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CourseListInfo courseListInfo = courseListInfos.get(position);
        Glide.with(context).load(courseListInfo.getFrontcover()).into(viewHolder.iv_icon);
        viewHolder.tv_title.setText(courseListInfo.getVideo_title());
        viewHolder.tv_title.setSelected(currentPosition == position);

        // The bind position is stored as the tag, and the click listener reads it back to pick the
        // video.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                int position = (int) v.getTag();
                Intent intent = new Intent();
                intent.setClass(context, CoursePlayActivity.class);
                intent.putExtra("course_id", courseListInfos.get(position).getCourse_id());
                intent.putExtra("course_video_id", courseListInfos.get(position).getVideo_id());
                // putExtra takes the ArrayList as a Serializable here, so the CourseListInfo
                // elements must be serializable for the extra to be written.
                intent.putExtra("course_video_list", courseListInfos);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return courseListInfos.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
