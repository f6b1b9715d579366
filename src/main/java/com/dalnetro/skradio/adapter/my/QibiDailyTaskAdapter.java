/*
 * Binds the daily Qibi task list in a RecyclerView. Each task's numeric type maps to an icon, a
 * label, a progress or status text, and a reward amount. The reward text comes from a format
 * string, with the amount colored by a span. The divider under the last row is hidden. Task types
 * without a case fall into a generic row whose reward shows as "?".
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.QibiDetail;

import java.util.ArrayList;

public class QibiDailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<QibiDetail.QibiTaskState> qibiTaskStates;

    public QibiDailyTaskAdapter(Context context, ArrayList<QibiDetail.QibiTaskState> qibiTaskStates) {
        this.context = context;
        this.qibiTaskStates = qibiTaskStates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qibi_detail_list,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        QibiDetail.QibiTaskState qibiTaskState = qibiTaskStates.get(position);
        //类型为2,3,4,5,8的已完成数量
        if(qibiTaskState.getType() == 2
                || qibiTaskState.getType() == 3
                || qibiTaskState.getType() == 4
                || qibiTaskState.getType() == 5
                || qibiTaskState.getType() == 8){
            if(qibiTaskState.getCount()>0){
                viewHolder.tv_explain_3.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            }else {
                viewHolder.tv_explain_3.setTextColor(ContextCompat.getColor(context, R.color.auxiliary_color_3));
            }
        }


        // Only the final row drops its divider; the visible branch is needed because holders are
        // recycled between positions.
        if(position == qibiTaskStates.size() - 1){
            viewHolder.line.setVisibility(View.GONE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        String qibisNum = "?";
        switch (qibiTaskState.getType()){
            case 1:
                Glide.with(context).load(R.drawable.integral_sign_in).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.daily_sign_in));
                // Sign-in is a yes/no status: count 0 shows the not-signed-in text, and any other
                // count shows the signed-in text.
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_sign_in) : context.getString(R.string.already_sign_in));
                qibisNum = "5";
                break;
            case 2:
                Glide.with(context).load(R.drawable.integral_review).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.comment_video_music));
                // The plan_ format receives the done count and a target of 5 as its two arguments.
                viewHolder.tv_explain_3.setText(context.getString(R.string.plan_, qibiTaskState.getCount(), 5));
                qibisNum = "5";
                break;
            case 3:
                Glide.with(context).load(R.drawable.integral_heart).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.like_video_music));
                viewHolder.tv_explain_3.setText(context.getString(R.string.plan_, qibiTaskState.getCount(), 5));
                qibisNum = "2";
                break;
            case 4:
                Glide.with(context).load(R.drawable.integral_share).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.share_to_weixin_qzone));
                // Sharing, and uploading below, pass a target of 3 instead of 5.
                viewHolder.tv_explain_3.setText(context.getString(R.string.plan_, qibiTaskState.getCount(), 3));
                qibisNum = "5";
                break;
            case 5:
                Glide.with(context).load(R.drawable.my_video).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.upload_video));
                viewHolder.tv_explain_3.setText(context.getString(R.string.plan_, qibiTaskState.getCount(), 3));
                qibisNum = "15";
                break;
            default:
                Glide.with(context).load(R.drawable.integral_share).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.other));
                // The default case clears tv_explain_3.
                viewHolder.tv_explain_3.setText("");
                qibisNum = "?";
                break;
        }

        //奖励数值着色
        SpannableString string = new SpannableString(context.getString(R.string.award_qibi,qibisNum));
        // The colored range starts at character 2 and spans the amount's length, so it relies on
        // the formatted award_qibi text placing the amount at index 2; e.g. "15" colors characters
        // 2 and 3 (end 4 exclusive).
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color._FDA775)),2,qibisNum.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tv_explain_2.setText(string);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return qibiTaskStates == null ? 0 : qibiTaskStates.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_explain;
        TextView tv_explain_2;
        TextView tv_explain_3;
        ImageView iv_icon;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_explain = itemView.findViewById(R.id.tv_explain);
            // When the layout has no tv_explain, the remaining lookups are skipped and those
            // fields stay null.
            if(tv_explain == null) return;
            tv_explain_2 = itemView.findViewById(R.id.tv_explain_2);
            tv_explain_3 = itemView.findViewById(R.id.tv_explain_3);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            line = itemView.findViewById(R.id.line);
        }
    }
}
