/*
 * Fills a RecyclerView with a caller-supplied header at position 0, followed by either one
 * placeholder row when there are no invite records or one row per record. getItemViewType maps the
 * header to type 1, the placeholder to type 0 and records to type 2. onCreateViewHolder builds a
 * holder for each type, and onBindViewHolder fills only type-2 rows.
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
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.InviteFriendInfo;

import java.util.ArrayList;

public class InviteFriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<InviteFriendInfo.InviteFriendRecord> inviteFriendRecords;
    /**
     * Header view that the type-1 holder wraps as it is, without inflating a layout.
     */
    private View item_invite_friend_head;

    public InviteFriendListAdapter(Context context, ArrayList<InviteFriendInfo.InviteFriendRecord> inviteFriendRecords, View item_invite_friend_head) {
        this.context = context;
        this.inviteFriendRecords = inviteFriendRecords;
        this.item_invite_friend_head = item_invite_friend_head;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_not_invite_record, parent, false)) :
                viewType == 1 ? new ViewHolder(item_invite_friend_head) : new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 0 && getItemViewType(position) != 1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The index is offset by one because position 0 is the header, so position 3 reads
            // record index 2.
            InviteFriendInfo.InviteFriendRecord inviteFriendRecord = inviteFriendRecords.get(position - 1);
            Glide.with(context).load(inviteFriendRecord.getPhotoname())
                    .transform(new GlideCircleTransform(context)).into(viewHolder.iv_icon);
            viewHolder.tv_explain.setText(inviteFriendRecord.getPhone());
            viewHolder.tv_explain_2.setText(inviteFriendRecord.getInvite_time());
            // Status 0 shows the not-registered string in one colour; any other status is shown as
            // its number in a second colour.
            if (inviteFriendRecord.getStatus() == 0) {
                viewHolder.tv_explain_3.setTextColor(ContextCompat.getColor(context, R.color.auxiliary_color_3));
                viewHolder.tv_explain_3.setText(R.string.not_register);
            } else {
                viewHolder.tv_explain_3.setTextColor(ContextCompat.getColor(context, R.color._FDA775));
                viewHolder.tv_explain_3.setText(inviteFriendRecord.getStatus() + "");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With records present, position 0 gives 1 and position 4 gives 2; with a null or empty
        // list, every position after the header gives 0.
        return position == 0 ? 1 : (inviteFriendRecords == null || inviteFriendRecords.size() == 0) ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        // The count adds one row for the header, so 3 records give 4 rows; an empty list gives 2,
        // the header plus the placeholder.
        return inviteFriendRecords.size() == 0 ? 2 : inviteFriendRecords.size() + 1;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private TextView tv_explain;
        private TextView tv_explain_2;
        private TextView tv_explain_3;

        public ViewHolder(View itemView) {
            super(itemView);
            // onBindViewHolder reads these views only in record rows.
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_explain = (TextView) itemView.findViewById(R.id.tv_explain);
            tv_explain_2 = (TextView) itemView.findViewById(R.id.tv_explain_2);
            tv_explain_3 = (TextView) itemView.findViewById(R.id.tv_explain_3);
        }
    }
}
