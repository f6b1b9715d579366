/*
 * Fills a grid of category tiles. Each tile is a square sized from the screen width, with an
 * optional background chosen by position, a remote image and an optional title. For each tile it
 * also asks TypeDao for the stored copy of that category, and shows the "new" badge when the
 * incoming version number is higher than the stored one. changeData swaps in a new list and
 * redraws the grid.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Type;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {
    private List<Type> types;
    private Context context;
    /**
     * When true, each tile gets one of three background drawables chosen by its position.
     */
    private boolean type;
    private boolean isShowText;
    /**
     * Stored categories, queried once for every tile that is bound.
     */
    private TypeDao dao;
    private int width;
    /**
     * Image URL of the tile being bound; every getView overwrites it.
     */
    private String cimage;

    public HomeGridViewAdapter(List<Type> types, Context context, Boolean type, Boolean isShowText) {
        this.types = types;
        this.context = context;
        this.type = type;
        this.isShowText = isShowText;
        this.dao = new TypeDao(context);
        this.width = Resolve.getWidth(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so layout params from the item's root XML are not applied;
            // the size is set in code below.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_item,null);
            holder.home_gridview_item_bg = convertView.findViewById(R.id.home_gridview_item_bg);
            holder.home_gridview_item_imageview = convertView.findViewById(R.id.home_gridview_item_imageview);
            holder.home_gridview_item_new = convertView.findViewById(R.id.home_gridview_item_new);
            holder.home_gridview_item_name = convertView.findViewById(R.id.home_gridview_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each side is (width - 90) / 3. Example: a width of 1080 gives 990 / 3 = 330 on each
        // side.
        params.width = (width-90)/3;
        params.height = (width-90)/3;
        holder.home_gridview_item_bg.setLayoutParams(params);
        holder.home_gridview_item_imageview.setLayoutParams(params);
        cimage = types.get(position).getCimage();
        if (type) {
            // Backgrounds repeat every three tiles: position 0 gets bg1, 1 gets bg2, 2 gets bg3,
            // and 3 gets bg1 again.
            if (position % 3 == 0) {
                holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg1));
            } else if (position % 3 == 1) {
                holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg2));
            } else {
                holder.home_gridview_item_bg.setImageDrawable(context.getResources().getDrawable(R.drawable.bg3));

            }

        }
        Glide.with(context)
                .load(cimage)
                .error(R.drawable.image_bg2)
                .placeholder(R.drawable.image_bg2)
                .into(holder.home_gridview_item_imageview);

        if (isShowText) {
            holder.home_gridview_item_name.setVisibility(View.VISIBLE);
            holder.home_gridview_item_name.setText(types.get(position).getCtitle());

        } else {
            holder.home_gridview_item_name.setVisibility(View.GONE);
        }

        //获取数据库中对象的版本信息，默认为无
        Type typeL = dao.addOrReturn(types.get(position));
        // With no stored row the badge is hidden. Otherwise both cversion strings are parsed as
        // integers, and the badge shows only when the stored value is lower. Example: stored "3"
        // with incoming "4" shows it, while "4" with "4" hides it.
        if (typeL == null) {
            holder.home_gridview_item_new.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(typeL.getCversion()) < Integer.parseInt(types.get(position).getCversion())) {
                holder.home_gridview_item_new.setVisibility(View.VISIBLE);
            } else {
                holder.home_gridview_item_new.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Replaces the list reference instead of copying it, then redraws every tile.
     */
    public void changeData(List<Type> types) {

        this.types = types;
        this.notifyDataSetChanged();

    }

    /**
     * View references are kept on the row through setTag, so a recycled row skips findViewById.
     */
    class Holder {
        ImageView home_gridview_item_bg;
        ImageView home_gridview_item_imageview;
        TextView home_gridview_item_name;
        ImageView home_gridview_item_new;
    }
}
