/*
 * Binds a list of DalneTroClass entries into a RecyclerView grid, one cell per entry, showing the
 * entry's key as a title and its icon loaded through Glide with a GlideRoundTransform. The context
 * passed in is used to inflate cells, to load images and to start MusicListActivity when a cell is
 * tapped. The version string given at construction is forwarded unchanged with every launch. The
 * list is held by reference, so the caller owns it and must notify the adapter after changing it.
 */
package com.dalnetro.skradio.adapter.home;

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
import com.dalnetro.skradio.activity.home.MusicListActivity;
import com.dalnetro.skradio.bean.DalneTroClass;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * @Description: 课程列表目录适配器
 */

public class DalneTroClassGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<DalneTroClass> dalneTroClasses;
    /**
     * Passed through to MusicListActivity as the "version" extra and not otherwise read here.
     */
    private String version;

    public DalneTroClassGridAdapter(Context context, ArrayList<DalneTroClass> dalneTroClasses, String version) {
        this.context = context;
        this.dalneTroClasses = dalneTroClasses;
        this.version = version;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_title.setText(dalneTroClasses.get(position).getKey());

        Glide.with(context).load(dalneTroClasses.get(position).getIcon()).transform(new GlideRoundTransform(context, 5)).into(viewHolder.iv_image);

        // The position is stored on the item view so the click handler below can find the entry
        // that was bound last. A recycled view gets its tag overwritten on each bind.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // Reads back the tag set during binding, so every extra below comes from the entry
                // at that position in the list at the moment of the tap.
                int index = (int) v.getTag();
                Intent intent = new Intent(context, MusicListActivity.class);
                intent.putExtra("title", dalneTroClasses.get(index).getKey());
                intent.putExtra("cid", dalneTroClasses.get(index).getCid());
                intent.putExtra("category", dalneTroClasses.get(index).getValue());
                intent.putExtra("version", version);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dalnetro_class_grid, parent, false));
    }

    @Override
    public int getItemCount() {
        // dalneTroClasses must be non-null; there is no null guard.
        return dalneTroClasses.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
