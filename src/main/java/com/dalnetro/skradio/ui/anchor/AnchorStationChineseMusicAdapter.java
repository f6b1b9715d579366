/*
 * Shows a list of StationMusic entries, each with a rounded cover and a title, for the nested
 * Chinese grid. addAll replaces the whole list and refreshes the view. Tapping an entry converts
 * every entry into a Music, serialises the full list to JSON and opens PlayMusicActivity at the
 * tapped index. The player therefore receives the entire list, not just one item.
 */
package com.dalnetro.skradio.ui.anchor;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.data.dto.Music;
import com.dalnetro.skradio.data.dto.StationMusic;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 中文资源Adaper
 */
public class AnchorStationChineseMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<StationMusic> mData = new ArrayList<>();

    public AnchorStationChineseMusicAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mData.clear();
    }

    /**
     * Clears first, so addAll replaces the contents rather than appending; notifyDataSetChanged
     * then redraws every item.
     */
    public void addAll(List<StationMusic> data) {
        clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_anchor_station_chinese_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        ViewHolder holder = (ViewHolder) holder1;
        holder.bind(mData.get(position));
        // The position is stored as a tag, but the click handler uses the final position captured
        // here instead.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // The conversion runs on each tap over all of mData in order, so the index passed
                // to the player lines up with the list. For example, tapping the third cell sends
                // index 2 along with all entries.
                ArrayList<Music> musics = new ArrayList<>();
                for (StationMusic stationMusic : mData) {
                    musics.add(Resolve.StationMusicToMusic(stationMusic));
                }
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("musicJson", GsonUtils.EntityToString(mContext, musics));
                // The title extra comes from the converted Music at the tapped index; groupName
                // comes from a fixed string resource.
                intent.putExtra("title", musics.get(position).getTitle());
                intent.putExtra("groupName", mContext.getResources().getString(R.string.music_group_name_12));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size() == 0 ? 0 : mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_music_list_icon);
            titleText = itemView.findViewById(R.id.tv_music_list_title);
        }

        void bind(StationMusic music) {
            // Loads the icon as a bitmap, showing the bg placeholder until it arrives, then rounds
            // it through GlideRoundTransform.
            Glide.with(mContext).asBitmap().load(music.getIcon())
                    .placeholder(R.drawable.bg)
                    .transform(new BitmapTransformation[]{new GlideRoundTransform(mContext)})
                    .into(iconImage);

            titleText.setText(music.getTitle());
        }
    }
}
