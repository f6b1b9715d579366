/*
 * Shows the comments for a course video as a RecyclerView, with one placeholder row when there are
 * no comments. The list is filled by refresh, and addComment puts a new comment at the top. On a
 * row written by the current user, a tap opens a confirm dialog that deletes the comment on the
 * server and then removes it locally. Tapping the heart on a comment not yet liked sends a like
 * request and then updates the vote and count in place. Both requests cast mContext to
 * CoursePlayActivity to bind to its lifecycle, so the adapter must be created with that activity.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class CoursePlayCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Backing list for all rows; it is never null, and when it is empty the adapter shows the
     * placeholder instead.
     */
    private ArrayList<ChargeSongListComment> chargeSongListComments = new ArrayList<>();
    /**
     * Holds the open confirm dialog so its button callback can dismiss it; opening another dialog
     * replaces this reference.
     */
    private CustomAlertDialog customAlertDialog;

    public CoursePlayCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With isRefresh true the list is replaced, and with false the new page is appended. A null
     * list then adds nothing, so a null refresh just empties the list. Each call rebinds every
     * row.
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

    @Override
    public int getItemViewType(int position) {
        // The type depends on whether the list is empty, not on position: 0 is the placeholder and
        // 1 is a real comment.
        return this.chargeSongListComments.size() == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types use CommentListViewHolder; the placeholder holder's fields are never read,
        // because onBindViewHolder skips type 0.
        return viewType == 0 ? new CommentListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_not_comment, parent, false)) : new CommentListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_comment_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != 0) {
            final CommentListViewHolder viewHolder = (CommentListViewHolder) holder;
            final ChargeSongListComment chargeSongListComment = chargeSongListComments.get(position);
            Glide.with(mContext).load(chargeSongListComment.getPhotoname()).transform(new GlideCircleTransform(mContext)).into(viewHolder.iconHeadImage);
            viewHolder.nameText.setText(chargeSongListComment.getCustomername());
            // The count is turned into a String, since setText with an int would be taken as a
            // string resource id.
            viewHolder.heartText.setText(chargeSongListComment.getLikecount() + "");
            viewHolder.timeText.setText(chargeSongListComment.getCreate_time());
            viewHolder.commentText.setText(chargeSongListComment.getContent());
            //评论是否本人,是则显示删除
            if (chargeSongListComment.getUserid().equals(UserManage.getUserManage().getUserId())) {
                viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // The position is read from the holder when the user confirms, not at bind
                        // time, so rows added or removed since the bind are taken into account.
                        customAlertDialog = new CustomAlertDialog(mContext, "", mContext.getString(R.string.is_delete_comment), new NoDoubleClickListener() {
                            @Override
                            public void click(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_cancel:
                                        customAlertDialog.dismiss();
                                        break;
                                    case R.id.btn_confirm:
                                        deleteComment(chargeSongListComment.getComment_id(), viewHolder.getAdapterPosition());
                                        customAlertDialog.dismiss();
                                        break;
                                }

                            }
                        });
                        customAlertDialog.show();
                        customAlertDialog.setBtnText(mContext.getString(R.string.delete), mContext.getString(R.string.cancel))
                                .setColor(
                                        ContextCompat.getColor(mContext, R.color.main_font_color),
                                        ContextCompat.getColor(mContext, R.color.main_font_color),
                                        ContextCompat.getColor(mContext, R.color.main_font_color));
                    }
                });
            } else {
                // Holders are recycled, so the listener is cleared here; otherwise a row reused
                // from the user's own comment would still offer delete.
                viewHolder.itemView.setOnClickListener(null);
            }

            // A vote of 1 means the user has already liked it: the heart shows as selected and is
            // disabled, so no second like request can be sent.
            if (chargeSongListComment.getVote() == 1) {
                viewHolder.heartText.setSelected(true);
                viewHolder.heartText.setEnabled(false);
            } else {
                viewHolder.heartText.setSelected(false);
                viewHolder.heartText.setEnabled(true);
                viewHolder.heartText.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // The like count captured at bind time is passed on; after success the new
                        // count is that value plus one.
                        likeComment(chargeSongListComment.getComment_id(), viewHolder.getAdapterPosition(), chargeSongListComment.getLikecount());
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.chargeSongListComments.size() == 0 ? 1 : this.chargeSongListComments.size();
    }

    private class CommentListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconHeadImage;
        private TextView nameText, heartText, timeText, commentText;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            iconHeadImage = itemView.findViewById(R.id.iv_head_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            heartText = itemView.findViewById(R.id.tv_heart);
            timeText = itemView.findViewById(R.id.tv_time);
            commentText = itemView.findViewById(R.id.tv_comment);
        }
    }

    /**
     * Sends the like for the current user. When the ack is 1, the comment is found again by id
     * rather than by pos, because the list may have changed in the meantime. Its vote becomes 1
     * and its count becomes likecount + 1 (for example 4 becomes 5), and only that row is redrawn.
     * Any other ack, or an id no longer in the list, changes nothing.
     */
    private void likeComment(final String comment_id, final int pos, final int likecount) {
        APIService.getInstance().apis
                .coursePlayCommentLike(UserManage.getUserManage().getUserId(), comment_id)
                .compose(RxSchedulers.<AckResult>compose())
                .compose(((CoursePlayActivity) mContext).<AckResult>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@NonNull AckResult ackResult) {
                        if (ackResult.getAck() == 1) {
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
     * Deletes on the server first; the local row is removed only when the ack is 1 and the id is
     * still in the list, through deleteComment(int) with the index it looked up.
     */
    public void deleteComment(final String comment_id, final int pos) {
        APIService.getInstance().apis
                .coursePlayCommentDelete(UserManage.getUserManage().getUserId(), comment_id)
                .compose(RxSchedulers.<AckResult>compose())
                .compose(((CoursePlayActivity) mContext).<AckResult>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@NonNull AckResult ackResult) {
                        if (ackResult.getAck() == 1) {
                            int i = ChargeSongListComment.indexOf(chargeSongListComments, comment_id);
                            if (i >= 0) {
                                deleteComment(i);
                            }
                        }
                    }
                });
    }



    /**
     * Prepends a comment. If the list was empty, the single placeholder row turns into a comment
     * row of another type, so the whole list is rebound; otherwise an insert at 0 is enough.
     */
    public void addComment(ChargeSongListComment comment){
        if(chargeSongListComments.size()==0){
            this.chargeSongListComments.add(0,comment);
            notifyDataSetChanged();
        }else{
            this.chargeSongListComments.add(0,comment);
            notifyItemInserted(0);
        }
    }

    /**
     * Removing the only comment clears the list and rebinds everything so the placeholder comes
     * back; the item count stays 1 but its type changes. A pos equal to the size is treated as the
     * last index: with 3 items, pos 3 removes index 2. Any other pos is removed as given. An empty
     * list is left alone.
     */
    public void deleteComment(int pos) {
        if (this.chargeSongListComments != null && chargeSongListComments.size() > 0) {
            if (this.chargeSongListComments.size() == 1 && (pos == 0 || pos == 1)) {
                this.chargeSongListComments.clear();
                notifyDataSetChanged();
            } else if (pos == this.chargeSongListComments.size()) {
                this.chargeSongListComments.remove(pos - 1);
                notifyItemRemoved(pos - 1);
            } else {
                this.chargeSongListComments.remove(pos);
                notifyItemRemoved(pos);
            }
        }
    }
}
