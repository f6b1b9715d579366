/*
 * Builds the parent classroom page as exactly three rows: a banner image, a vertical list of paid
 * column courses and a two-column grid of videos. Each row's view type is its position, so the
 * same constants pick both the holder and the data to bind. refresh either swaps in a whole new
 * ParentClassroomResult or appends another page of videos to the current one. The last isRefresh
 * value is kept and passed to the grid's inner adapter when that row is bound.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.result.ParentClassroomResult;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.widget.GridSpacingItemDecoration;
import com.dalnetro.skradio.widget.ListDivider;

import java.util.List;

public class ParentClassroomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These constants are both the view types and the fixed positions of the three rows.
     */
    private static final int BANNER = 0;
    private static final int MASTER_COLUMN = 1;
    private static final int WONDERFUL_VIDEO = 2;

    private Context mContext;
    private ParentClassroomResult parentClassroomResult;
    /**
     * Mode of the last refresh, passed to the inner video adapter on its next bind; it starts as
     * true, for a full load.
     */
    private boolean isRefresh=true;

    public ParentClassroomAdapter(Context mContext, ParentClassroomResult parentClassroomResult) {
        this.mContext = mContext;
        this.parentClassroomResult = parentClassroomResult;
    }

    /**
     * In append mode the new videos are added to the current result's video list, so a result must
     * already be set. Both paths rebind all three rows.
     */
    public void refresh(ParentClassroomResult parentClassroomResult,boolean isRefresh) {
        this.isRefresh = isRefresh;
        if(isRefresh){
            this.parentClassroomResult = parentClassroomResult;
            notifyDataSetChanged();
        }else{
            this.parentClassroomResult.getTeachChild_Video().addAll(parentClassroomResult.getTeachChild_Video());
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BANNER:
                // The banner is built in code: full width, 150dp high converted to pixels, with
                // the image stretched to fill it.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 150)));
                holder = new BannerHolder(imageView);
                break;
            case MASTER_COLUMN:
                holder = new MasterColumnHolder(LayoutInflater.from(mContext).inflate(R.layout.item_master_column, parent, false));
                break;
            case WONDERFUL_VIDEO:
                holder = new WonderfulHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wonderful_video, parent, false));
                break;
        }
        // The holder is null for any other type, but getItemViewType only returns 0 to 2.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on position works because position and view type are the same here.
        switch (position) {
            case BANNER:
                BannerHolder bannerHolder = (BannerHolder) holder;
                Glide.with(mContext).load(parentClassroomResult.getBanner().getFrontcover()).into((ImageView) bannerHolder.itemView);
                bannerHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // The banner opens the course detail only when it has a non-blank id.
                        if(StringUtils.isNotBlank(parentClassroomResult.getBanner().getId())){
                            Intent intent = new Intent(mContext, CourseDetailActivity.class);
                            intent.putExtra("course_detail_id", parentClassroomResult.getBanner().getId());
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;
            case MASTER_COLUMN:
                MasterColumnHolder masterColumnHolder = (MasterColumnHolder) holder;
                masterColumnHolder.bind(parentClassroomResult.getPay_video());
                break;
            case WONDERFUL_VIDEO:
                WonderfulHolder wonderfulHolder = (WonderfulHolder) holder;
                wonderfulHolder.bind(parentClassroomResult.getTeachChild_Video(),isRefresh);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed whatever the data holds, so parentClassroomResult must be
        // non-null before the first bind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    private class WonderfulHolder extends RecyclerView.ViewHolder {

        private View ll_title_bar;
        private RecyclerView rv_list;
        private WonderfulVideoItemAdapter wonderfulVideoItemAdapter;

        public WonderfulHolder(View itemView) {
            super(itemView);
            rv_list = itemView.findViewById(R.id.rv_list);
            ll_title_bar = itemView.findViewById(R.id.ll_title_bar);
        }

        /**
         * On the first bind the grid is set up with 2 columns and 10dp spacing, and the decoration
         * is added only then, so rebinding never stacks spacing. Later binds pass the list and the
         * refresh mode to the existing adapter's refresh.
         */
        public void bind(List<ParentClassroomResult.WonderfulVideoBean> wonderfulVideoBeans,boolean isRefresh) {
            if (wonderfulVideoItemAdapter == null) {
                rv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
                rv_list.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(mContext, 10), false));
                wonderfulVideoItemAdapter = new WonderfulVideoItemAdapter(mContext, wonderfulVideoBeans);
                rv_list.setAdapter(wonderfulVideoItemAdapter);
            } else {
                wonderfulVideoItemAdapter.refresh(wonderfulVideoBeans,isRefresh);
            }
        }
    }

    private class MasterColumnHolder extends RecyclerView.ViewHolder {

        private View ll_title_bar;
        private RecyclerView rv_list;
        private MasterColumnItemAdapter masterColumnItemAdapter;

        public MasterColumnHolder(View itemView) {
            super(itemView);
            rv_list = itemView.findViewById(R.id.rv_list);
            ll_title_bar = itemView.findViewById(R.id.ll_title_bar);
        }

        /**
         * The inner list is set up on the first bind only. Later binds give it a new adapter over
         * the list passed in.
         */
        public void bind(List<ParentClassroomResult.MasterColumnBean> masterColumnBeans) {
            // The layout manager and divider are set only here, since adding the decoration on
            // each bind would stack dividers.
            if (masterColumnItemAdapter == null) {
                rv_list.setLayoutManager(new LinearLayoutManager(mContext));
                rv_list.addItemDecoration(new ListDivider(mContext, ListDivider.VERTICAL_LIST));
                masterColumnItemAdapter = new MasterColumnItemAdapter(mContext, masterColumnBeans);
                rv_list.setAdapter(masterColumnItemAdapter);
            } else {
                masterColumnItemAdapter = new MasterColumnItemAdapter(mContext, masterColumnBeans);
                rv_list.setAdapter(masterColumnItemAdapter);
            }
        }
    }

    private class BannerHolder extends RecyclerView.ViewHolder {

        /**
         * Has no fields; binding casts itemView to the ImageView built in onCreateViewHolder.
         */
        public BannerHolder(View itemView) {
            super(itemView);
        }
    }
}
