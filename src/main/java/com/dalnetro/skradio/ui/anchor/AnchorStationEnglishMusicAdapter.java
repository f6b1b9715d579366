/*
 * Lists StationMusic entries as rows of a rounded cover image and a title, and opens
 * PlayMusicActivity when a row is tapped. addAll replaces the data and refreshes the view, and
 * bind fills each row. The tap handler converts every entry with Resolve.StationMusicToMusic and
 * serializes the list with GsonUtils. It passes that JSON along with the tapped index, its title
 * and the music_group_name_11 string.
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

public class AnchorStationEnglishMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StationMusic> mData = new ArrayList<>();
    /**
     * Needed to start the player, so an Activity context fits here, since no
     * FLAG_ACTIVITY_NEW_TASK is added to the intent.
     */
    private Context mContext;

    public AnchorStationEnglishMusicAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Empties the list without notifying the RecyclerView; addAll notifies once after refilling.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * Replaces rather than appends: giving three items to an adapter that holds five leaves three
     * rows.
     */
    public void addAll(List<StationMusic> musics) {
        clear();
        mData.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_station_english_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(mData.get(position));

        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // The whole list is sent, not just the tapped row, so the player receives the
                // playlist and 'index' picks where it starts; tapping the third of five rows sends
                // five tracks with index 2.
                ArrayList<Music> mMusics = new ArrayList<Music>();
                for (StationMusic stationMusic : mData) {
                    mMusics.add(Resolve.StationMusicToMusic(stationMusic));
                }
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("musicJson", GsonUtils.EntityToString(mContext, mMusics));
                intent.putExtra("title", mMusics.get(position).getTitle());
                intent.putExtra("groupName", mContext.getResources().getString(R.string.music_group_name_11));
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Same value as mData.size(); an empty list yields zero rows.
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
         * Loads the icon as a bitmap, showing R.drawable.bg until it arrives, then rounds it with
         * GlideRoundTransform.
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
