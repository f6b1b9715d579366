/*
 * Lists followed users in a ListView; each row shows an avatar, teacher and VIP badges, a name, a
 * follower count and a follow toggle. Tapping the toggle posts a follow or unfollow request built
 * from the current user's id, the row user's id and the toggle's selected state. On success the
 * item's follow flag is updated and the list is bound again, so the toggle reflects the item
 * rather than the tap itself. When the adapter is constructed with type 1, tapping a row opens
 * that user's anchor profile.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.PostUser;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only the value 1 turns on the row tap that opens the profile.
     */
    private int type;
    private ArrayList<PostUser> myAttentions;
    private RequestModel requestModel;
    /**
     * Id of the current user, sent as the following side of every follow request.
     */
    private String userId;

    public MyAttentionListAdapter(Context context, int type, ArrayList<PostUser> myAttentions, String userId) {
        this.context = context;
        this.type = type;
        this.myAttentions = myAttentions;
        this.userId = userId;
        requestModel = new RequestModel();
    }

    @Override
    public int getCount() {
        return myAttentions.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated without a parent, and recycled rows reuse the holder stored as the
            // tag.
            convertView = View.inflate(context, R.layout.item_my_attention_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The click callbacks below capture this item, so a callback changes the item that was
        // bound when its listener was set.
        final PostUser item = (PostUser) getItem(position);

        // When the avatar fails to load, the default image is shown.
        Glide.with(context).load(item.getImage()).error(R.drawable.my_image2) .into(viewHolder.user_image_big);
        // Flags are compared with the string "1"; any other value, including null, hides the
        // badge.
        if ("1".equals(item.getIs_teacher())) {
            viewHolder.user_image_big_teacher.setVisibility(View.VISIBLE);
        } else {
            viewHolder.user_image_big_teacher.setVisibility(View.GONE);
        }

        if ("1".equals(item.getIs_vip())) {
            viewHolder.user_image_big_vip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.user_image_big_vip.setVisibility(View.GONE);
        }

        viewHolder.name_tv.setText(item.getName());
        // The toggle is selected when the item's follow flag is 1.
        viewHolder.attention_iv.setSelected(item.getIs_user_follow() == 1);
        viewHolder.flower_tv.setText(item.getUser_follow_count());

        // Final copy so the click callback can reach this row's views.
        final ViewHolder holder = viewHolder;
        viewHolder.attention_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                HashMap<String, String> map = new HashMap<>();

                map.put("following_userid", userId);
                map.put("followed_userid", item.getUserid());
                // The request type inverts the shown state: a selected toggle sends 0 and an
                // unselected one sends 1. After ack 1, that same value becomes the item's flag.
                map.put("type", holder.attention_iv.isSelected() ? "0" : "1");


                RequestModel.requestPost(Interface.followUserPath, map, new RequestCallback() {
                    @Override
                    public void onSuccess(String responseInfo, int reqCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            int ack = jsonObject.getInt("ack");
                            // Only when the server answers ack 1 does the item take the type it
                            // sent, and the rows are bound again from the items. Any other ack,
                            // or JSON that cannot be parsed, goes to onFail, which only shows a
                            // toast and leaves the state unchanged.
                            if (ack == 1) {
                                item.setIs_user_follow(Integer.parseInt(map.get("type")));
                                notifyDataSetChanged();
                            } else {
                                onFail(reqCode, 0, context.getString(R.string.handle_fail));
                            }
                        } catch (JSONException e) {
                            onFail(reqCode, 0, context.getString(R.string.data_exception));
                        }
                    }

                    @Override
                    public void onFail(int reqCode, int errCode, String errMsg) {
                        // Shows whichever message it is given, whether from a failed ack or from a
                        // response that could not be parsed.
                        ToastUtil.showShort(context, errMsg);
                    }
                });
            }
        });

        // Rows bound while type is anything other than 1 get no row listener.
        if (type == 1) {
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(context, AnchorProfileActivity.class);
                    // Reads the list at click time by the captured position and passes that user's
                    // id as aid.
                    intent.putExtra("aid", myAttentions.get(position).getUserid());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {

        private ImageView user_image_big;
        private ImageView user_image_big_vip;
        private ImageView user_image_big_teacher;
        private TextView name_tv;
        private TextView flower_tv;
        private ImageView attention_iv;

        public ViewHolder(View convertView) {
            user_image_big = (ImageView) convertView.findViewById(R.id.user_image_big);
            user_image_big_vip = (ImageView) convertView.findViewById(R.id.user_image_big_vip);
            user_image_big_teacher = (ImageView) convertView.findViewById(R.id.user_image_big_teacher);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            flower_tv = (TextView) convertView.findViewById(R.id.flower_tv);
            attention_iv = (ImageView) convertView.findViewById(R.id.attention_iv);
        }
    }
}
