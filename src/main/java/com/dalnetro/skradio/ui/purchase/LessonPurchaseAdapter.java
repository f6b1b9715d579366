/*
 * Lists purchased lessons in a RecyclerView: each row shows the cover, title and lesson count, and
 * a tap opens the course detail screen for that lesson's id. The adapter keeps its own list.
 * refresh() replaces the contents, addAll() appends to them, and both notify the view. clear()
 * empties the list without notifying.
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
import com.dalnetro.skradio.data.dto.Lesson;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.ui.college.CourseDetailActivity;

import java.util.ArrayList;

public class LessonPurchaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter. Callers' lists are copied in element by element, not kept.
     */
    private ArrayList<Lesson> data = new ArrayList<>();

    public LessonPurchaseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Unlike refresh and addAll, this does not call notifyDataSetChanged, so the view is not
     * redrawn by this call.
     */
    public void clear() {
        data.clear();
    }

    public void addAll(ArrayList<Lesson> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void refresh(ArrayList<Lesson> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_lesson, parent, false));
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
        ImageView iv_lesson_icon;
        TextView tv_lesson_name;
        TextView tv_lesson_count;

        public ViewHolder(View itemView) {
            super(itemView);
            // The icon and name use the commodity item ids found in item_purchase_lesson.
            iv_lesson_icon = (ImageView) itemView.findViewById(R.id.img_commodity_icon);
            tv_lesson_name = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tv_lesson_count = (TextView) itemView.findViewById(R.id.tv_lesson_count);
        }

        private void bind(final Lesson data) {
            Glide.with(mContext)
                    .load(data.getSmallfrontcover())
                    .transform(new GlideRoundTransform(mContext))
                    .into(iv_lesson_icon);
            tv_lesson_name.setText(data.getPlay_title());
            // Fills the lesson_count format string with the lesson's count.
            tv_lesson_count.setText(String.format(mContext.getResources().getString(R.string.lesson_count), data.getCount()));

            // A new listener is set on each bind, so a recycled row opens the lesson it currently
            // shows rather than an earlier one.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, CourseDetailActivity.class);
                    intent.putExtra("course_detail_id", data.getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
