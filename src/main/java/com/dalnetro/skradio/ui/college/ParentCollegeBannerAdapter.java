/*
 * Displays activity banners, each loading its image with Glide into a rounded transform over a
 * placeholder. A click opens ActivityDetailActivity with the id when the activity type is 0. Any
 * other type copies the banner's fields into an AnchorStationTopPic passed to AnchorEventActivity.
 * Only the item at position 0 shows the tag image.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.AnchorEventActivity;
import com.dalnetro.skradio.activity.live.ActivityDetailActivity;
import com.dalnetro.skradio.data.dto.AnchorStationTopPic;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class ParentCollegeBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<ShortVideoActivityInfo> mData;

    /**
     * Leaves mContext and mData null.
     */
    public ParentCollegeBannerAdapter() {
    }

    /**
     * The list is stored as given, not copied, so the adapter and the caller share one list.
     */
    public ParentCollegeBannerAdapter(Context context, ArrayList<ShortVideoActivityInfo> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Empties the list without notifying the RecyclerView; a notify call has to follow before the
     * view reflects it.
     */
    public void clear(){
        mData.clear();
    }

    /**
     * Clearing first makes this a replacement rather than an append, and the notify redraws every
     * row.
     */
    public void addAll(ArrayList<ShortVideoActivityInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_parent_college_banner_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The position is passed along so bind can decide the tag visibility.
        viewHolder.bind(mData.get(position),position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImage,tagImage;
        public ViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.img_banner);
            tagImage = itemView.findViewById(R.id.img_latest_tag);
        }

        void bind(ShortVideoActivityInfo info,int pos){
            Glide.with(mContext).load(info.getImage())
                    .placeholder(R.drawable.bg)
                    .transform(new GlideRoundTransform(mContext))
                    .into(bannerImage);
            bannerImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Type 0 needs only the id; any other type gets its data as a serialized extra
                    // under "top_pic".
                    if(info.getActivity_type() == 0){
                        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                        intent.putExtra("activity_id", info.getId());
                        mContext.startActivity(intent);
                    }else{
                        AnchorStationTopPic anchorStationTopPic = new AnchorStationTopPic();
                        anchorStationTopPic.setId(info.getId());
                        anchorStationTopPic.setImage(info.getImage());
                        anchorStationTopPic.setSort(info.getSort());
                        anchorStationTopPic.setCreate_time(info.getCreate_time());
                        anchorStationTopPic.setRules(info.getRules());
                        anchorStationTopPic.setWinners(info.getWinners());

                        Intent intent = new Intent(mContext, AnchorEventActivity.class);
                        intent.putExtra("top_pic",anchorStationTopPic);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Set on every bind because holders are recycled, so a holder reused after position 0
            // must hide the tag again.
            tagImage.setVisibility(pos == 0?View.VISIBLE:View.GONE);
        }
    }

}
