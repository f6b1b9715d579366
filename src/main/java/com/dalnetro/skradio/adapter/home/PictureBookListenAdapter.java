/*
 * Shows picture-book audio entries as a RecyclerView of cover images. On a tap, it opens
 * PlayMusicActivity with the whole list serialized to JSON and the tapped index, so the player
 * receives the rest of the list along with the chosen entry. Each tap also reports a Umeng event
 * recording that playback was entered from this list. The list is kept by reference and is not
 * null-checked, so it must be non-null when the adapter is attached.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 绘本听Adapter
 */

public class PictureBookListenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Music> musics;

    public PictureBookListenAdapter(Context context, ArrayList<Music> musics) {
        this.context = context;
        this.musics = musics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picture_book_listen, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        Glide.with(context).load(musics.get(position).getIcon()).into(viewHolder.iv_image);

        // The tag carries the bound position to the click handler. A new handler is created on
        // each bind, but it reads the index from the view rather than from the captured position.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                int index = (int) v.getTag();
                Intent intent = new Intent(context, PlayMusicActivity.class);
                intent.putExtra("index", index);
                // The entire list is sent, not just the tapped item. The "index" extra tells the
                // player which entry was chosen, and "title" carries that entry's title.
                intent.putExtra("musicJson", GsonUtils.EntityToString(context, musics));
                intent.putExtra("title", musics.get(index).getTitle());
                intent.putExtra("groupName", "绘本故事");
                context.startActivity(intent);

                /* 友盟统计 */
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("跳转音乐播放渠道", "听绘本列表跳转");
                MobclickAgent.onEventValue(context, "play_music_page", map, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
