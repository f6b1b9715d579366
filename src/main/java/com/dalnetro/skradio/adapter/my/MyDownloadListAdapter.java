/*
 * Binds downloaded tracks to the rows of a RecyclerView and shows a 1-based number, the title and
 * the duration for each. A tap converts the row's DownMusic into a Music, opens PlayMusicActivity
 * with it and logs two analytics events. A long press opens a centered confirmation popup.
 * Confirming there deletes the track through the DAO, removes it from the list passed to the
 * constructor and refreshes every row, so the caller's list is changed in place.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrator.dao.DownMusicDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.bean.DownMusic;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<DownMusic> musicList;
    private LayoutInflater mInflater;
    /**
     * Created on the first long press and then reused; its content view is rewired for the chosen
     * track each time it is shown.
     */
    private PopupWindow musicPopWindow;
    /**
     * Used only by the delete confirmation, to remove the stored download record.
     */
    private DownMusicDao musicDao;

    public MyDownloadListAdapter(Context context, ArrayList<DownMusic> musicList, DownMusicDao musicDao) {
        this.context = context;
        this.musicList = musicList;
        this.musicDao = musicDao;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_play_record_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownMusic downMusic = musicList.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Positions start at 0, so the first row shows "1".
        holder.tv_position.setText((position + 1) + "");
        holder.tv_name.setText(downMusic.getTitle());
        holder.tv_duration.setText(downMusic.getDuration());
        // Both listeners read this tag back when an event fires to find the row's item; it is set
        // again on every bind, so recycled views point at their current position.
        holder.itemView.setTag(position);

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                DownMusic downMusic = musicList.get((int) v.getTag());
                Intent intent = new Intent(context, PlayMusicActivity.class);
                // The player receives a Music built from the download, not the DownMusic itself.
                intent.putExtra("music", DownMusicToMusic(downMusic));
                intent.putExtra("title", downMusic.getTitle());
                // The index is always 0 and groupName is the localized download-list label.
                intent.putExtra("index", 0);
                intent.putExtra("groupName", context.getString(R.string.my_download));
                context.startActivity(intent);
                // Two analytics events follow the launch: one carries the track's rid, and one
                // records that playback was opened from the download list.
                HashMap<String, String> event_download_musics = new HashMap<String, String>();
                event_download_musics.put("下载点击ID", "" + downMusic.getRid());
                MobclickAgent.onEventValue(context, "history", event_download_musics, 1);
                HashMap<String, String> event_download = new HashMap<String, String>();
                event_download.put("跳转音乐播放渠道", "下载列表跳转");
                MobclickAgent.onEventValue(context, "play_music_page", event_download, 1);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownMusic downMusic = musicList.get((int) v.getTag());
                showMusicPopWindow(v, downMusic);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_position;
        private TextView tv_name;
        private TextView tv_duration;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Copies fields one by one; rid is the only one converted, turned into text by string
     * concatenation, so a rid of 42 becomes "42".
     */
    private Music DownMusicToMusic(DownMusic downMusic) {
        Music music = new Music();
        music.setRid(downMusic.getRid() + "");
        music.setLrcUrl(downMusic.getLrcUrl());
        music.setCategory(downMusic.getCategory());
        music.setCount(downMusic.getCount());
        music.setTitle(downMusic.getTitle());
        music.setDuration(downMusic.getDuration());
        music.setUrl(downMusic.getUrl());
        music.setIcon(downMusic.getIcon());
        music.setCversion(downMusic.getCversion());
        music.setAudiotype(downMusic.getAudiotype());
        music.setCustomername(downMusic.getCustomername());
        music.setBdescription(downMusic.getBdescription());
        music.setPnum(downMusic.getPnum());
        music.setCollect(downMusic.getCollect());
        music.setIs_vip(downMusic.getIs_vip());
        return music;
    }

    /**
     * Because the popup is reused, calling this before every show replaces the listeners that were
     * bound to the previously chosen track.
     */
    private void initMusicPop(View view, DownMusic music) {
        TextView delete_music = (TextView) view.findViewById(R.id.delete_music);
        TextView delete_music_name = (TextView) view.findViewById(R.id.delete_music_name);
        TextView delete_music_cancel_tv = (TextView) view.findViewById(R.id.delete_music_cancel_tv);
        delete_music_name.setText("确定要删除" + music.getTitle() + "吗？");

        delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps run in this order: the stored record is deleted first, then the in-memory
                // entry is removed by object rather than index, then a full refresh rebinds the
                // row numbers and position tags, and last the popup closes.
                musicDao.deleteMusic(music.getUrl(), music.getRid());
                musicList.remove(music);
                notifyDataSetChanged();
                musicPopWindow.dismiss();
            }
        });
        delete_music_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPopWindow.dismiss();
            }
        });
    }

    private void showMusicPopWindow(View parent, DownMusic music) {
        // The inflater is fetched on every show but is only used while the popup does not exist
        // yet.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (musicPopWindow == null) {
            View view = mInflater.inflate(R.layout.pop_delete_music, null);
            musicPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        initMusicPop(musicPopWindow.getContentView(), music);
        musicPopWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        musicPopWindow.setFocusable(true);
        musicPopWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the popup can dismiss it.
        musicPopWindow.setBackgroundDrawable(new BitmapDrawable());
        musicPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown centered in the window that holds the long-pressed row, with zero offset.
        musicPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
