/*
 * Shows a list of music comments in a RecyclerView, or a single placeholder row when the list is
 * empty. getItemCount, getItemViewType, onBindViewHolder and the ViewHolder constructor all check
 * the shared list's size. An empty list yields one row of type 0, inflated from the no-comment
 * layout, with no views looked up. For a filled list, each row shows the avatar, text, time, like
 * count and name. Tapping the like count sends a request bound to the hosting activity's
 * lifecycle. When the reply has an ack of 1, the comment's count and voted flag are updated in the
 * same list and that row is rebound.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.bean.MusicComment;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 音乐评论
 */
public class MusicCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating and image loading, and, cast to BaseActivity, for binding the like
     * request to the activity's lifecycle.
     */
    private Context context;
    /**
     * Held by reference, so the caller's list is what is read, and its items are changed after a
     * successful like.
     */
    private List<MusicComment> musicComments;

    public MusicCommentAdapter(Context context, List<MusicComment> musicComments) {
        this.context = context;
        this.musicComments = musicComments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 occurs only when the list is empty, so the placeholder layout is used for that
        // one row.
        return viewType == 0 ? new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_not_comment, parent, false)) :
                new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_comment_list, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type: the single placeholder row is 0 when the list is empty,
        // and all rows are 1 otherwise.
        return musicComments.size() == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no views to bind, because its ViewHolder left them null, so
        // nothing happens for an empty list.
        if (musicComments.size() != 0) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            MusicComment musicComment = musicComments.get(position);

            // A blank photo name falls back to the app logo, and both branches crop the image to a
            // circle.
            if (StringUtils.isBlank(musicComment.getPhotoname())) {
                Glide.with(context).load(R.mipmap.logo).transform(new GlideCircleTransform(context)).into(viewHolder.iv_head_icon);
            } else {
                Glide.with(context).load(musicComment.getPhotoname()).transform(new GlideCircleTransform(context)).into(viewHolder.iv_head_icon);
            }
            // Newlines are stripped so the comment shows as a single run of text.
            viewHolder.tv_comment.setText(musicComment.getContent().replace("\n",""));
            viewHolder.tv_time.setText(musicComment.getCreate_time());
            // The int count is concatenated into a String, because passing an int to setText would
            // be read as a string resource id.
            viewHolder.tv_heart.setText(musicComment.getUpvote() + "");
            viewHolder.tv_name.setText(musicComment.getCustomername());
            // Selected marks the voted state; an already voted row (1) is disabled so it takes no
            // further taps, while a row at 0 stays clickable.
            viewHolder.tv_heart.setSelected(musicComment.getVoted() == 1);
            viewHolder.tv_heart.setEnabled(musicComment.getVoted() == 0);

            viewHolder.tv_heart.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Sends 0 if already voted, otherwise 1. The context must be a BaseActivity,
                    // because the request is bound to its lifecycle. The row's position is read at click time.
                    final int position = viewHolder.getAdapterPosition();
                    APIService.getInstance().apis.musicLikeComment(musicComments.get(position).getId(),
                            musicComments.get(position).getVoted() == 1 ? 0 + "" : 1 + "", UserManage.getUserManage().getUserId())
                            .compose(RxSchedulers.compose())
                            .compose(((BaseActivity) context).bindToLifecycle())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) throws Exception {

                                }
                            })
                            .subscribe(new ResponseSubscriber<Result>() {
                                @Override
                                public void onNext(@NonNull Result result) {
                                    super.onNext(result);
                                    // Only an ack of 1 changes the local item; any other result
                                    // leaves the list and the row as they were.
                                    if (result.getAck() == 1) {
                                        // Raises the shown count by one (for example 12 becomes
                                        // 13) and sets voted to 1, so the rebind selects and
                                        // disables the heart.
                                        musicComments.get(position).setUpvote(musicComments.get(position).getUpvote() + 1);
                                        musicComments.get(position).setVoted(1);
                                        notifyItemChanged(position);
                                    }
                                }
                            });
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row appears, and one row per comment
        // otherwise.
        return musicComments.size() == 0 ? 1 : musicComments.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's list size.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_heart;
        TextView tv_name;
        TextView tv_comment;
        ImageView iv_head_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // The size is read when the holder is created, so a holder built for the placeholder
            // row never has these fields set.
            if (musicComments.size() != 0) {
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_heart = itemView.findViewById(R.id.tv_heart);
                iv_head_icon = itemView.findViewById(R.id.iv_head_icon);
                tv_comment = itemView.findViewById(R.id.tv_comment);
            }
        }
    }
}
