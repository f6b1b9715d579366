/*
 * Shows the user's recorded live sessions in a ListView, with a single placeholder row when there
 * are none. In browse mode a tap rebuilds a TCLiveInfo from the row's data and opens
 * LiveLoginActivity for playback. In edit mode a tap toggles the row's checkbox, and the choice is
 * kept by position in multiRecord. The host switches modes with setMode, selects or clears all
 * rows with checkAll and reads the selection through getMultiRecord; every mode switch discards
 * the selection.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.MyLiveListInfo;
import com.sollator.logic.TCLiveInfo;
import com.sollator.logic.TCLiveUserInfo;
import com.sollator.ui.LiveLoginActivity;

import java.util.ArrayList;

public class MyLiveListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MyLiveListInfo> myLiveListInfos;
    /**
     * Public, so it can be written directly as well as through setMode; a direct write neither
     * clears the selection nor redraws the rows.
     */
    public boolean isEdit;
    /**
     * Maps each selected row's position to true; unchecked positions are deleted rather than set
     * to false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray multiRecord;

    /**
     * Returns the field itself, so the host sees later changes to the selection.
     */
    public SparseBooleanArray getMultiRecord() {
        return multiRecord;
    }

    public MyLiveListAdapter(Context context, ArrayList<MyLiveListInfo> myLiveListInfos) {
        this.context = context;
        this.myLiveListInfos = myLiveListInfos;
        multiRecord = new SparseBooleanArray();
    }

    @Override
    public int getViewTypeCount() {
        // Type 1 is the empty placeholder and type 0 a normal row, so the list never recycles one
        // kind of view into the other.
        return 2;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn; a list of 3
        // sessions reports 3.
        return myLiveListInfos.size() == 0 ? 1 : myLiveListInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return myLiveListInfos.size() == 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // getView calls this only for real rows and never while the list is empty.
        return myLiveListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (myLiveListInfos.size() == 0) {
            // The placeholder is inflated fresh each time and convertView is ignored.
            view = LayoutInflater.from(context).inflate(R.layout.item_not_live, parent, false);
        } else {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_my_live_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The checkbox is set from multiRecord on every bind because a recycled row keeps the
            // checked state of the row it showed before.
            if (isEdit) {
                viewHolder.select_cb.setVisibility(View.VISIBLE);
                if (multiRecord.get(position)) {
                    viewHolder.select_cb.setChecked(true);
                } else {
                    viewHolder.select_cb.setChecked(false);
                }
            } else {
                viewHolder.select_cb.setVisibility(View.GONE);
            }

            MyLiveListInfo myLiveListInfo = (MyLiveListInfo) getItem(position);
            Glide.with(context).load(myLiveListInfo.getFrontcover()).placeholder(R.drawable.bg).into(viewHolder.cover_iv);
            viewHolder.title_tv.setText(myLiveListInfo.getTitle());
            viewHolder.date_tv.setText(myLiveListInfo.getCreate_time());
            viewHolder.members_tv.setText(myLiveListInfo.getViewer_count() + "");
            viewHolder.praises_tv.setText(myLiveListInfo.getLike_count() + "");
            viewHolder.time_tv.setBackgroundResource(R.drawable.frame_oval_white_shape);
            viewHolder.time_tv.setText(myLiveListInfo.getDuration());
            // A new listener on each bind captures this row's position and its checkbox.
            viewHolder.rootView.setOnClickListener(new ClickListener(position, viewHolder.select_cb));
            view = viewHolder.rootView;
        }
        return view;
    }

    /**
     * Switching in either direction clears all selections and redraws.
     */
    public void setMode(boolean isEdit) {
        this.isEdit = isEdit;
        multiRecord.clear();
        notifyDataSetChanged();
    }

    /**
     * Passing true marks every index from 0 to size-1, for example 0, 1 and 2 for three sessions.
     * Passing false does not leave edit mode; it clears the selection through setMode(true).
     */
    public void checkAll(boolean check) {
        if (check) {
            for (int i = 0; i < myLiveListInfos.size(); i++) {
                multiRecord.put(i, true);
            }
            notifyDataSetChanged();
        } else {
            setMode(true);
        }
    }

    private class ClickListener implements View.OnClickListener {
        private int position;
        private CheckBox select_cb;

        public ClickListener(int position, CheckBox select_cb) {
            this.position = position;
            this.select_cb = select_cb;
        }

        @Override
        public void onClick(View v) {
            if (isEdit) {
                // The checkbox is flipped by hand and then read back, so multiRecord matches what
                // the user sees.
                select_cb.setChecked(!select_cb.isChecked());
                if (select_cb.isChecked()) {
                    multiRecord.put(position, true);
                } else {
                    multiRecord.delete(position);
                }
            } else {
                MyLiveListInfo myLiveListInfo = myLiveListInfos.get(position);
                // Built from the row's fields so that startLivePlay can read them back through the
                // TCLiveInfo getters.
                TCLiveInfo liveInfo = new TCLiveInfo(myLiveListInfo.getUserid(), "", myLiveListInfo.getStart_time(), 1, myLiveListInfo.getViewer_count(),
                        myLiveListInfo.getLike_count(), myLiveListInfo.getTitle(), myLiveListInfo.getPlay_url(), myLiveListInfo.getFile_id(), 0, "", "",
                        new TCLiveUserInfo(myLiveListInfo.getNickname(), myLiveListInfo.getHeadpic(), myLiveListInfo.getFrontcover(), myLiveListInfo.getLocation()));
                startLivePlay(liveInfo);
            }
        }
    }

    private void startLivePlay(TCLiveInfo item) {
        Intent intent = new Intent(context, LiveLoginActivity.class);
        intent.putExtra("LIVE_TAG", 0);
        intent.putExtra("pusher_id", item.getUserid());
        intent.putExtra("play_url", item.getPlayurl());
        // Falls back to the user id as the display name when the nickname is null.
        intent.putExtra("pusher_name", item.getUserinfo().nickname == null ? item.getUserid() : item.getUserinfo().nickname);
        intent.putExtra("pusher_avatar", item.getUserinfo().headpic);
        intent.putExtra("heart_count", item.getLikecount() + "");
        intent.putExtra("member_count", item.getViewercount() + "");
        intent.putExtra("group_id", item.getGroupid());
        intent.putExtra("play_type", item.getType());
        intent.putExtra("file_id", item.getFileid());
        intent.putExtra("cover_pic", item.getUserinfo().frontcover);
        intent.putExtra("timestamp", item.getTimestamp());
        intent.putExtra("room_title", item.getTitle());
        context.startActivity(intent);
    }

    private class ViewHolder {
        private View rootView;
        private TextView time_tv;
        private ImageView cover_iv;
        private TextView title_tv;
        private TextView date_tv;
        private TextView members_tv;
        private TextView praises_tv;
        private CheckBox select_cb;

        public ViewHolder(View convertView) {
            rootView = convertView;
            time_tv = (TextView) rootView.findViewById(R.id.time_tv);
            title_tv = (TextView) rootView.findViewById(R.id.title_tv);
            date_tv = (TextView) rootView.findViewById(R.id.date_tv);
            members_tv = (TextView) rootView.findViewById(R.id.members_tv);
            praises_tv = (TextView) rootView.findViewById(R.id.praises_tv);
            cover_iv = (ImageView) rootView.findViewById(R.id.cover_iv);
            select_cb = (CheckBox) rootView.findViewById(R.id.select_cb);
        }
    }
}
