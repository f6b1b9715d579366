/*
 * Feeds a list of stop-timer choices, given as display strings, into a ListView. The entry whose
 * position equals the current index is colored with main_color, and all others use
 * home_text_color. initIndex moves the highlight and redraws the list. The constructor casts the
 * context to App, so it must be given the application object or a ClassCastException is thrown.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;

/**
 * @Description: 弹出窗口停止音乐ListView适配器
 */

public class PopStopMusicListAdapter extends BaseAdapter {
    private String[] music_stop_time;
    private Context context;
    /**
     * Position of the highlighted choice. A value outside 0 to length - 1 highlights nothing.
     */
    private int index;
    private App application;

    public PopStopMusicListAdapter(String[] music_stop_time, Context context, int index) {
        this.context = context;
        this.application = (App) context;
        this.music_stop_time = music_stop_time;
        this.index = index;
    }

    @Override
    public int getCount() {
        return music_stop_time.length;
    }

    @Override
    public Object getItem(int position) {
        return music_stop_time[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.pop_stop_music_listview_item, null);

        TextView tv = (TextView) convertView.findViewById(R.id.pop_stop_time_listview_item_tv);
        tv.setText(music_stop_time[position]);

        // For example, with index 2 only the third row is drawn in main_color.
        if (index == position) {
            tv.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.home_text_color));
        }

        return convertView;
    }

    public void initIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }
}
