/*
 * Shows a ranked list of short videos for an activity, using two row layouts chosen by position.
 * The first three rows use a larger layout that also shows a comment count; later rows use a
 * compact one. Both holder types load the cover and the author avatar cropped to a circle, show
 * the nickname and like count, and mark the like count selected when follow is 1. On tap they open
 * ShortVideoDetailActivity by file_id and log a video_activity analytics event. Rank badges are
 * picked by position, so the order of mData is the ranking shown.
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
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.skradio.widget.SpaceItemDecoration;
import com.evnora.detail.ShortVideoDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int FIRST_ITEM = 0;
    private int SECOND_ITEM = 1;

    private List<ShortVideoDetailInfo> mData;
    private Context mContext;
    private SpaceItemDecoration itemDecoration;

    public SquareActivityListAdapter(Context context) {
        mData = new ArrayList<>();
        mContext = context;
        itemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(mContext, 5));
    }

    /**
     * Does not notify the view, so callers must follow it with a notify call or with addMore or
     * refresh.
     */
    public void clear() {
        mData.clear();
    }

    public void addMore(List<ShortVideoDetailInfo> list) {
        if (list != null) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null list leaves the current rows in place; an empty list clears them.
     */
    public void refresh(List<ShortVideoDetailInfo> list) {
        if (list != null) {
            clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type yields null, but getItemViewType only returns these two codes.
        if (viewType == FIRST_ITEM) {
            return new FirstViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_popular_list_item1, parent, false));
        } else if (viewType == SECOND_ITEM) {
            return new SecondViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_popular_list_item2, null, false));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type. Both holders receive the adapter
        // position so they can choose a rank badge.
        if (holder instanceof FirstViewHolder) {
            FirstViewHolder h1 = (FirstViewHolder) holder;
            h1.bind(mData.get(position), position);
        } else if (holder instanceof SecondViewHolder) {
            SecondViewHolder h2 = (SecondViewHolder) holder;
            h2.bind(mData.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to FIRST_ITEM, and positions from 3 onward map to SECOND_ITEM.
        // For example, position 2 gets the large layout and position 3 the compact one.
        return position > 2 ? SECOND_ITEM : FIRST_ITEM;
    }

    @Override
    public int getItemCount() {
        // Yields the list size, so an empty list gives 0 rows.
        return mData.size() == 0 ? 0 : mData.size();
    }

    class FirstViewHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;
        private TextView titleText;
        private ImageView userIconImage;
        private TextView userNameText;
        private TextView likeCountText;
        private TextView commentCount;
        private ImageView rankTagImage;

        public FirstViewHolder(View itemView) {
            super(itemView);

            previewImage = itemView.findViewById(R.id.img_video_preview);
            titleText = itemView.findViewById(R.id.tv_title);
            userIconImage = itemView.findViewById(R.id.img_user_icon);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            rankTagImage = itemView.findViewById(R.id.img_rank_tag);
        }

        /**
         * Only positions 0 to 2 reach this holder, so each case of the switch sets a badge and no
         * default branch is reached.
         */
        public void bind(ShortVideoDetailInfo info, int pos) {
            switch (pos) {
                case 0:
                    Glide.with(mContext).load(R.drawable.activity_video_rank_first).into(rankTagImage);
                    break;
                case 1:
                    Glide.with(mContext).load(R.drawable.activity_video_rank_second).into(rankTagImage);
                    break;
                case 2:
                    Glide.with(mContext).load(R.drawable.activity_video_rank_third).into(rankTagImage);
                    break;
            }

            Glide.with(mContext).load(info.getFrontcover()).centerCrop().into(previewImage);
            titleText.setText(info.getTitle());
            Glide.with(mContext).load(info.getHeadpic()).transform(new GlideCircleTransform(mContext)).into(userIconImage);
            userNameText.setText(info.getNickname());
            // Appending an empty string turns the count into text; an int passed straight to
            // setText would be read as a string resource id.
            likeCountText.setText(info.getLike_count() + "");
            commentCount.setText(info.getCount() + "");
            // A new listener is set on each bind so that a recycled row opens the video it now
            // shows; info is the item captured in this bind.
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    intent.putExtra("file_id", info.getFile_id());
                    mContext.startActivity(intent);
                    {
                        HashMap<String, String> eventMap1 = new HashMap<String, String>();
                        eventMap1.put("跳转短视频", "跳转短视频");
                        MobclickAgent.onEventValue(mContext, "video_activity", eventMap1, 1);
                    }
                }
            });

            // Selection is set from follow on every bind, so a recycled row does not keep the
            // previous video's state.
            likeCountText.setSelected(info.getFollow() == 1);
        }
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;
        private TextView titleText;
        private ImageView userIconImage;
        private TextView userNameText;
        private TextView likeCountText;
        private ImageView rankTagImage;

        public SecondViewHolder(View itemView) {
            super(itemView);

            previewImage = itemView.findViewById(R.id.img_video_preview);
            titleText = itemView.findViewById(R.id.tv_title);
            userIconImage = itemView.findViewById(R.id.img_user_icon);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
            rankTagImage = itemView.findViewById(R.id.img_rank_tag);
        }

        /**
         * Positions 3 and up land here; the rest of the bind matches FirstViewHolder except that
         * no comment count is shown.
         */
        public void bind(ShortVideoDetailInfo info, int pos) {
            // Only positions 3 and 4 get a badge here. The switch clears the badge for positions
            // after 4.
            switch (pos) {
                case 3:
                    Glide.with(mContext).load(R.drawable.activity_video_rank_forth).into(rankTagImage);
                    break;
                case 4:
                    Glide.with(mContext).load(R.drawable.activity_video_rank_fifth).into(rankTagImage);
                    break;
                default:
                    Glide.with(mContext).load((String) null).into(rankTagImage);
                    break;
            }

            Glide.with(mContext).load(info.getFrontcover()).centerCrop().into(previewImage);
            titleText.setText(info.getTitle());
            Glide.with(mContext).load(info.getHeadpic()).transform(new GlideCircleTransform(mContext)).into(userIconImage);
            userNameText.setText(info.getNickname());
            likeCountText.setText(info.getLike_count() + "");
            itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    intent.putExtra("file_id", info.getFile_id());
                    mContext.startActivity(intent);
                    {
                        HashMap<String, String> eventMap1 = new HashMap<String, String>();
                        eventMap1.put("跳转短视频", "跳转短视频");
                        MobclickAgent.onEventValue(mContext, "video_activity", eventMap1, 1);
                    }
                }
            });

            likeCountText.setSelected(info.getFollow() == 1);
        }
    }
}
