/*
 * Lays out the square screen as a RecyclerView with exactly two rows. Row 0 holds a vertical list
 * of activities and row 1 a two-column grid of hot videos, each row hosting its own nested
 * RecyclerView. The position doubles as the view type, so ACTIVITIES and HOT_VIDEO serve both as
 * row indexes and as type codes. New data arrives through update, which swaps the SquareData and
 * rebinds both rows. Each bind builds a new child adapter from the current lists.
 */
package com.dalnetro.skradio.adapter.live;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.SquareData;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.widget.SpaceItemDecoration;

import java.util.ArrayList;

public class SquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SquareData mData;

    /**
     * These values are also the row positions; changing either one breaks the position checks in
     * onBindViewHolder and getItemViewType.
     */
    private int ACTIVITIES = 0;
    private int HOT_VIDEO = 1;
    private int currentType = ACTIVITIES;
    /**
     * One decoration, built with 5 dp converted to pixels, shared by every hot-video grid this
     * adapter binds.
     */
    private SpaceItemDecoration itemDecoration;

    public SquareAdapter(Context context, SquareData data) {
        mContext = context;
        mData = data;
        itemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(context, 5));
    }

    public void update(SquareData data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ACTIVITIES) {
            return new ActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_activity, parent, false));
        } else if (viewType == HOT_VIDEO) {
            return new HotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_hot, null, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // While mData is null, both rows are created but left unbound, so their nested lists have
        // no adapter until update supplies data.
        if (mData != null) {
            if (position == ACTIVITIES) {
                ((ActivityViewHolder) holder).bind(mData.getActivityInfos());
            } else if (position == HOT_VIDEO) {
                ((HotViewHolder) holder).bind(mData.getDetailInfos());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows, whether or not data has arrived.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With only positions 0 and 1 in use, currentType is set before it is returned; position
        // 1, for example, gives HOT_VIDEO.
        if (position == ACTIVITIES) {
            currentType = ACTIVITIES;
        } else if (position == HOT_VIDEO) {
            currentType = HOT_VIDEO;
        }
        return currentType;
    }

    private class ActivityViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView activityList;

        private ActivityViewHolder(View itemView) {
            super(itemView);

            activityList = itemView.findViewById(R.id.rec_square_activities);
        }

        /**
         * A new child adapter and layout manager are set on every bind, so the nested list shows
         * exactly the data passed in; its rows are rebuilt each time.
         */
        private void bind(ArrayList<ShortVideoActivityInfo> data) {
            SquareActivityAdapter adapter = new SquareActivityAdapter(mContext);
            adapter.refresh(data);

            activityList.setLayoutManager(new LinearLayoutManager(mContext));
            activityList.setAdapter(adapter);
        }
    }

    private class HotViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView videoList;

        HotViewHolder(View itemView) {
            super(itemView);

            videoList = itemView.findViewById(R.id.rec_square_hot_video);
        }

        private void bind(ArrayList<ShortVideoDetailInfo> data) {
            SquareHotVideoAdapter adapter = new SquareHotVideoAdapter(mContext);
            adapter.refresh(data);

            videoList.setLayoutManager(new GridLayoutManager(mContext, 2));
            videoList.setAdapter(adapter);
            // Removing before adding keeps the shared decoration from being attached twice to a
            // grid that is rebound, which would apply its offsets twice.
            videoList.removeItemDecoration(itemDecoration);
            videoList.addItemDecoration(itemDecoration);
        }
    }
}
