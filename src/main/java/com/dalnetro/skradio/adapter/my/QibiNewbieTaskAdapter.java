/*
 * Binds the newbie Qibi task list in a RecyclerView using the same row layout as the daily list.
 * Each task type from 8 to 12 maps to an icon, a label, a done or not-done status chosen by
 * whether count is 0, and a fixed reward amount. That amount is colored inside the award text. Any
 * other type shows a generic row with "?" as the reward.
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

public class QibiNewbieTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<QibiDetail.QibiTaskState> qibiTaskStates;

    public QibiNewbieTaskAdapter(Context context, ArrayList<QibiDetail.QibiTaskState> qibiTaskStates) {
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

        // Only the last row hides its divider; the other rows reset it to visible because holders
        // are recycled.
        if(position == qibiTaskStates.size() - 1){
            viewHolder.line.setVisibility(View.GONE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        String qibisNum = "?";
        switch (qibiTaskState.getType()){
            case 8:
                Glide.with(context).load(R.drawable.integral_change_name).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.change_name));
                // Status is binary: count 0 shows the not-complete text, and any other count shows
                // the done text.
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_complete) : context.getString(R.string.already_complete));
                qibisNum = "10";
                break;
            case 9:
                Glide.with(context).load(R.drawable.integral_avatar_heart).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.upload_photo));
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_upload) : context.getString(R.string.already_upload));
                qibisNum = "10";
                break;
            case 10:
                Glide.with(context).load(R.drawable.integral_address_heart).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.address_heart));
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_write) : context.getString(R.string.already_write));
                qibisNum = "10";
                break;
            case 11:
                Glide.with(context).load(R.drawable.integral_bind).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.bind_phone_number));
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_bind) : context.getString(R.string.already_bind));
                // Binding a phone pays 15, more than the 10 for the profile tasks above and the 5
                // for collecting songs.
                qibisNum = "15";
                break;
            case 12:
                Glide.with(context).load(R.drawable.integral_integral_song).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.collection_songs));
                viewHolder.tv_explain_3.setText(qibiTaskState.getCount() == 0 ? context.getString(R.string.not_collection) : context.getString(R.string.already_collection));
                qibisNum = "5";
                break;
            default:
                Glide.with(context).load(R.drawable.integral_share).into(viewHolder.iv_icon);
                viewHolder.tv_explain.setText(context.getString(R.string.other));
                // Unknown types keep "?" as the amount, which the span below colors as a single
                // character.
                qibisNum = "?";
                break;
        }

        //奖励数值着色
        SpannableString string = new SpannableString(context.getString(R.string.award_qibi,qibisNum));
        // Colors from index 2 for the amount's length, e.g. "10" covers characters 2 and 3; this
        // relies on the formatted award_qibi text putting the amount at index 2.
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color._FDA775)),2,qibisNum.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tv_explain_2.setText(string);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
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
            // Stops after the first lookup when tv_explain is absent, leaving the other view
            // fields null.
            if(tv_explain == null) return;
            tv_explain_2 = itemView.findViewById(R.id.tv_explain_2);
            tv_explain_3 = itemView.findViewById(R.id.tv_explain_3);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            line = itemView.findViewById(R.id.line);
        }
    }
}
