/*
 * Adapter behind a DragListView that lets the user reorder collection groups. DragListView calls
 * move, which reorders collectionMusics in place and redraws; the caller reads the new order back
 * with saveCollectionMusic and the names with groupName. Rows are built in code, each a name
 * followed by a drag handle.
 */
package com.dalnetro.skradio.extend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetro.skradio.extend.listview.DragListView;
import com.dalnetro.skradio.bean.CollectionMusic;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分组管理列表：每行一个收藏分组的名字，在 DragListView 里长按拖动可调整分组顺序。
 * saveCollectionMusic 返回调整后的分组列表（就是构造时传入的那个列表对象）。
 */
public class DragListAdapter extends BaseAdapter implements DragListView.DragAdapter {

    private final Context context;
    private List<CollectionMusic> collectionMusics;
    private Set<String> titles;

    public DragListAdapter(Context context, List<CollectionMusic> collectionMusics) {
        this.context = context;
        this.collectionMusics = collectionMusics;
    }

    /** Shows these groups; titles are their names as the caller keeps them. */
    public void initData(List<CollectionMusic> collectionMusics, Set<String> titles) {
        // Replaces the list reference, so later moves reorder this new list rather than the one
        // given to the constructor.
        this.collectionMusics = collectionMusics;
        this.titles = titles;
        notifyDataSetChanged();
    }

    /** The groups in their current order. */
    public List<CollectionMusic> saveCollectionMusic() {
        return collectionMusics;
    }

    /** The names of the groups (the last set given to initData, else taken from the groups). */
    public Set<String> groupName() {
        // Names given through initData take precedence; otherwise they are gathered from the
        // groups, and the HashSet keeps two groups with the same title as one name.
        if (titles != null) {
            return titles;
        }
        Set<String> names = new HashSet<>();
        if (collectionMusics != null) {
            for (CollectionMusic collectionMusic : collectionMusics) {
                names.add(collectionMusic.getTitle());
            }
        }
        return names;
    }

    @Override
    public void move(int from, int to) {
        // to is an index in the list after removal: [A, B, C, D] with move(0, 2) becomes [B, C, D]
        // and then [B, C, A, D]. The caller's list object changes too.
        CollectionMusic moved = collectionMusics.remove(from);
        collectionMusics.add(to, moved);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectionMusics == null ? 0 : collectionMusics.size();
    }

    @Override
    public Object getItem(int position) {
        return collectionMusics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // 16 dp in pixels, e.g. 48 px at density 3.
            int pad = (int) (16 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.title = new TextView(context);
            holder.title.setTextSize(16);
            holder.title.setTextColor(Color.DKGRAY);
            // Width 0 with weight 1 lets the title take all the space the handle leaves.
            row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView handle = new TextView(context);
            handle.setText("≡");
            handle.setTextSize(20);
            handle.setTextColor(Color.GRAY);
            row.addView(handle);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(collectionMusics.get(position).getTitle());
        return convertView;
    }

    private static class Holder {
        TextView title;
    }
}
