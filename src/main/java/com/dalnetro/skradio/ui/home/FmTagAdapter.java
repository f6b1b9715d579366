/*
 * Shows a row of text tags with one highlighted as selected, while point images link each tag to
 * its neighbours. The points on the outer side of the first and last tags are hidden. Selection is
 * a single index held in the adapter: a tap sets it, redraws every row, and then tells the
 * registered listener which position was tapped. The first tag starts out selected because
 * selectPos defaults to zero.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;

import java.util.ArrayList;

/**
 * 标签适配器
 */
public class FmTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> mData = new ArrayList<>();
    private Context mContext;
    /**
     * This is the index of the highlighted tag and defaults to 0. It is not checked against the
     * list size, so a value outside 0 to size-1 leaves no tag highlighted.
     */
    private int selectPos;
    private OnItemClickListener itemClickListener;

    public FmTagAdapter(Context context) {
        mContext = context;
    }

    /**
     * New tags are added after the existing ones, because nothing is cleared first.
     */
    public void addAll(ArrayList<String> data) {
        if (data != null) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * A full redraw is needed so that the previously selected row also changes back to its
     * unselected look.
     */
    public void setSelectPos(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_point_fm_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Called with the tapped position after the adapter has already stored it as the selection.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView titleTv;
        private View notSelectView;
        private View selectedView;
        private ImageView firstPointImage,secondPointImage,thirdPointImage,forthPointImage;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rly_tag_root);
            titleTv = itemView.findViewById(R.id.tv_tag_title);
            notSelectView = itemView.findViewById(R.id.tv_tag_not_select);
            selectedView = itemView.findViewById(R.id.tv_tag_selected);
            firstPointImage = itemView.findViewById(R.id.img_point_first);
            secondPointImage = itemView.findViewById(R.id.img_point_second);
            thirdPointImage = itemView.findViewById(R.id.img_point_third);
            forthPointImage = itemView.findViewById(R.id.img_point_forth);
        }

        void bind(String tag, int pos) {
            titleTv.setText(tag);
            // The selected tag gets the main colour and shows the selected view, and every other
            // tag gets the auxiliary colour and shows the not-selected view.
            if (pos == selectPos) {
                titleTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
                notSelectView.setVisibility(View.INVISIBLE);
                selectedView.setVisibility(View.VISIBLE);
            } else {
                titleTv.setTextColor(mContext.getResources().getColor(R.color.auxiliary_color_2));
                notSelectView.setVisibility(View.VISIBLE);
                selectedView.setVisibility(View.INVISIBLE);
            }
            // The first tag hides the first two point images and the last tag hides the other two.
            // With three tags the middle one shows all four, and a single tag is both first and
            // last, so it shows none.
            if(pos==0){
                firstPointImage.setVisibility(View.GONE);
                secondPointImage.setVisibility(View.GONE);
            }else{
                firstPointImage.setVisibility(View.VISIBLE);
                secondPointImage.setVisibility(View.VISIBLE);
            }
            if(pos==(mData.size()-1)){
                thirdPointImage.setVisibility(View.GONE);
                forthPointImage.setVisibility(View.GONE);
            }else{
                thirdPointImage.setVisibility(View.VISIBLE);
                forthPointImage.setVisibility(View.VISIBLE);
            }
            // The selection is updated before the callback runs. A listener has to be set through
            // setItemClickListener before any tap, because it is called directly.
            rootLayout.setOnClickListener(view -> {
                setSelectPos(pos);
                itemClickListener.onItemClick(pos);
            });
        }
    }
}
