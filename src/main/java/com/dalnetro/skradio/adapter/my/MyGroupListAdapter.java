/*
 * Feeds a list view with one row per MyGroupInfo. A row layout is inflated only when no recycled
 * view is offered, and its two TextViews are cached in a ViewHolder kept as the view's tag.
 * getCount treats a null list as empty. getItem and getView index the list directly, so they
 * depend on being asked only for positions below getCount.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.MyGroupInfo;

import java.util.ArrayList;

/**
 * Rows of MyGroupActivity: each group's title and member count. The caller's list is held by
 * reference, so its changes show after notifyDataSetChanged.
 */
public class MyGroupListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MyGroupInfo> myGroupInfos;

    public MyGroupListAdapter(Context context, ArrayList<MyGroupInfo> myGroupInfos) {
        this.context = context;
        this.myGroupInfos = myGroupInfos;
    }

    @Override
    public int getCount() {
        return myGroupInfos == null ? 0 : myGroupInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return myGroupInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts whenever an item is inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screens_my_group, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_screens_group_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_screens_group_count);
            // The tag lets the else branch reuse the cached TextViews instead of calling
            // findViewById again on each recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyGroupInfo info = myGroupInfos.get(position);
        holder.tv_title.setText(info.getTitle());
        // The member count is already text, and it fills the placeholder of
        // screens_group_member_count. String.valueOf passes it through, so a missing count shows
        // as the text "null".
        holder.tv_count.setText(context.getString(R.string.screens_group_member_count, String.valueOf(info.getGroup_count())));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_count;
    }
}
