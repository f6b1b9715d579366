/*
 * Renders the paid course column rows: a rounded cover, title, description, section count, viewer
 * count and price. When a current price exists, the original price is shown struck through next to
 * it. The list is held by reference, not copied. One click listener is shared by every row; it
 * finds the row through the position stored in the view's tag and opens CourseDetailActivity,
 * except for courses whose status is 0.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.result.ParentClassroomResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.StringUtils;

import java.util.List;

public class MasterColumnItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ParentClassroomResult.MasterColumnBean> masterColumnBeans;
    /**
     * One rounded-corner transform is built per adapter and reused for every cover load.
     */
    private GlideRoundTransform glideRoundTransform;

    public MasterColumnItemAdapter(Context mContext, List<ParentClassroomResult.MasterColumnBean> masterColumnBeans) {
        this.mContext = mContext;
        this.masterColumnBeans = masterColumnBeans;
        this.glideRoundTransform = new GlideRoundTransform(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MasterColumnItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_master_column_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MasterColumnItemHolder masterColumnItemHolder = (MasterColumnItemHolder) holder;

        ParentClassroomResult.MasterColumnBean masterColumnBean = masterColumnBeans.get(position);
        // A blank cover URL falls back to the bundled R.drawable.bg, so every row still gets a
        // rounded image.
        if(StringUtils.isNotBlank(masterColumnBean.getSmallfrontcover())){
            Glide.with(mContext).load(masterColumnBean.getSmallfrontcover()).transform(glideRoundTransform).into(masterColumnItemHolder.iv_icon);
        }else{
            Glide.with(mContext).load(R.drawable.bg).transform(glideRoundTransform).into(masterColumnItemHolder.iv_icon);
        }

        masterColumnItemHolder.tv_title.setText(masterColumnBean.getCourse_title());
        masterColumnItemHolder.tv_intro.setText(masterColumnBean.getDescrip());
        masterColumnItemHolder.tv_knot.setText(masterColumnBean.getTotal_section());
        // Converted to a String so the count is not taken as a resource id.
        masterColumnItemHolder.tv_view.setText(masterColumnBean.getViewer_count()+"");
        // A now_money of 0 means there is no discount: the struck-through label is hidden and
        // order_money is the price. Otherwise, with order 99 and now 59, the label shows 99 struck
        // through and the price shows 59.
        masterColumnItemHolder.tv_discount.setVisibility(masterColumnBean.getNow_money() == 0 ? View.GONE : View.VISIBLE);
        if (masterColumnBean.getNow_money() == 0) {
            masterColumnItemHolder.tv_price.setText(masterColumnBean.getOrder_money() + "");
        } else {
            masterColumnItemHolder.tv_discount.setText(masterColumnBean.getOrder_money() + "");
            masterColumnItemHolder.tv_discount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线//抗锯齿
            masterColumnItemHolder.tv_price.setText(masterColumnBean.getNow_money() + "");
        }
        // The position is kept in the tag for the shared noDoubleClickListener below.
        masterColumnItemHolder.itemView.setTag(position);
        masterColumnItemHolder.itemView.setOnClickListener(noDoubleClickListener);
    }

    /**
     * Shared by all rows. The tapped row is found from the tag, and rows whose status is 0 do
     * nothing on tap.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            int position = (int) v.getTag();
            if(masterColumnBeans.get(position).getStatus() != 0){
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                intent.putExtra("course_detail_id",masterColumnBeans.get(position).getId());
                mContext.startActivity(intent);
            }

        }
    };

    @Override
    public int getItemCount() {
        return masterColumnBeans.size();
    }

    private class MasterColumnItemHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_intro;
        private TextView tv_knot;
        private TextView tv_view;
        private TextView tv_discount;
        private TextView tv_price;


        public MasterColumnItemHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_intro = itemView.findViewById(R.id.tv_intro);
            tv_knot = itemView.findViewById(R.id.tv_knot);
            tv_view = itemView.findViewById(R.id.tv_view);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
