/*
 * Lists the tracks of a song list with a number, title and tab-separated tags, and swaps the
 * number for a playing animation on rows marked as playing. A parallel list of Boolean flags, one
 * per track and all false at first, records which rows are playing. setPlayState changes one flag
 * and redraws all rows, while setPlayState2 changes the flag only. Row taps are forwarded with the
 * row position to SongListDetailActivity.itemPlayClick when the context is that activity.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * <p>
 * 歌单详情列表适配器
 */
public class SongListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Music> musics;

    public int currentPosition = -1;

    private ArrayList<Boolean> booleanArrayList;

    public SongListDetailAdapter(Context context, ArrayList<Music> musics) {
        this.context = context;
        this.musics = musics;


        // The flags are sized once here from musics, so musics must keep the same length for get
        // and set by position to stay in range.
        booleanArrayList = new ArrayList<>();
        for (int i = 0; i < musics.size(); i++) {
            booleanArrayList.add(false);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_list_detail, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        Music music = musics.get(position);

        ViewHolder holder = (ViewHolder) holder1;
        holder.tv_position.setText((position + 1) + "");

        holder.tv_name.setText(music.getTitle());
        // Each tag is followed by a tab; for example, tags pop and rock give "pop\trock\t".
        String tag = "";
        for (int i = 0; i < music.getTags().size(); i++) {
            tag += music.getTags().get(i) + "\t";
        }
        holder.tv_intro.setText(tag);

        // The click handler reads this tag as the position to play.
        holder.itemView.setTag(position);
        holder.switchPlayState(booleanArrayList.get(position));
    }


    /**
     * Every row is redrawn, since the row that stopped playing also needs its animation switched
     * off.
     */
    public void setPlayState(int position, boolean state) {

        booleanArrayList.set(position, state);
        notifyDataSetChanged();
    }

    /**
     * 只改变标志位，不刷新界面
     */
    public void setPlayState2(int position, boolean state) {

        booleanArrayList.set(position, state);
    }


    @Override
    public int getItemCount() {
        return musics.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_position, tv_name, tv_intro;
        private ImageView iv_playing; //正在播放音频的声波效果动画

        public ViewHolder(View itemView) {
            super(itemView);


            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);

            iv_playing = (ImageView) itemView.findViewById(R.id.iv_playing);

            // Field initialisers run before this part of the constructor body, so
            // noDoubleClickListener is already set here.
            itemView.setOnClickListener(noDoubleClickListener);
        }


        private void switchPlayState(boolean flag) {

            iv_playing.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);

            tv_position.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);

            // The playing image's background must be an AnimationDrawable, or this cast fails.
            AnimationDrawable mAnimation = (AnimationDrawable) iv_playing.getBackground();
            if (flag) {
                mAnimation.start();
            } else {
                mAnimation.stop();
            }
        }

        private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                switch (v.getId()) {
                    // Only acts when the clicked view's id is rl_root. Because the listener is set
                    // on itemView, the row root must carry that id for taps to reach
                    // itemPlayClick.
                    case R.id.rl_root:
                        if (context instanceof SongListDetailActivity) {
                            ((SongListDetailActivity) context).itemPlayClick((int) v.getTag());
                        }

                        break;
                }
            }
        };
    }

}
