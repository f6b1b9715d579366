/*
 * Renders TCLiveInfo entries as item_live_list rows with a rounded cover, title, author handle,
 * duration and viewer count, and hides the divider on the first row. Each bind installs one click
 * listener on both the cover and the row root, and the listener dispatches on the view id. A cover
 * tap starts playback through toLiveOrVod. A row tap opens LiveDetailActivity for logged-in users
 * and the login screen otherwise. toLiveOrVod pauses other media by broadcast, then launches
 * LiveLoginActivity for a result through the host MainActivity.
 */
package com.dalnetro.skradio.ui.college;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.StringUtils;
import com.sollator.logic.TCLiveInfo;
import com.sollator.ui.LiveLoginActivity;

import java.util.ArrayList;

/**
 * 精彩直播适配器
 */
public class WonderfulLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the two-argument constructor and used as passed.
     */
    private ArrayList<TCLiveInfo> mData;
    private Context mContext;

    public WonderfulLiveAdapter() {
    }

    public WonderfulLiveAdapter(Context context, ArrayList<TCLiveInfo> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mData.get(position));
        // Both branches are needed because recycled holders keep their previous visibility;
        // INVISIBLE hides the divider but keeps its space.
        if (position == 0) {
            ((ViewHolder) holder).line.setVisibility(View.INVISIBLE);
        } else {
            ((ViewHolder) holder).line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView authorText;
        TextView timeText;
        TextView personCountText;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            personCountText = (TextView) itemView.findViewById(R.id.tv_person_count);
            line = itemView.findViewById(R.id.line);
        }

        /**
         * Called on every bind, so the listener captures the current item.
         */
        void bind(TCLiveInfo info) {
            NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent;
                    switch (v.getId()) {
                        case R.id.iv_cover:
                            toLiveOrVod(info);
                            break;
                        // Row taps only act when the inflated root carries the rl_root id, since
                        // itemView is dispatched through this switch.
                        case R.id.rl_root:
                            if (UserManage.getUserManage().isLogin()) {    //进入直播间必须登录
                                intent = new Intent(mContext, LiveDetailActivity.class);
                                intent.putExtra("tc_live_info", info);
                            } else {
                                intent = new Intent(mContext, MsgLoginActivity.class);
                            }
                            mContext.startActivity(intent);
                            break;
                    }
                }
            };
            // Falls back to the bg drawable when StringUtils finds the cover blank; either source
            // gets the rounded transform.
            Glide.with(mContext).load(StringUtils.isNotBlank(info.getUserinfo().getFrontcover()) ?
                    info.getUserinfo().getFrontcover() : R.drawable.bg)
                    .transform(new GlideRoundTransform(mContext))
                    .into(coverImage);
            titleText.setText(info.getTitle());
            // The nickname is prefixed with @, so abc is shown as @abc.
            authorText.setText("@" + info.getUserinfo().getNickname());
            timeText.setText(info.getDuration());
            // The viewer count is formatted through the look_off_ string resource.
            personCountText.setText(mContext.getString(R.string.look_off_, info.getViewercount()));

            coverImage.setOnClickListener(noDoubleClickListener);
            itemView.setOnClickListener(noDoubleClickListener);
        }
    }

    private void toLiveOrVod(TCLiveInfo info) {
        mContext.sendBroadcast(new Intent("media_pause_action"));  //停止其他所有音乐播放
        // The extras describe the stream for LiveLoginActivity. pusher_name falls back to the user
        // id when the nickname is null, and likes and viewers are sent as strings, so 12 becomes
        // "12".
        Intent intent2 = new Intent(mContext, LiveLoginActivity.class);
        intent2.putExtra("LIVE_TAG", 0);
        intent2.putExtra("pusher_id", info.getUserid());
        intent2.putExtra("play_url", info.getPlayurl());
        intent2.putExtra("pusher_name",
                info.getUserinfo().nickname == null ? info.getUserid() : info.getUserinfo().nickname);
        intent2.putExtra("pusher_avatar", info.getUserinfo().headpic);
        intent2.putExtra("heart_count", "" + info.getLikecount());
        intent2.putExtra("member_count", "" + info.getViewercount());
        intent2.putExtra("group_id", info.getGroupid());
        intent2.putExtra("play_type", info.getType());
        intent2.putExtra("file_id", info.getFileid());
        intent2.putExtra("cover_pic", info.getUserinfo().frontcover);
        intent2.putExtra("timestamp", info.getTimestamp());
        // The result is requested through MainActivity with code 100, so this adapter's context
        // must be a MainActivity for the cast to succeed.
        intent2.putExtra("room_title", info.getTitle());

        ((MainActivity) mContext).startActivityForResult(intent2, 100);
    }
}
