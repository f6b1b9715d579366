/*
 * Displays a list of short video entries, each as a cover image and a title. Tapping an item opens
 * ShortVideoDetailActivity and passes the entry's file id. addAll replaces the whole list and
 * redraws it, while clear only empties the list.
 */
package com.dalnetro.skradio.ui.home;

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
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.evnora.detail.ShortVideoDetailActivity;

import java.util.ArrayList;

public class ShortVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<ShortVideoDetailInfo> mData = new ArrayList<>();

    public ShortVideoAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Empties the list without notifying the RecyclerView, so rows already on screen stay until a
     * later notify, such as the one addAll sends.
     */
    public void clear(){
        mData.clear();
    }

    /**
     * A null argument is ignored and the current items stay. A non-null list, even an empty one,
     * replaces them all and redraws every row.
     */
    public void addAll(ArrayList<ShortVideoDetailInfo> data){
        if (data != null){
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_short_video_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(mData.get(position));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iconImage;
        TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_icon);
            titleText = itemView.findViewById(R.id.tv_title);

        }

        void bind(final ShortVideoDetailInfo info){
            // The placeholder shows until the cover loads, and the image is center-cropped to fill
            // the view.
            Glide.with(mContext).load(info.getFrontcover())
                    .placeholder(R.drawable.my_image2)
                    .centerCrop().into(iconImage);

            titleText.setText(info.getTitle());

            // The listener is set again on each bind, so a recycled row opens the entry it
            // currently shows, not the one it showed before.
            itemView.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    // The file id is sent under the key "file_id".
                    intent.putExtra("file_id",info.getFile_id()); //实体类ShortVideoDetailInfo(短视频详情)
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
