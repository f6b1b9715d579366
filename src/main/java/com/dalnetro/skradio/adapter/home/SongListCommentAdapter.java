/*
 * Lists comments on a paid song list and lets the user like comments or delete their own. Binding
 * fills in avatar, name, like count, time and text. Rows whose userid matches the logged-in user
 * get a tap handler that opens a delete confirmation, and rows not yet liked get a heart tap
 * handler. Both actions call the server through APIService and bind to the lifecycle of the
 * hosting ChargeSongListDetailActivity, so mContext must be that activity. On an ack of 1 the
 * comment is found again by id rather than by its old position, and the list and rows are updated
 * in place.
 */
package com.dalnetro.skradio.adapter.home;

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
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.LoginUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SongListCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Holds only the most recently opened dialog; the button handler dismisses whatever dialog
     * this field currently points at.
     */
    private CustomAlertDialog customAlertDialog;

    private ArrayList<ChargeSongListComment> chargeSongListComments;


    public SongListCommentAdapter(Context context, ArrayList<ChargeSongListComment> chargeSongListComments) {
        this.mContext = context;
        this.chargeSongListComments = chargeSongListComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_comment_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentListViewHolder viewHolder = (CommentListViewHolder) holder;
        ChargeSongListComment chargeSongListComment = chargeSongListComments.get(position);
        Glide.with(mContext)
                .load(chargeSongListComment.getPhotoname())
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.iconHeadImage);
        viewHolder.nameText.setText(chargeSongListComment.getCustomername());
        // Concatenating with "" turns the numeric count into text for setText.
        viewHolder.heartText.setText(chargeSongListComment.getLikecount() + "");
        viewHolder.timeText.setText(chargeSongListComment.getCreate_time());
        viewHolder.commentText.setText(chargeSongListComment.getContent());
        // Only the author's own comments become deletable: the comment's userid is compared with
        // the logged-in user's id.
        if (chargeSongListComment.getUserid().equals(UserManage.getUserManage().getUserId())) {
            viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    customAlertDialog = new CustomAlertDialog(mContext, "", mContext.getString(R.string.is_delete_comment), new NoDoubleClickListener() {
                        @Override
                        public void click(View v) {
                            // The dialog sends both buttons to this one listener, which tells them
                            // apart by view id; other ids do nothing.
                            switch (v.getId()) {
                                case R.id.btn_cancel:
                                    customAlertDialog.dismiss();
                                    break;
                                case R.id.btn_confirm:
                                    // The current adapter position is passed, but the index to
                                    // remove is recomputed from the comment id once the server
                                    // confirms.
                                    deleteComment(chargeSongListComment.getComment_id(), viewHolder.getAdapterPosition());
                                    customAlertDialog.dismiss();
                                    break;
                            }
                        }
                    });
                    customAlertDialog.show();
                    customAlertDialog.setBtnText(mContext.getString(R.string.delete), mContext.getString(R.string.cancel)).setColor(ContextCompat.getColor(mContext, R.color.main_font_color),
                            ContextCompat.getColor(mContext, R.color.main_font_color), ContextCompat.getColor(mContext, R.color.main_font_color));

                }
            });
        } else {
            // recycled views must not keep the delete listener of another comment
            viewHolder.itemView.setOnClickListener(null);
        }
        // A vote of 1 means the user has already liked the comment, so the heart is shown selected
        // and disabled to block a second like. Otherwise the heart is re-enabled and given a new
        // listener, because a recycled view may come from a liked row.
        if (chargeSongListComment.getVote() == 1) {
            viewHolder.heartText.setSelected(true);
            viewHolder.heartText.setEnabled(false);
        } else {
            viewHolder.heartText.setSelected(false);
            viewHolder.heartText.setEnabled(true);
            viewHolder.heartText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // The like count captured at bind time is passed along so that the success
                    // handler can show count plus one; for example, 4 becomes 5.
                    likeComment(chargeSongListComment.getComment_id(), viewHolder.getAdapterPosition(), chargeSongListComment.getLikecount());
                }
            });
        }


    }

    private class CommentListViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconHeadImage;
        private TextView nameText;
        private TextView heartText;
        private TextView timeText;
        private TextView commentText;

        public CommentListViewHolder(View itemView) {
            super(itemView);
            iconHeadImage = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            heartText = (TextView) itemView.findViewById(R.id.tv_heart);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }

    /**
     * Sends the like for the current user. An ack of 1 marks the comment as voted and raises its
     * count; any other ack changes nothing.
     */
    private void likeComment(String comment_id, int pos, int likeCount) {
        APIService.getInstance().apis.chargeSongListCommentLike(LoginUtil.getUserId(), comment_id)
                .compose(RxSchedulers.compose())
                .compose(((ChargeSongListDetailActivity) mContext).bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull AckResult result) {
                        if (result.getAck() == 1) {
                            // The comment is looked up by id because rows may have been added or
                            // removed while the request was in flight. A negative index means it
                            // is gone, and then only the analytics event is sent.
                            int current = indexOfComment(comment_id);
                            if (current >= 0) {
                                chargeSongListComments.get(current).setVote(1);
                                chargeSongListComments.get(current).setLikecount(likeCount + 1);
                                notifyItemChanged(current);
                            }

                            // An analytics event is recorded through MobclickAgent under
                            // video_detail with value 1, only after a successful like.
                            HashMap<String, String> eventMap1 = new HashMap<>();
                            eventMap1.put("点赞评论", "点赞评论");
                            MobclickAgent.onEventValue(mContext, "video_detail", eventMap1, 1);
                        }
                    }
                });


    }

    /**
     * Asks the server to delete the comment; the local row is removed only when ack is 1 and the
     * id is still in the list.
     */
    public void deleteComment(String commentId, int pos) {
        APIService.getInstance().apis.chargeSongListCommentDelete(LoginUtil.getUserId(), commentId)
                .compose(RxSchedulers.compose())
                .compose(((ChargeSongListDetailActivity) mContext).bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull AckResult result) {
                        if (result.getAck() == 1) {
                            int current = indexOfComment(commentId);
                            if (current >= 0) {
                                // Qualified so that it reaches the adapter's index-based overload,
                                // which removes the row and notifies the RecyclerView.
                                SongListCommentAdapter.this.deleteComment(current);
                            }
                        }
                    }
                });
    }

    /**
     * Delegates the id search to ChargeSongListComment.indexOf; callers treat a negative result as
     * not found.
     */
    private int indexOfComment(String commentId) {
        return ChargeSongListComment.indexOf(chargeSongListComments, commentId);
    }

    /**
     * New comments go to the top. When the list was empty, the whole data set is refreshed instead
     * of sending a single insert notification.
     */
    public void addComment(ChargeSongListComment chargeSongListComment) {
        if (chargeSongListComments.size() == 0) {
            chargeSongListComments.add(0, chargeSongListComment);
            notifyDataSetChanged();
        } else {
            chargeSongListComments.add(0, chargeSongListComment);
            notifyItemInserted(0);
        }

    }

    /**
     * Does nothing on a null or empty list. A pos equal to size is treated as the last item: with
     * 3 comments, pos 3 removes index 2. Any other pos is removed as given.
     */
    public void deleteComment(int pos) {
        if (chargeSongListComments != null && chargeSongListComments.size() > 0) {
            if (pos == chargeSongListComments.size()) {
                chargeSongListComments.remove(pos - 1);
                notifyItemRemoved(pos - 1);
            } else {
                chargeSongListComments.remove(pos);
                notifyItemRemoved(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        return chargeSongListComments.size();
    }


}
