/*
 * Lists point-change records in a RecyclerView, one row per QibiRecord in the list given to the
 * constructor. onCreateViewHolder inflates item_qibi_detail_list into a ViewHolder that caches the
 * row's views, and onBindViewHolder fills them with a signed amount, the time text, an icon and
 * label picked by the record's type code, and a divider that is hidden on the last row. The list
 * is kept by reference and read by position in both onBindViewHolder and getItemCount, so any
 * change to it has to be followed by a RecyclerView notify call.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.QibiRecord;

import java.util.ArrayList;

public class QibiRecordlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
     /**
      * Held by reference, not copied; its size drives getItemCount and the last-row divider check.
      */
     private  ArrayList<QibiRecord> qibiRecords;
    public QibiRecordlAdapter(Context context, ArrayList<QibiRecord> qibiRecords) {
        this.context = context;
        this.qibiRecords=qibiRecords;
    }

    /**
     * Caches the row's views so that binding avoids repeated lookups. The other views are looked
     * up only when tv_explain is found, and binding dereferences all of them, so the inflated
     * layout must contain every one of these ids.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_explain;
        TextView tv_explain_2;
        TextView   tv_explain_3;
        ImageView iv_icon;
        View line;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
            if (tv_explain != null) {
                tv_explain_2 = (TextView) itemView.findViewById(R.id.tv_explain_2);
                tv_explain_3 = (TextView) itemView.findViewById(R.id.tv_explain_3);
               iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
               line=itemView.findViewById(R.id.line);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row parent's layout params while
        // leaving RecyclerView to attach the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qibi_detail_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder holder = (ViewHolder) v;
        final QibiRecord qibiRecord=qibiRecords.get(position);
        // Zero and positive points get a plus sign, and negatives get a minus before the absolute
        // value: 5 shows +5, -3 shows -3, and 0 shows +0.
        if(qibiRecord.getPoint()>=0){
            holder.tv_explain_3.setText("+"+ qibiRecord.getPoint());
        }else{
            holder.tv_explain_3.setText("-"+ Math.abs(qibiRecord.getPoint()));
        }
        holder.tv_explain.setText(qibiRecord.getOptxt());
        // Size and colour are set on every bind, so each row gets the same amount styling
        // whichever holder is reused.
        holder.tv_explain_3.setTextSize(18);
        holder.tv_explain_3.setTextColor(ContextCompat.getColor(context,R.color._FDA775));
        holder.tv_explain_2.setText(qibiRecord.getOptime());

        // Maps the type code to an icon and a label. Every branch, default included, overwrites
        // the label set from getOptxt above, so the text shown depends only on the type. Codes 4,
        // 14 and any unlisted code share the integral_share icon and differ only in their text.
        switch (qibiRecord.getType()){
            case 1:
                // Glide loads the local drawable into the recycled ImageView and replaces any
                // earlier request made for that view.
                Glide.with(context)
                        .load(R.drawable.integral_sign_in)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.daily_sign_in));
                break;
            case 2:
                Glide.with(context)
                        .load(R.drawable.integral_review)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.comment_video_music));
                break;
            case 3:
                Glide.with(context)
                        .load(R.drawable.integral_heart)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.like_video_music));
                break;
            case 4:
                Glide.with(context)
                        .load(R.drawable.integral_share)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.share_to_weixin_qzone));

                break;
            case 5:
                Glide.with(context)
                        .load(R.drawable.my_video)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.upload_video));

                break;
            case 6:
                Glide.with(context)
                        .load(R.drawable.integral_praise)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.go_app_shop));

                break;
            case 7:
                Glide.with(context)
                        .load(R.drawable.integral_invite)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.invite_friends));

                break;
            case 8:
                Glide.with(context)
                        .load(R.drawable.integral_change_name)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.change_name));
                break;
            case 9:
                Glide.with(context)
                        .load(R.drawable.integral_avatar_heart)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.upload_photo));

                break;
            case 10:
                Glide.with(context)
                        .load(R.drawable.integral_address_heart)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.address_heart));

                break;
            case 11:
                Glide.with(context)
                        .load(R.drawable.integral_bind)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.bind_phone_number));
                break;
            case 12:
                Glide.with(context)
                        .load(R.drawable.integral_integral_song)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.collection_songs));
                break;
            case 13:
                Glide.with(context)
                        .load(R.drawable.invite_friends)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.invite_register));
                break;
            case 14:
                Glide.with(context)
                        .load(R.drawable.integral_share)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.give_point));
                break;
            default:
                Glide.with(context)
                        .load(R.drawable.integral_share)
                        .into(holder.iv_icon);
                holder.tv_explain.setText(context.getString(R.string.other));
                break;
        }
        // Hides the divider under the final row only. The else branch restores it because a holder
        // that once bound the last row can be reused for an earlier one. With 3 records, positions
        // 0 and 1 show the line and position 2 hides it.
        if(position==qibiRecords.size()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so rows added after construction appear once the adapter is
        // notified.
        return qibiRecords.size();
    }
}
