/*
 * Lists the user's own comments in a ListView, each row showing an avatar, text, time and author
 * name. Tapping a row opens a confirmation dialog. Confirming posts the comment id and user id to
 * the delete endpoint while a loading indicator shows. When the JSON reply has an ack of 1, a
 * toast confirms the deletion, the comment object is removed from the shared list and the list is
 * redrawn. A different ack, an unparsable reply or a failed request each show the same error
 * toast. initData swaps in a new list and redraws.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MusicComment;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsAdapter extends BaseAdapter {
    /**
     * May be null; getCount and getItem treat null as an empty list.
     */
    private List<com.dalnetro.skradio.bean.MusicComment> musicComments;
    private Context context;
    /**
     * Sent as the userid field of every delete request.
     */
    private String userId;
    /**
     * Holds the most recently opened dialog so the button listener can dismiss it.
     */
    private CustomAlertDialog customAlertDialog;

    private RequestModel mRequestModel;
    /**
     * Reassigned on every getView call, so it refers only to the row currently being bound.
     */
    private Holder holder;

    public MyCommentsAdapter(List<com.dalnetro.skradio.bean.MusicComment> musicComments, Context context,
                             String userId, RequestModel mRequestModel) {
        this.musicComments = musicComments;
        this.context = context;
        this.userId = userId;
        this.mRequestModel = mRequestModel;
    }

    @Override
    public int getCount() {
        return musicComments == null ? 0 : musicComments.size();
    }

    @Override
    public Object getItem(int position) {
        return musicComments == null ? null : musicComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row has its views looked up once and stored as the view's tag, and a recycled row
        // reads them back instead of searching again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_comments_listview_item, parent, false);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_comment = convertView.findViewById(R.id.tv_comment);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.iv_head_icon = convertView.findViewById(R.id.iv_head_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A blank photo name shows the logo, and a photo URL that fails to load also falls back to
        // the logo.
        if (StringUtils.isBlank(musicComments.get(position).getPhotoname())) {
            Glide.with(context).load(R.mipmap.logo).transform(new GlideCircleTransform(context)).into(holder.iv_head_icon);
        } else {
            Glide.with(context).load(musicComments.get(position).getPhotoname())
                    .transform(new GlideCircleTransform(context))
                    .error(R.mipmap.logo)
                    .into(holder.iv_head_icon);
        }
        holder.tv_comment.setText(musicComments.get(position).getContent());
        holder.tv_time.setText(musicComments.get(position).getCreate_time());
        holder.tv_name.setText(musicComments.get(position).getCustomername());
        // A fresh listener is set on every bind, so a recycled view acts on the position it
        // currently shows.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // A new dialog is created for each tap, with an empty title and a message asking
                // to confirm deletion. One listener serves both buttons and tells them apart by
                // view id.
                customAlertDialog = new CustomAlertDialog(context, "", context.getString(R.string.is_delete_comment), new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                customAlertDialog.dismiss();
                                break;
                            case R.id.btn_confirm:
                                // Starts the delete request; the dialog closes immediately without
                                // waiting for the reply.
                                DeleteMyCommentTask(position);
                                customAlertDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                customAlertDialog.show();
                // Delete is the first button text and cancel the second, and all three colours are
                // the main font colour.
                customAlertDialog.setBtnText(context.getString(R.string.delete), context.getString(R.string.cancel)).
                        setColor(ContextCompat.getColor(context, R.color.main_font_color),
                                ContextCompat.getColor(context, R.color.main_font_color),
                                ContextCompat.getColor(context, R.color.main_font_color));
            }
        });
        return convertView;
    }

    /**
     * Replaces the list reference (null is allowed) and redraws.
     */
    public void initData(List<MusicComment> musicComments) {
        this.musicComments = musicComments;
        notifyDataSetChanged();
    }

    private void DeleteMyCommentTask(final int pos) {
        // Shows the loading indicator, which both the success path and the failure path dismiss.
        LoadingHUD.showLoadingMessage(context, "", true);
        HashMap<String, String> map = new HashMap<>();
        // The comment object itself is kept, not its index, so the later removal still finds it if
        // the list shifted while the request was running.
        final MusicComment comment = musicComments.get(pos);
        map.put("cid", comment.getId());
        map.put("userid", userId);
        RequestModel.requestPost(Interface.getDeteleCommentsPath(), map, new RequestCallback() {
            private JSONObject jsonObject;

            @Override
            public void onSuccess(String response, int id) {
                try {
                    // Dismissed before parsing, so a JSON error still hides the indicator.
                    LoadingHUD.dismiss();
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("ack") == 1) {
                        Resolve.centerToast(context, "删除成功");
                        // Removes the item by identity; if the list was replaced or no longer
                        // holds the item, remove returns false and no redraw happens.
                        if (musicComments != null && musicComments.remove(comment)) {
                            notifyDataSetChanged();
                        }
                    } else {
                        Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
                    }
                } catch (JSONException e) {
                    // Any parse error, including a missing ack key, shows the same error toast as
                    // a rejected request.
                    Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));

                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
                LoadingHUD.dismiss();
            }
        });
    }

    private class Holder {
        TextView tv_time;
        TextView tv_comment;
        TextView tv_name;
        ImageView iv_head_icon;
    }
}
