/*
 * Shows StationMusic entries as rows with a rounded icon and a title, and a tap opens
 * PlayMusicActivity on that row. addAll swaps in a new list and redraws, and bind fills a row. The
 * click handler rebuilds the whole list as Music objects via Resolve.StationMusicToMusic and turns
 * it into JSON with GsonUtils. It sends that JSON with the index, the tapped title and the
 * music_group_name_10 string.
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

public class AnchorStationFmRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StationMusic> mData = new ArrayList<>();
    private Context mContext;

    public AnchorStationFmRankAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears without a notify call; addAll follows it with notifyDataSetChanged.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not shown until addAll runs again.
     */
    public void addAll(List<StationMusic> musics) {
        clear();
        mData.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_fm_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(mData.get(position));

        // The tag holds the row's position as it was bound.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // All rows are converted, so the player gets the full list and starts at 'index';
                // with four rows and a tap on the first, four tracks go out with index 0.
                ArrayList<Music> mMusics = new ArrayList<Music>();
                for (StationMusic stationMusic : mData) {
                    mMusics.add(Resolve.StationMusicToMusic(stationMusic));
                }
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("musicJson", GsonUtils.EntityToString(mContext, mMusics));
                // The title comes from the converted Music at the same index, so it matches the
                // track the player starts with.
                intent.putExtra("title", mMusics.get(position).getTitle());
                intent.putExtra("groupName", mContext.getResources().getString(R.string.music_group_name_10));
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
            iconImage = (ImageView) itemView.findViewById(R.id.img_music_list_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_music_list_title);
        }

        /**
         * R.drawable.bg is the placeholder while Glide fetches the icon; the bitmap is then
         * rounded by GlideRoundTransform.
         */
        void bind(StationMusic music) {
            Glide.with(mContext).asBitmap().load(music.getIcon())
                    .placeholder(R.drawable.bg)
                    .transform(new GlideRoundTransform(mContext))
                    .into(iconImage);
            titleText.setText(music.getTitle());
        }
    }
}
