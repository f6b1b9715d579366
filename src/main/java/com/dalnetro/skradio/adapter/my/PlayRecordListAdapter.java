/*
 * Binds the play history list in a RecyclerView, showing each track's 1-based rank, title and
 * duration. Tapping a row opens the music player for that track. The tap is then logged three
 * ways: two Umeng events and a locally saved BuryingPoint record.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayRecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Music> playRecords;
    private Context context;

    public PlayRecordListAdapter(Context context, ArrayList<Music> playRecords) {
        this.context = context;
        this.playRecords = playRecords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_record_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final Music playRecord = playRecords.get(position);
        // Positions are zero-based, so the first record shows "1"; concatenating the empty string
        // turns the int into text.
        viewHolder.tv_position.setText((position + 1) + "");
        viewHolder.tv_name.setText(playRecord.getTitle());
        viewHolder.tv_duration.setText(playRecord.getDuration());
        // The listener is rebuilt on every bind so it captures the record for this position rather
        // than one from a recycled holder.
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(context, PlayMusicActivity.class);
                // The player receives the whole Music object, its title, index 0, and the
                // play-history label as the group name.
                intent.putExtra("music", playRecord);
                intent.putExtra("title",playRecord.getTitle());
                intent.putExtra("index",0);
                intent.putExtra("groupName",context.getString(R.string.play_record));
                context.startActivity(intent);
                //友盟统计播放历史点击率
                HashMap<String,String> map1 = new HashMap<>();
                map1.put("播放历史点击ID",playRecord.getRid());
                // Counts one history click per tap, tagged with the track's rid.
                MobclickAgent.onEventValue(context,"history",map1,1);

                //歌曲播放页面---曝光和渠道跳转来源
                HashMap<String,String> map2 = new HashMap<>();
                map2.put("跳转音乐播放渠道","播放历史跳转");
                // Records one player-page visit attributed to the play history entry point.
                MobclickAgent.onEventValue(context,"play_music_page",map2,1);

                //记录播放历史的点击
                BuryingPoint buryingPoint = new BuryingPoint();
                // Click type "1" is stored with the track rid and the current user id before the
                // record is handed to Config for saving.
                buryingPoint.setClick_type("1");
                buryingPoint.setRid(playRecord.getRid());
                buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                Config.saveBuryingPoint(buryingPoint);
            }
        });

    }

    @Override
    public int getItemCount() {
        return playRecords.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_position;
        private TextView tv_name;
        private TextView tv_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_position = itemView.findViewById(R.id.tv_position);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
