/*
 * Shows a video's comments between a header view and a footer view that the caller supplies, and
 * lets users delete their own comments and like other comments. Adapter position 0 is the header,
 * positions 1..n map to list index position-1, and position n+1 is the footer. When the list is
 * empty, position 1 instead shows a placeholder row. Delete and like send a POST to the
 * short-video or the regular-video endpoint, chosen by isShortVideo. On an ack of 1 they change
 * the shared list or item and notify only the row that changed.
 */
package com.dalnetro.skradio.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.VideoCommentInfo;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment list is kept by reference, so the adapter sees any change the caller makes to it,
 * and removals done here change the caller's list too.
 */
public class VideoCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VideoCommentInfo> videoCommentInfos;
    private Context context;
    private View headerView;
    private View footerView;
    /**
     * Shared by all rows; the confirm and cancel handlers read this field, so they act on the
     * dialog most recently built by a row click.
     */
    private CustomAlertDialog customAlertDialog;
    private boolean isShortVideo;

    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_head_icon;
        private TextView tv_name, tv_comment, tv_time, tv_heart;

        public ViewHolder(View itemView) {
            super(itemView);

            // The header and footer layouts have no comment widgets, so their holders leave the
            // view fields null.
            if(itemView == headerView || itemView == footerView) return;

            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_heart = (TextView) itemView.findViewById(R.id.tv_heart);
            iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        }
    }

    public VideoCommentListAdapter(Context context, ArrayList<VideoCommentInfo> videoCommentInfos, View headerView, View footerView, boolean isShortVideo){
        this.context = context;
        this.videoCommentInfos = videoCommentInfos;
        this.headerView = headerView;
        this.footerView = footerView;
        this.isShortVideo = isShortVideo;
    }

    @Override
    public int getItemViewType(int position) {

        // Worked example with 3 comments: position 0 gives 0 (header), positions 1–3 give 2
        // (comment), and position 4 = 3+1 gives 1 (footer). With an empty or null list, every
        // position after 0 gives 3 (placeholder).
        if(position == 0) return 0;
        else if(videoCommentInfos == null || videoCommentInfos.size() == 0)
            return 3;
        else if(position == videoCommentInfos.size()+1)
            return 1;
        else return 2;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Types 0 and 1 reuse the views passed to the constructor, while types 2 and 3 are
        // inflated fresh for each holder.
        if(viewType == 0) return new ViewHolder(headerView);
        else if(viewType == 1)
            return new ViewHolder(footerView);
        else if(viewType == 2)
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_comment_list, parent, false));
        else if(viewType == 3)
            return  new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_not_comment, parent, false));
        else return null;
    }

    @Override
    public int getItemCount() {
        // Header plus footer add 2 rows, so 3 comments give 5. An empty list also gives 2 rows,
        // which are the header and the placeholder, so no footer is shown then.
        return (videoCommentInfos==null || videoCommentInfos.size() == 0)?2:videoCommentInfos.size() + 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // Header and footer need no binding. With an empty list, size+1 is 1, so the placeholder
        // row at position 1 is also returned here unbound.
        if(position == 0 || position == videoCommentInfos.size()+1) return;

        final ViewHolder holder = (ViewHolder) viewHolder;

        // Adapter positions are one ahead of list indexes because of the header row.
        final VideoCommentInfo videoCommentInfo = videoCommentInfos.get(position-1);

        final String comment_id = videoCommentInfo.getComment_id();

        holder.tv_time.setText(videoCommentInfo.getCreate_time());

        // Only the comment's own author gets the delete dialog. In every other case the listener
        // is cleared, because a recycled holder could still hold an owner's listener from an
        // earlier bind.
        if(videoCommentInfo.getUserid().equals(UserManage.getUserManage().getUserId()))
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {

                    customAlertDialog = new CustomAlertDialog(context, "", context.getString(R.string.is_delete_comment), new NoDoubleClickListener() {
                        @Override
                        public void click(View v) {

                            switch (v.getId()){
                                case R.id.btn_cancel:
                                    customAlertDialog.dismiss();
                                    break;
                                case R.id.btn_confirm:

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("comment_id", comment_id);
                                    // userid is sent only while the user is logged in; when logged
                                    // out, the request carries just comment_id.
                                    if (UserManage.getUserManage().isLogin())
                                        map.put("userid", UserManage.getUserManage().getUserId());

                                    RequestModel.requestPost(isShortVideo? Interface.DELETE_SHORT_VIDEO_COMMENT: Interface.DELETE_VIDEO_COMMENT, map, new RequestCallback() {
                                        @Override
                                        public void onSuccess(String data, int id) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(data);
                                                int ack = jsonObject.getInt("ack");
                                                if(ack == 1){
                                                    // The comment is located when the reply arrives, not
                                                    // at bind time, because rows may have moved since.
                                                    int index = videoCommentInfos.indexOf(videoCommentInfo);
                                                    if(index >= 0){
                                                        videoCommentInfos.remove(index);
                                                        // The +1 turns the list index back into an adapter
                                                        // position, to account for the header row.
                                                        notifyItemRemoved(index+1);
                                                    }
                                                    HashMap<String,String> eventMap1 = new HashMap<>();
                                                    eventMap1.put("删除评论","删除评论");
                                                    MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap1,1);

                                                }
                                                else
                                                    onFail(id, 0, context.getString(R.string.delete_fail));

                                            } catch (JSONException e) {
                                                // An unparsable reply or a missing "ack" key also
                                                // ends in the delete-failed toast.
                                                onFail(id, 0, context.getString(R.string.delete_fail));
                                            }
                                        }

                                        @Override
                                        public void onFail(int id, int code, String message) {
                                            ToastUtil.showShort(context, message);
                                        }
                                    });

                                    // The dialog is closed as soon as requestPost returns, without
                                    // waiting for onSuccess or onFail, so any result is shown only
                                    // as a list change or a toast.
                                    customAlertDialog.dismiss();
                                    break;
                            }

                        }
                    });

                    customAlertDialog.show();

                    customAlertDialog.setBtnText(context.getString(R.string.delete), context.getString(R.string.cancel)).setColor(ContextCompat.getColor(context, R.color.main_font_color),
                            ContextCompat.getColor(context, R.color.main_font_color), ContextCompat.getColor(context, R.color.main_font_color));

                }
            });
        else
            holder.itemView.setOnClickListener(null);

        holder.tv_comment.setText(videoCommentInfo.getContent());

        if(StringUtils.isBlank(videoCommentInfo.getCustomername()))
            holder.tv_name.setText(videoCommentInfo.getUserid());
        else
            holder.tv_name.setText(videoCommentInfo.getCustomername());

        // A comment already liked gets a selected, disabled heart, so it cannot be liked twice
        // from this row. Otherwise the heart is enabled and given a like handler.
        if(videoCommentInfo.getVote() == 1){
            holder.tv_heart.setSelected(true);
            holder.tv_heart.setEnabled(false);
        }else{
            holder.tv_heart.setSelected(false);
            holder.tv_heart.setEnabled(true);
            holder.tv_heart.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    //点击点赞

                    if(!UserManage.getUserManage().isLogin()){

                        // Users who are not logged in are sent to the login screen and no like
                        // request is sent.
                        context.startActivity(new Intent(context, MsgLoginActivity.class));

                    }else{

                        HashMap<String, String> map = new HashMap<>();
                        map.put("comment_id", comment_id);
                        if (UserManage.getUserManage().isLogin())
                            map.put("userid", UserManage.getUserManage().getUserId());

                        RequestModel.requestPost(isShortVideo?Interface.LIKE_SHORT_VIDEO_COMMENT:Interface.LIKE_VIDEO_COMMENT, map, new RequestCallback() {
                            @Override
                            public void onSuccess(String data, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    int ack = jsonObject.getInt("ack");
                                    if(ack == 1){
                                        // The shared item is changed in place, so the rebind from
                                        // notifyItemChanged shows a selected, disabled heart and a
                                        // count one higher; for example 4 becomes 5.
                                        videoCommentInfo.setVote(1);
                                        videoCommentInfo.setLikecount(videoCommentInfo.getLikecount()+1);
                                        // The row is looked up again by its item, as the delete
                                        // handler does, and no row is refreshed if the comment has
                                        // since left the list.
                                        int index = videoCommentInfos.indexOf(videoCommentInfo);
                                        if(index >= 0)
                                            notifyItemChanged(index+1);
                                        HashMap<String,String> eventMap1 = new HashMap<>();
                                        eventMap1.put("点赞评论","点赞评论");
                                        MobclickAgent.onEventValue(ACCSManager.mContext, "video_detail", eventMap1,1);

                                    }
                                    else
                                        onFail(id, 0, context.getString(R.string.like_fail));

                                } catch (JSONException e) {
                                    // A malformed reply or a missing "ack" key shows the
                                    // like-failed toast.
                                    onFail(id, 0, context.getString(R.string.like_fail));
                                }
                            }

                            @Override
                            public void onFail(int id, int code, String message) {
                                ToastUtil.showShort(context, message);
                            }
                        });

                    }

                }
            });
        }

        // Converted to a String so setText takes the text overload and not the resource-id one.
        holder.tv_heart.setText(videoCommentInfo.getLikecount()+"");

        // A blank photo name falls back to the app logo, drawn with the same circular crop as a
        // real avatar.
        if(StringUtils.isBlank(videoCommentInfo.getPhotoname()))
            Glide.with(context).load(R.mipmap.logo).transform(new GlideCircleTransform(context)).into(holder.iv_head_icon);
        else
            Glide.with(context).load(videoCommentInfo.getPhotoname()).transform(new GlideCircleTransform(context)).into(holder.iv_head_icon);

    }
}
