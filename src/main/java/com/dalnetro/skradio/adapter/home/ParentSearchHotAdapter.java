/*
 * Supplies rows for a hot-search list backed by a list of strings, each row showing the term and a
 * rank badge drawable chosen by position. The list may be null: the count and item lookups then
 * report it as empty. initData swaps in a new list and refreshes the view.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.ViewFindUtils;

import java.util.List;

/**
 * @Description: 首页热门搜索Adapter
 */

public class ParentSearchHotAdapter extends BaseAdapter {
    private List<String> hotNames;
    private Context context;

    public ParentSearchHotAdapter(List<String> hotNames, Context context) {
        this.hotNames = hotNames;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position and needs no null
        // check of its own.
        return hotNames == null ? 0 : hotNames.size();
    }

    @Override
    public Object getItem(int position) {
        return hotNames == null ? null : hotNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered. A reused row keeps its layout and has its
        // text and badge fully rewritten below.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.parent_search_hot, parent, false);

        ImageView hotImage = ViewFindUtils.hold(convertView, R.id.hot_image);
        TextView hotName = ViewFindUtils.hold(convertView, R.id.hot_name);

        hotName.setText(hotNames.get(position));

        // The first three positions each get their own badge (hot1, hot2, hot3), and every later
        // position shares hot4; for example, position 5 shows hot4.
        switch (position) {
            case 0:
                hotImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hot1));
                break;

            case 1:
                hotImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hot2));
                break;

            case 2:
                hotImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hot3));
                break;

            default:
                hotImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hot4));
                break;
        }
        return convertView;
    }

    /**
     * Passing null empties the list rather than failing, since the count treats null as zero.
     */
    public void initData(List<String> hotNames) {
        this.hotNames = hotNames;
        notifyDataSetChanged();
    }
}
