/*
 * Shows one short video's detail screen as a two-row list: row 0 binds the video's header details
 * and row 1 hosts a nested list of comments. Both rows read from one shared ShortVideo object,
 * which the setters and update methods change before asking for a rebind. Each bind of row 1
 * builds a fresh ShortVideoCommentAdapter into mAdapter from the stored comment list, so a full
 * rebind redraws the comments from that list. The comment count and single-comment edits go
 * through mAdapter, so they need row 1 to have been bound first.
 */
package com.evnora.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.data.result.ShortVideo;
import com.dalnetro.skradio.data.result.ShortVideoCommentList;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.widget.AlignTextView;

import java.util.ArrayList;

public class ShortVideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types 0 and 1 equal the two positions, which lets onBindViewHolder switch on position
     * with these same constants.
     */
    private final int HEADER_MSG_ITEM = 0;
    private final int COMMENT_LIST_ITEM = 1;
    /**
     * Holds the last type returned by getItemViewType and is only read back there.
     */
    private int currentType = HEADER_MSG_ITEM;
    private Context mContext;
    private ShortVideo shortVideo;
    /**
     * Replaced on every bind of row 1 and null until the first one, so the methods that use it
     * must wait for that bind.
     */
    private ShortVideoCommentAdapter mAdapter;

    public ShortVideoDetailAdapter(Context context) {
        mContext = context;
        shortVideo = new ShortVideo();
    }

    /**
     * A full rebind, so row 1 also rebuilds mAdapter from the stored comments.
     */
    public void setHeader(ShortVideoDetailInfo shortVideoDetailInfo) {
        shortVideo.getResult().setData(shortVideoDetailInfo);
        notifyDataSetChanged();
    }

    /**
     * Replaces the stored comment list; the rebind shows it in a new mAdapter, or shows the empty
     * layout when it has no comments.
     */
    public void setComment(ShortVideoCommentList shortVideoCommentList) {
        shortVideo.setCommentList(shortVideoCommentList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the stored list rather than to mAdapter, because the full rebind
     * that follows builds a new mAdapter from that list. The stored list's data must already
     * exist, as set by setComment.
     */
    public void addComment(ShortVideoCommentList shortVideoCommentList) {
        shortVideo.getCommentList().getData().addAll(shortVideoCommentList.getData());
        notifyDataSetChanged();
    }

    /**
     * Copies the number of rows now in mAdapter into the header's count and redraws only row 0, so
     * the comment list is not rebuilt. E.g. after one comment is added to a list of 4, the header
     * shows 5.
     */
    public void updateCommentCount() {
        shortVideo.getResult().getData().setCount(mAdapter.getItemCount());
        notifyItemChanged(0);
    }

    /**
     * Adds one to the like count (7 becomes 8) and sets follow to 1; the header bind then draws
     * the heart selected and disables it, so it cannot be pressed again.
     */
    public void updateLikeStatus() {
        shortVideo.getResult().getData().setLike_count(
                shortVideo.getResult().getData().getLike_count() + 1);
        shortVideo.getResult().getData().setFollow(1);
        notifyItemChanged(0);
    }

    /**
     * The comment is also kept at the top of the stored list, created first if missing, so a
     * later full rebind shows it where mAdapter puts it. When it is the only comment, the rebind
     * runs now, to swap the empty layout for the list. mAdapter still receives it either way.
     */
    public void addComment(VideoCommentInfo videoCommentInfo) {
        if (shortVideo.getCommentList().getData() == null) {
            shortVideo.getCommentList().setData(new ArrayList<>());
        }
        shortVideo.getCommentList().getData().add(0, videoCommentInfo);
        if (shortVideo.getCommentList().getData().size() == 1) {
            notifyDataSetChanged();
        }
        mAdapter.addComment(videoCommentInfo);
    }

    /**
     * The stored list drops the same row as mAdapter, which takes a position one past the end as
     * the last row.
     */
    public void deleteComment(int pos) {
        ArrayList<VideoCommentInfo> data = shortVideo.getCommentList().getData();
        // E.g. with 3 stored comments, pos 3 and pos 2 both remove index 2.
        data.remove(Math.min(pos, data.size() - 1));
        mAdapter.deleteComment(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than 0 or 1, and getItemViewType returns nothing else.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER_MSG_ITEM:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_short_video_detail_header, parent, false));
                break;
            case COMMENT_LIST_ITEM:
                holder = new CommentListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_short_video_detail_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (position) {
            case HEADER_MSG_ITEM:
                ((HeaderViewHolder) holder).bind(shortVideo.getResult().getData());
                break;
            case COMMENT_LIST_ITEM:
                ((CommentListViewHolder) holder).bind(shortVideo.getCommentList());
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows, header and comment list, whether or not there are comments; an empty
        // list shows its own layout inside row 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                currentType = HEADER_MSG_ITEM;
                break;
            case 1:
                currentType = COMMENT_LIST_ITEM;
                break;
        }
        return currentType;
    }

    private class CommentListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout emptyLayout;
        RecyclerView commentRec;

        CommentListViewHolder(View itemView) {
            super(itemView);
            commentRec = itemView.findViewById(R.id.rec_comment);
            emptyLayout = itemView.findViewById(R.id.rly_empty);
        }

        void bind(ShortVideoCommentList shortVideoCommentList) {
            // A new adapter per bind, filled with the stored comments as they are now; later
            // notifyDataSetChanged calls rely on this to redraw the comment list.
            mAdapter = new ShortVideoCommentAdapter(mContext);
            mAdapter.addAll(shortVideoCommentList.getData());
            commentRec.setLayoutManager(new LinearLayoutManager(mContext));
            commentRec.setAdapter(mAdapter);
            // Zero comments hides the list and shows the empty layout in its place.
            if (mAdapter.getItemCount() == 0) {
                commentRec.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                commentRec.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;
        TextView timeText;
        TextView watchCountText;
        TextView heartText;
        AlignTextView introText;
        TextView countCommentText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_head_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            watchCountText = itemView.findViewById(R.id.tv_watch_count);
            heartText = itemView.findViewById(R.id.tv_heart);
            introText = itemView.findViewById(R.id.tv_intro);
            countCommentText = itemView.findViewById(R.id.tv_comment_count);
        }

        void bind(ShortVideoDetailInfo shortVideoDetailInfo) {
            Glide.with(mContext).load(shortVideoDetailInfo.getHeadpic())
                    .transform(new GlideCircleTransform(mContext))
                    .into(iconImage);
            nameText.setText(shortVideoDetailInfo.getNickname());
            timeText.setText(shortVideoDetailInfo.getCreate_time());
            watchCountText.setText(mContext.getString(R.string.count_play_, shortVideoDetailInfo.getViewer_count()));
            // The counts are turned into strings by concatenation, so setText gets text rather
            // than a resource id.
            heartText.setText(shortVideoDetailInfo.getLike_count() + "");
            introText.setText(shortVideoDetailInfo.getTitle());
            countCommentText.setText(shortVideoDetailInfo.getCount() + "");
            // follow == 1, as set by updateLikeStatus, draws the heart selected and stops it
            // taking clicks.
            heartText.setSelected(shortVideoDetailInfo.getFollow() == 1);
            heartText.setEnabled(shortVideoDetailInfo.getFollow() != 1);

            // The like request is left to the hosting activity; the cast needs the Context given
            // to the constructor to be a ShortVideoDetailActivity.
            heartText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    ((ShortVideoDetailActivity) mContext).likeShortVideo();
                }
            });
        }
    }
}
