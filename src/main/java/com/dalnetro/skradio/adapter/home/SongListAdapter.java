/*
 * Shows song lists as cover-and-title cards and opens a detail screen when one is tapped. Each
 * bind attaches a new click listener that carries the row position. At click time the listener
 * reads songListInfos at that position and uses is_pay == 1 to choose the paid detail activity or
 * the normal one, passing the list id as song_list_id in both cases. The same flag decides whether
 * the pay badge is shown.
 */
package com.dalnetro.skradio.adapter.home;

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
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.home.SongListDetailActivity;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<SongListInfo> songListInfos;


    public SongListAdapter(Context context, ArrayList<SongListInfo> songListInfos) {
        this.context = context;
        this.songListInfos = songListInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        SongListInfo songListInfo = songListInfos.get(position);

        Glide.with(context).load(songListInfo.getFrontcover()).transform(new GlideRoundTransform(context)).into(holder1.iv_cover);
        holder1.tv_headline.setText(songListInfo.getPlay_title());

        // A fresh listener is created per bind so that the captured position matches what this
        // recycled view now shows.
        holder1.itemView.setOnClickListener(new ClickListener(position));

        // Visibility is set on every bind, both ways, so a recycled view does not keep a badge
        // left over from a paid list.
        holder1.iv_pay.setVisibility(songListInfo.getIs_pay()==1?View.VISIBLE:View.GONE);

    }

    @Override
    public int getItemCount() {
        return songListInfos.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover,iv_pay;
        private TextView tv_headline;

        public ViewHolder(View itemView) {
            super(itemView);


            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_pay = (ImageView) itemView.findViewById(R.id.iv_pay);
            tv_headline = (TextView) itemView.findViewById(R.id.tv_headline);
        }
    }


    /**
     * The position is fixed at bind time, but the entry is read from songListInfos only when
     * clicked, so it reflects the list contents at that moment.
     */
    private class ClickListener extends NoDoubleClickListener {
        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void click(View v) {
            Intent intent = new Intent();
            // is_pay of 1 means paid; any other value, including 0, goes to the normal detail
            // screen.
            if (songListInfos.get(position).getIs_pay()==1){
                intent.setClass(context, ChargeSongListDetailActivity.class);
                intent.putExtra("song_list_id", songListInfos.get(position).getId());
            }else {
                intent.setClass(context, SongListDetailActivity.class);
                intent.putExtra("song_list_id", songListInfos.get(position).getId());
            }
            context.startActivity(intent);
        }
    }


}
