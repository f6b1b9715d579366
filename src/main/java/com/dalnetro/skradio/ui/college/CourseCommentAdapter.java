/*
 * Shows a course's comments in a RecyclerView, with a single "no comments" row when the list is
 * empty. The adapter owns one list that refresh, addComment and both deleteComment methods edit,
 * each followed by a matching notify call. When the list crosses between empty and non-empty,
 * everything is redrawn, because the placeholder and a real comment share position 0. Liking and
 * deleting ask the server first and change the local list only after the server acknowledges. The
 * context must be a CourseDetailActivity, since both requests bind to its lifecycle.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 课程评论列表适配器
 */

public class CourseCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to CourseDetailActivity in likeComment and deleteComment, so any other Context fails
     * there with ClassCastException.
     */
    private Context mContext;
    private CustomAlertDialog customAlertDialog;
    /**
     * The adapter's own list. The constructor and refresh add the caller's elements to it, so
     * later additions or removals in the caller's list have no effect here.
     */
    private ArrayList<ChargeSongListComment> chargeSongListComments = new ArrayList<>();

    /**
     * A null list leaves the adapter empty, which still shows the placeholder row.
     */
    public CourseCommentAdapter(Context context, ArrayList<ChargeSongListComment> chargeSongListComments) {
        mContext = context;
        if (chargeSongListComments != null) {
            this.chargeSongListComments.addAll(chargeSongListComments);
        }
    }

    /**
     * True replaces the contents, false appends them. A null argument adds nothing, so
     * refresh(null, true) just empties the list.
     */
    public void refresh(ArrayList<ChargeSongListComment> chargeSongListComments, boolean isRefresh) {
        if (isRefresh) {
            this.chargeSongListComments.clear();
        }
        if (chargeSongListComments != null) {
            this.chargeSongListComments.addAll(chargeSongListComments);
        }
        notifyDataSetChanged();
    }

    /**
     * The type depends only on whether the list is empty, not on position: 0 for the placeholder,
     * 1 for any real comment.
     */
    @Override
    public int getItemViewType(int position) {
        return chargeSongListComments.size() == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ?
                new CommentListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_not_comment, parent, false))
                : new CommentListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_comment_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows need no binding.
        if (getItemViewType(position) != 0) {
            final CommentListViewHolder viewHolder = (CommentListViewHolder) holder;
            final ChargeSongListComment chargeSongListComment = chargeSongListComments.get(position);
            Glide.with(mContext).load(chargeSongListComment.getPhotoname()).transform(new GlideCircleTransform(mContext)).into(viewHolder.iconHeadImage);
            viewHolder.nameText.setText(chargeSongListComment.getCustomername());
            viewHolder.heartText.setText("" + chargeSongListComment.getLikecount());
            viewHolder.timeText.setText(chargeSongListComment.getCreate_time());
            viewHolder.commentText.setText(chargeSongListComment.getContent());
            // A comment this user already liked shows a selected, disabled heart. Otherwise the
            // heart is enabled again, because a recycled holder may have been disabled for an
            // earlier comment.
            if (chargeSongListComment.getVote() == 1) {
                viewHolder.heartText.setSelected(true);
                viewHolder.heartText.setEnabled(false);
            } else {
                viewHolder.heartText.setSelected(false);
                viewHolder.heartText.setEnabled(true);
                viewHolder.heartText.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // getAdapterPosition is read at tap time, since the bound position may be
                        // stale after inserts or removals.
                        likeComment(chargeSongListComment.getComment_id(), viewHolder.getAdapterPosition(), chargeSongListComment.getLikecount());
                    }
                });
            }
        }
    }


    //点赞该评论
    private void likeComment(final String comment_id, final int pos, final int likecount) {
        // likecount is the count captured when the row was bound. On success the stored count
        // becomes likecount + 1 instead of being fetched again, e.g. a bound count of 4 becomes 5.
        APIService.getInstance().apis.coursePlayCommentLike(UserManage.getUserManage().getUserId(), comment_id)
                .compose(RxSchedulers.compose())
                .compose(((CourseDetailActivity) mContext).<AckResult>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@NonNull AckResult result) {
                        if (result.getAck() == 1) {
                            // The comment is found by id rather than by position, because rows may
                            // shift while the request is in flight.
                            int i = ChargeSongListComment.indexOf(chargeSongListComments, comment_id);
                            if (i >= 0) {
                                chargeSongListComments.get(i).setVote(1);
                                chargeSongListComments.get(i).setLikecount(likecount + 1);
                                notifyItemChanged(i);
                            }
                        }
                    }
                });
    }

    /**
     * Once the server acknowledges, the local item at pos is removed. pos is not checked against
     * commentId.
     */
    public void deleteComment(String commentId, final int pos) {
        APIService.getInstance().apis.courseCommentDelete(UserManage.getUserManage().getUserId(), commentId)
                .compose(RxSchedulers.compose())
                .compose(((CourseDetailActivity) mContext).<AckResult>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@NonNull AckResult result) {
                        if (result.getAck() == 1) {
                            deleteComment(pos);
                        }
                    }
                });
    }

    public void addComment(ChargeSongListComment chargeSongListComment) {
        // Going from empty to one comment keeps the item count at 1 but turns the row from
        // placeholder into comment. notifyItemInserted cannot express that, so the whole list is
        // redrawn.
        if (chargeSongListComments.size() == 0) {
            chargeSongListComments.add(0, chargeSongListComment);
            notifyDataSetChanged();
        } else {
            chargeSongListComments.add(0, chargeSongListComment);
            notifyItemInserted(0);
        }
    }

    public void deleteComment(int pos) {
        // With an empty list nothing happens, so the placeholder row is never removed.
        if (chargeSongListComments == null || chargeSongListComments.size() <= 0) return;
        // A pos equal to the size is treated as the last item: with 3 comments, pos 3 removes
        // index 2.
        if (pos == chargeSongListComments.size()) {
            chargeSongListComments.remove(pos - 1);
            // Removing the last comment brings the placeholder back at position 0, so a full
            // redraw is used.
            if (chargeSongListComments.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(pos - 1);
            }
        } else {
            chargeSongListComments.remove(pos);
            if (chargeSongListComments.size() == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(pos);
            }
        }
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one item, the placeholder row.
        return chargeSongListComments.size() == 0 ? 1 : chargeSongListComments.size();
    }


    /**
     * Holds the avatar, name, time, comment and like-count views found by id in the inflated row.
     */
    private class CommentListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconHeadImage;
        private TextView nameText, timeText, commentText, heartText;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            iconHeadImage = itemView.findViewById(R.id.iv_head_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            heartText = itemView.findViewById(R.id.tv_heart);
            timeText = itemView.findViewById(R.id.tv_time);
            commentText = itemView.findViewById(R.id.tv_comment);
        }
    }
}
