/*
 * Shows a vertical list of category sections. Each section is a titled row that holds a nested
 * grid of category tiles, and an optional description row can sit on top. getItemViewType decides
 * whether each row is the description, a two-column grid or a three-column grid. When a
 * description is present, onBindViewHolder shifts positions down by one so rows line up with
 * titles and types. Each grid row copies its categories into its own list and feeds a GridAdapter,
 * whose tiles open one of two activities depending on the type field.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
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
import com.dalnetro.skradio.activity.home.DalneTroClassActivity;
import com.dalnetro.skradio.bean.Type;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

public class HomeTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the description row. The grid types 1 and 2 are local constants in
     * getItemViewType and plain literals in both switches, so all three places must stay in step.
     */
    private final int DESC = 0;
    private Context context;
    /**
     * One inner list of categories per section, indexed in parallel with titles.
     */
    private ArrayList<ArrayList<Type>> types;
    private ArrayList<String> titles;
    /**
     * Controls layout and click target. Types 5 and 2 give one section two columns, and type 0
     * sends tile clicks to DalneTroClassActivity.
     */
    private int type;

    /**
     * A non-blank desc adds a description row at position 0 and moves every section down by one.
     */
    private String desc;

    public HomeTypeListAdapter(Context context, ArrayList<ArrayList<Type>> types, ArrayList<String> titles, int type, String desc) {
        this.context = context;
        this.types = types;
        this.titles = titles;
        this.type = type;
        this.desc = desc;
    }

    @Override
    public int getItemViewType(int position) {
        final int ITEM_2 = 1;
        final int ITEM_3 = 2;
        int viewType = -1;
        // Example with desc present: type 5 makes row 1 (the first section) two-column, type 2
        // makes row 3 (the third section) two-column, and all other sections are three-column.
        // Without desc, the same sections are rows 0 and 2.
        if (StringUtils.isNotBlank(desc)) {
            if (position == 0)
                viewType = DESC;
            else if (type == 5 && position == 1 || type == 2 && position == 3) {
                viewType = ITEM_2;
            } else {
                viewType = ITEM_3;
            }
        } else {
            if (type == 5 && position == 0 || type == 2 && position == 2) {
                viewType = ITEM_2;
            } else {
                viewType = ITEM_3;
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case DESC:
                view = LayoutInflater.from(context).inflate(R.layout.item_type_desc, parent, false);
                holder = new DescViewHolder(view);
                break;
            // Both grid view types inflate the same layout; only the column count passed to the
            // holder differs.
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_type_grid, parent, false);
                holder = new Item2ViewHolder(view, 2);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_type_grid, parent, false);
                holder = new Item2ViewHolder(view, 3);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case DESC:
                DescViewHolder descViewHolder = (DescViewHolder) holder;
                descViewHolder.tv_desc.setText(desc);
                break;
            case 1:
            case 2:
                Item2ViewHolder item2ViewHolder = (Item2ViewHolder) holder;
                // When desc exists, subtracting 1 maps row 1 to section 0, because row 0 is the
                // description.
                item2ViewHolder.bind(
                        types.get(StringUtils.isNotBlank(desc) ? position - 1 : position),
                        titles.get(StringUtils.isNotBlank(desc) ? position - 1 : position),
                        getItemViewType(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One row per title, plus the description row. Titles alone set the count, so types must
        // have at least as many entries as titles.
        return titles.size() + (StringUtils.isNotBlank(desc) ? 1 : 0);
    }

    private class DescViewHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;

        DescViewHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    private class Item2ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv_grid;
        private TextView tv_title;
        private GridAdapter gridAdapter;
        private ArrayList<Type> types;

        /**
         * Column count and spacing are fixed when the holder is created. RecyclerView reuses
         * holders only within the same view type, so a holder never needs a different column
         * count.
         */
        public Item2ViewHolder(View itemView, int itemNum) {
            super(itemView);
            rv_grid = itemView.findViewById(R.id.rv_grid);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv_grid.setLayoutManager(new GridLayoutManager(context, itemNum));
            rv_grid.addItemDecoration(new GridSpacingItemDecoration(itemNum, DensityUtil.dp2px(context, 10), true));
        }

        /**
         * The holder keeps its own list, and the grid adapter is built on that list, so a rebind
         * only refills the list and notifies the adapter. ITEM is used only when the grid adapter
         * is first created.
         */
        public void bind(ArrayList<Type> types, String title, int ITEM) {
            tv_title.setText(title);
            if (this.types == null) {
                this.types = new ArrayList<>();
            }
            // a recycled holder must not keep the previous row's items
            this.types.clear();
            this.types.addAll(types);
            if (gridAdapter == null) {
                gridAdapter = new GridAdapter(this.types, ITEM);
                rv_grid.setAdapter(gridAdapter);
            } else {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    private class Item3ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_desc;

        public Item3ViewHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The owning holder's list, shared by reference and refilled on each bind.
         */
        private ArrayList<Type> types;
        private int viewType;

        public GridAdapter(ArrayList<Type> types, int viewType) {
            this.types = types;
            this.viewType = viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.item_type_image, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Glide.with(context).load(types.get(position).getCimage()).transform(new GlideRoundTransform(context, 5)).into(viewHolder.iv_image);
            viewHolder.tv_title.setText(types.get(position).getCtitle());
            // The position is stored on the view and read back at click time, so the listener
            // always uses the position from the latest bind.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // The tag holds the Integer boxed by setTag above, and the cast unboxes it.
                    int position = (int) v.getTag();
                    Intent intent;
                    // type 0 opens DalneTroClassActivity and any other type opens
                    // MusicListActivity; both get the same three extras.
                    if (type == 0) {
                        intent = new Intent(context, DalneTroClassActivity.class);
                    } else {
                        intent = new Intent(context, MusicListActivity.class);
                    }
                    intent.putExtra("version", types.get(position).getCversion());
                    intent.putExtra("title", types.get(position).getCtitle());
                    intent.putExtra("cid", types.get(position).getCid());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The grid size follows the holder's list, so it changes after each bind.
            return types.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_image;
            private TextView tv_title;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
