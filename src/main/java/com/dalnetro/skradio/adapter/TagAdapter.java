/*
 * Shows activity tags as bordered labels, each coloured by its position from a fixed palette built
 * in the constructor. Callers fill the list with onlyAddAll or clearAndAddAll, and each then calls
 * notifyDataSetChanged so the host redraws. getView reads the title of the item at the requested
 * position. The adapter also tells the flow-tag widget which positions start out selected.
 */
package com.dalnetro.skradio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.ShortVideoActivityInfo;
import com.dalnetro.skradio.widget.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示活动标签Adapter
 */
public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    /**
     * Border and text colours for the tags, picked by position. Only six are added, so positions
     * of six or more cycle through them again.
     */
    private final ArrayList<Integer> mColorList = new ArrayList<>();
    private final List<ShortVideoActivityInfo> mDataList;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        mColorList.add(mContext.getResources().getColor(R.color.font_activity_tag_first));
        mColorList.add(mContext.getResources().getColor(R.color.main_color));
        mColorList.add(mContext.getResources().getColor(R.color.auxiliary_color_3));
        mColorList.add(mContext.getResources().getColor(R.color.font_activity_tag_fourth));
        mColorList.add(mContext.getResources().getColor(R.color.font_activity_tag_fifth));
        mColorList.add(mContext.getResources().getColor(R.color.font_activity_tag_sixth));
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused. Because the root is
        // null, the item layout's own root layout params are not applied.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
        TextView textView = itemView.findViewById(R.id.tv_tag);
        // mutate() gives this view its own copy of the background, so changing the stroke does not
        // recolour other tags built from the same resource. The cast requires the item_tag
        // background to be a GradientDrawable.
        final GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        // The stroke is 3 pixels wide. Position 7 gives 7 % 6 = 1, so it uses main_color for both
        // the border and the text.
        drawable.setStroke(3, mColorList.get(position % mColorList.size()));
        textView.setTextColor(mColorList.get(position % mColorList.size()));
        final ShortVideoActivityInfo bean = mDataList.get(position);
        textView.setText(bean.getTitle());
        return itemView;
    }

    /**
     * Appends to the items already held, so calling this twice with the same list shows each tag
     * twice.
     */
    public void onlyAddAll(List<ShortVideoActivityInfo> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearAndAddAll(List<ShortVideoActivityInfo> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        //设置同时默认选中，可以设置多个
        return position % 2 == 0;
    }
}
