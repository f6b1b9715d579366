/*
 * Backs a ListView of live-broadcast playback entries, or a single placeholder row when the list
 * is empty. getCount and getItemViewType both depend on the list size, so placeholder rows and
 * data rows never share recycled views. getView binds the cover, title, viewer count, duration and
 * author. Tapping a row packs the entry's fields into an Intent that opens the live activity.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.sollator.logic.TCLiveInfo;
import com.sollator.ui.LiveLoginActivity;

import java.util.ArrayList;

public class MeetingPlaybackAdapter extends BaseAdapter {

    /**
     * Created on the first getView call and then shared by the cover load of every row.
     */
    private GlideRoundTransform glideRoundTransform;
    private ArrayList<TCLiveInfo> tcLiveInfos;
    private Context context;

    public MeetingPlaybackAdapter(Context context, ArrayList<TCLiveInfo> tcLiveInfos) {
        this.context = context;
        this.tcLiveInfos = tcLiveInfos;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, the placeholder and the data row, so a recycled view handed back
        // always has the layout its type needs.
        return 2;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which getView turns into the placeholder; 3 entries
        // give 3 rows.
        return tcLiveInfos.size() == 0 ? 1 : tcLiveInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so all rows in a given state share
        // one type.
        return tcLiveInfos.size() == 0 ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only data rows call this; getView never reaches it for the placeholder, because the list
        // is empty then.
        return tcLiveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (glideRoundTransform == null) {
            glideRoundTransform = new GlideRoundTransform(context);
        }

        if (tcLiveInfos.size() == 0) {
            // The placeholder is inflated fresh on each call; convertView is not reused for it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_not_meeting_playback, parent, false);
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_playback_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TCLiveInfo tcLiveInfo = (TCLiveInfo) getItem(position);

            // A blank cover path falls back to the bundled background drawable, and both paths use
            // the same rounded transform.
            if (StringUtils.isNotBlank(tcLiveInfo.getUserinfo().getFrontcover())) {
                Glide.with(context).load(tcLiveInfo.getUserinfo().getFrontcover()).transform(glideRoundTransform).into(viewHolder.iv_cover);
            } else {
                Glide.with(context).load(R.drawable.bg).transform(glideRoundTransform).into(viewHolder.iv_cover);
            }
            viewHolder.tv_title.setText(tcLiveInfo.getTitle());
            viewHolder.tv_person_count.setText(context.getString(R.string.look_off_, tcLiveInfo.getViewercount()));
            viewHolder.tv_time.setText(tcLiveInfo.getDuration());
            viewHolder.tv_author.setText("@" + tcLiveInfo.getUserinfo().getNickname());
            // The listener looks the entry up again by position when tapped, so it reads the list
            // as it stands at click time.
            viewHolder.rootView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    TCLiveInfo tcLiveInfo = tcLiveInfos.get(position);
                    startLivePlay(tcLiveInfo);
                }
            });
        }
        return convertView;
    }

    /**
     * 观看或者回放直播
     */
    private void startLivePlay(TCLiveInfo item) {
        // LIVE_TAG 0 and the playback fields travel as extras, and the counts are sent as strings.
        // When the nickname is null, the pusher name falls back to the user id.
        Intent intent = new Intent(context, LiveLoginActivity.class);
        intent.putExtra("LIVE_TAG", 0);
        intent.putExtra("pusher_id", item.getUserid());
        intent.putExtra("play_url", item.getPlayurl());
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
        private TextView tv_author;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_person_count;
        private ImageView iv_cover;

        public ViewHolder(View convertView) {
            rootView = convertView;
            tv_author = (TextView) rootView.findViewById(R.id.tv_author);
            tv_title = (TextView) rootView.findViewById(R.id.tv_title);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_person_count = (TextView) rootView.findViewById(R.id.tv_person_count);
            iv_cover = (ImageView) rootView.findViewById(R.id.iv_cover);
        }
    }
}
