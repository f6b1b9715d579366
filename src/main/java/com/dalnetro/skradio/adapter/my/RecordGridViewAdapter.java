/*
 * Drives a grid of soundtrack buttons that preview music and report the choice. getView labels
 * each button from soundtracks, highlights the one at selectedPosition, and attaches a click
 * handler. That handler stops any running preview, writes the chosen name into the
 * record_oundtrack TextView, starts the matching raw track looping for positions 1 to 3, and then
 * calls setSelectedPosition to redraw the highlight. Only one MediaPlayer is held at a time, and
 * changeMediaPlayer lets the owner stop it from outside.
 */
package com.dalnetro.skradio.adapter.my;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;

/**
 * Four-button soundtrack picker. record_oundtrack shows the chosen track's name.
 */
public class RecordGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 0, so the first button, which plays nothing, is highlighted before any click.
     */
    private int selectedPosition = 0;
    private TextView record_oundtrack;
    /**
     * Indexed by position, so its length must match the 4 returned by getCount.
     */
    private String[] soundtracks = {"无配乐", "配乐一", "配乐二", "配乐三"};
    /**
     * Prefix that goes in front of every name written into record_oundtrack.
     */
    private String oundtrack = "配乐：";
    /**
     * The single preview player; it is null whenever nothing is playing, including after position
     * 0 is chosen.
     */
    private MediaPlayer mediaPlayer = null;

    public RecordGridViewAdapter(Context context, TextView record_oundtrack) {
        this.context = context;
        this.record_oundtrack = record_oundtrack;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       Holder holder;
        // Reuses the Holder from a recycled view when there is one, so findViewById runs only once
        // per row view.
        if (convertView == null) {
             holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.record_gridview_item, null);
            holder.button = (Button) convertView.findViewById(R.id.soundtrack_gridview_item_button);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.button.setText(soundtracks[position]);
        if (selectedPosition == position) {
            holder.button.setSelected(true);
            holder.button.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.button.setSelected(false);
            holder.button.setTextColor(context.getResources().getColor(R.color.main_color));
        }
        // A new listener is set on every call, so a recycled button always acts for its current
        // position.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the previous player first keeps only one track audible; when no track
                // is playing this step is skipped.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer = null;
                }
                switch (position) {
                    case 0:
                        record_oundtrack.setText(oundtrack + "无配乐");
                        break;
                    case 1:
                        record_oundtrack.setText(oundtrack + "菊次郎的夏天");
                        mediaPlayer = MediaPlayer.create(context, R.raw.jucilangdexiatian);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                        break;
                    case 2:
                        record_oundtrack.setText(oundtrack + "清晨的芬芳");
                        mediaPlayer = MediaPlayer.create(context, R.raw.qingchendefenfang);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                        break;
                    case 3:
                        mediaPlayer = MediaPlayer.create(context, R.raw.heqimeimiao);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                        record_oundtrack.setText(oundtrack + "何其美妙");
                        break;
                }
                // Comes last so the redraw sees the new choice; notifyDataSetChanged then runs
                // getView again for all four buttons and moves the highlight.
                setSelectedPosition(position);
            }
        });
        return convertView;
    }
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    /**
     * Stops and drops the current preview; it does nothing when no player is held.
     */
    public void changeMediaPlayer() {
        if (mediaPlayer!= null) {
            mediaPlayer.stop();
            mediaPlayer = null;
        }
    }
    class Holder {
       Button button;
    }
}
