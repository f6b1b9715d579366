/*
 * Lists the members of one group in a ListView, each with a circular avatar and a name. When the
 * adapter is built for a group admin, each row shows a delete icon that posts a remove-member
 * request for that row's user. On success the hosting MyGroupDetailActivity reloads its data, and
 * any failure is shown as a short toast. This adapter reads the member list but never changes it,
 * so rows change only when the host refreshes that list.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.MyGroupDetailActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.MyGroupDetailInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupDetailListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyGroupDetailInfo> myGroupDetailInfos;
    private String groupId;
    /**
     * Controls only whether the delete icon is visible, and stays fixed for the adapter's
     * lifetime.
     */
    private boolean isGroupAdmin;

    /**
     * Built on the first bind and shared by every row's avatar load.
     */
    private GlideCircleTransform glideCircleTransform;

    public MyGroupDetailListAdapter(Context context, ArrayList<MyGroupDetailInfo> myGroupDetailInfos, String groupId, boolean isGroupAdmin) {
        this.context = context;
        this.myGroupDetailInfos = myGroupDetailInfos;
        this.groupId = groupId;
        this.isGroupAdmin = isGroupAdmin;
    }

    @Override
    public int getCount() {
        return myGroupDetailInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return myGroupDetailInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row's XML layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_group_detail_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyGroupDetailInfo myGroupDetailInfo = (MyGroupDetailInfo) getItem(position);
        viewHolder.name_tv.setText(myGroupDetailInfo.getCustomername());
        if (glideCircleTransform == null) glideCircleTransform = new GlideCircleTransform(context);
        Glide.with(context).load(myGroupDetailInfo.getPhotoname()).placeholder(R.drawable.my_image2).transform(glideCircleTransform).into(viewHolder.avatar_iv);
        // For non-admins the icon is GONE, so it takes no space in the row.
        viewHolder.delete_iv.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
        viewHolder.delete_iv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("group_id", groupId + "");
                // The user id is read at click time, using the position captured when this
                // listener was set.
                params.put("userid", ((MyGroupDetailInfo) getItem(position)).getUserid() + "");
                RequestModel requestModel = new RequestModel();
                requestModel.requestPost(Interface.DELETE_GROUP_MEMBER, params, new RequestCallback() {
                    @Override
                    public void onSuccess(String json, int requestCode) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // An ack of 1 means success; any other value passes the server's
                            // message to onFail, which shows it as a toast.
                            if (object.getInt("ack") == 1) {
                                // Only a MyGroupDetailActivity host is refreshed; with any other
                                // context the request succeeds without changing the list on
                                // screen.
                                if (context instanceof MyGroupDetailActivity) {
                                    ((MyGroupDetailActivity) context).loadData();
                                }
                            } else {
                                onFail(requestCode, 0, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks ack or message, ends up here
                            // and shows the generic data-error text.
                            onFail(requestCode, 0, context.getString(R.string.data_exception));
                        }
                    }

                    @Override
                    public void onFail(int requestCode, int responseCode, String errMsg) {
                        ToastUtil.showShort(context, errMsg);
                    }
                });
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView avatar_iv;
        private TextView name_tv;
        private ImageView delete_iv;

        public ViewHolder(View view) {
            avatar_iv = (ImageView) view.findViewById(R.id.avatar_iv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
        }
    }
}
