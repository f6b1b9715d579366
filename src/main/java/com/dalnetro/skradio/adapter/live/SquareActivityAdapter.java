/*
 * Lists short-video activities in a RecyclerView, each row showing a rounded cover, a title and an
 * optional hot badge. Tapping a row opens ActivityDetailActivity for that activity's id. Data
 * arrives through refresh, which replaces the list, or addMore, which appends a page.
 * SquareAdapter builds a new instance each time it binds its activities row.
 */
package com.dalnetro.skradio.adapter.live;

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
import com.dalnetro.skradio.activity.live.ActivityDetailActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class SquareActivityAdapter extends RecyclerView.Adapter<SquareActivityAdapter.ViewHolder> {

    private ArrayList<ShortVideoActivityInfo> mData;
    private Context mContext;

    public SquareActivityAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
    }

    /**
     * Does not notify the view, so callers must follow it with a notify call or with addMore or
     * refresh.
     */
    public void clear() {
        mData.clear();
    }

    public void addMore(List<ShortVideoActivityInfo> list) {
        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public void refresh(List<ShortVideoActivityInfo> list) {
        if (list != null) {
            clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_activity_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView iconImage;
        private TextView titleText;
        private ImageView hotImage;

        public ViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            iconImage = itemView.findViewById(R.id.img_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            hotImage = itemView.findViewById(R.id.img_hot);
        }

        void bind(ShortVideoActivityInfo info) {
            Glide.with(App.getAppContext()).load(info.getImage()).transform(new GlideRoundTransform(mContext)).into(iconImage);
            titleText.setText(info.getTitle());
            // Only tag "1" shows the badge, and getTag must not return null. GONE rather than
            // INVISIBLE frees the badge's layout space, and the else branch resets recycled rows.
            if (info.getTag().equals("1")) {
                hotImage.setVisibility(View.VISIBLE);
            } else {
                hotImage.setVisibility(View.GONE);
            }

            root.setOnClickListener(v -> {
                Intent it = new Intent(mContext, ActivityDetailActivity.class);
                it.putExtra("activity_id", info.getId());
                mContext.startActivity(it);
            });
        }
    }
}
