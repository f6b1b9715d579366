/*
 * Binds course videos to rows showing title, duration and cover, and opens playback when a row is
 * tapped. The list is the same object the owner passes in, so the owner's additions show after a
 * notify call. Taps go through one shared NoDoubleClickListener that reads the row position from
 * the item view's tag. A user who is not logged in is sent to MsgLoginActivity; a bought course
 * opens CoursePlayActivity, otherwise a toast is shown.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CourseListInfo> courseListInfos;
    /**
     * Whether the course is bought; it is read when a row is tapped to decide whether playback
     * opens, and refresh updates it.
     */
    private boolean isAlreadyBuy;
    private Drawable drawableListen;
    private Drawable drawableTime;

    public CourseListAdapter(Context context, boolean isAlreadyBuy, ArrayList<CourseListInfo> courseListInfos) {
        this.context = context;
        this.courseListInfos = courseListInfos;
        this.isAlreadyBuy = isAlreadyBuy;
        drawableListen = ContextCompat.getDrawable(context, R.drawable.ic_fm_listen_count);
        drawableTime = ContextCompat.getDrawable(context, R.drawable.ic_fm_duration);
        // Fixed pixel bounds are set because setCompoundDrawables draws a drawable at the bounds
        // it already has, unlike its WithIntrinsicBounds variant.
        drawableListen.setBounds(0, 0, 32, 22);
        drawableTime.setBounds(0, 0, 24, 24);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            Intent intent = new Intent();
            // Login is checked before the position is read, so a user who is not logged in goes to
            // login whatever the purchase state.
            if (!UserManage.getUserManage().isLogin()) {
                intent.setClass(context, MsgLoginActivity.class);
                context.startActivity(intent);
                return;
            }

            // The tag is set in onBindViewHolder and holds the position at bind time.
            int position = (int) v.getTag();
            if (isAlreadyBuy) {
                intent.setClass(context, CoursePlayActivity.class);
                intent.putExtra("course_id", courseListInfos.get(position).getCourse_id());
                intent.putExtra("course_video_id", courseListInfos.get(position).getVideo_id());
                // Sends the whole list with the chosen course and video ids, so the player gets
                // every video of the course.
                intent.putExtra("course_video_list", courseListInfos);
                context.startActivity(intent);
            } else {
                ToastUtil.showShort(R.string.course_can_play_only_after_purchase);
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;

        // hide the divider under the last item
        if (position == courseListInfos.size() - 1) {
            h.line.setVisibility(View.INVISIBLE);
        } else {
            h.line.setVisibility(View.VISIBLE);
        }

        h.tv_title.setText(courseListInfos.get(position).getVideo_title());
        h.tv_title.setTextColor(ContextCompat.getColor(context, R.color.home_text_color));

        h.tv_time.setText(courseListInfos.get(position).getDuration());
        // A blank cover URL falls back to a bundled disc image; both get rounded corners.
        if (StringUtils.isNotBlank(courseListInfos.get(position).getSmallfrontcover())) {
            Glide.with(context).load(courseListInfos.get(position).getSmallfrontcover())
                    .transform(new GlideRoundTransform(context))
                    .into(h.iv_image);
        } else {
            Glide.with(context).load(R.drawable.play_music_disk)
                    .transform(new GlideRoundTransform(context))
                    .into(h.iv_image);
        }

        h.tv_time.setCompoundDrawables(drawableTime,null,null,null);

        // Stores the position for the shared click listener, which reads it back to know which row
        // was tapped.
        h.itemView.setTag(position);
        h.itemView.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public int getItemCount() {
        return courseListInfos.size();
    }

    /**
     * Binds every row again; the new flag takes effect on the next tap.
     */
    public void refresh(boolean isAlreadyBuy) {
        this.isAlreadyBuy = isAlreadyBuy;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views so binding does not repeat findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_time;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            line = itemView.findViewById(R.id.line);
        }
    }
}
