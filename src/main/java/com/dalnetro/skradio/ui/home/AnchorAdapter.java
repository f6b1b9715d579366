/*
 * Lists featured announcers, each with a rounded icon, a name and a title. A tap starts the music
 * player with the whole announcer list converted to Music entries plus the index of the tapped
 * one. addAll replaces the current contents instead of appending, and a null list leaves them
 * unchanged. A tap also saves a click-tracking point through Config and, after the player screen
 * has been started, sends two Umeng analytics events.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.dto.Announcers;
import com.dalnetro.skradio.manage.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 金牌主播适配器
 */
public class AnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This list backs the rows and is changed only through clear and addAll.
     */
    private ArrayList<Announcers> mData = new ArrayList<>();
    private Context mContext;

    public AnchorAdapter(Context context) {
        mContext = context;
    }

    /**
     * It does not notify the RecyclerView, so rows already on screen stay until a later notify
     * call, such as the one in addAll.
     */
    public void clear() {
        mData.clear();
    }

    /**
     * A non-null list, even an empty one, replaces everything shown. A null list is ignored and
     * keeps the old rows.
     */
    public void addAll(List<Announcers> data) {
        if (data != null) {
            clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is zero when the list is empty.
        return mData.size() == 0 ? 0 : mData.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView nameText, titleText;
        private RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_anchor_icon);
            nameText = itemView.findViewById(R.id.tv_anchor_name);
            titleText = itemView.findViewById(R.id.tv_anchor_title);
            rootLayout = itemView.findViewById(R.id.rly_root);
        }

        /**
         * pos is captured by the click lambda and sent as the player index. It lines up with the
         * converted list because AnnouncerToMusic keeps the order of mData.
         */
        void bind(final Announcers anchor, final int pos) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(anchor.getIcon())
                    .placeholder(R.drawable.bg)
                    .transform(new GlideRoundTransform(mContext))
                    .into(iconImage);
            nameText.setText(anchor.getName());
            titleText.setText(anchor.getTitle());
            rootLayout.setOnClickListener(view -> {
                //点击明细埋点
                BuryingPoint buryingPoint = new BuryingPoint();
                buryingPoint.setClick_type("12");
                buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                Config.saveBuryingPoint(buryingPoint);

                // The full list is converted, not just the tapped announcer, so the player gets
                // every entry. For example, tapping the third row sends index 2 along with all
                // entries.
                ArrayList<Music> musics = AnnouncerToMusic(mData);
                Intent intent = new Intent(mContext, PlayMusicActivity.class);
                intent.putExtra("index", pos);
                // The playlist is sent as a Gson JSON string, so the receiving screen has to parse
                // it back with the same Music field names.
                intent.putExtra("musicJson", new Gson().toJson(musics));
                intent.putExtra("title", anchor.getTitle());
                intent.putExtra("groupName", mContext.getResources().getString(R.string.gold_anchor));
                mContext.startActivity(intent);

                // Two separate events are sent, one under play_music_page that records the channel
                // and one under anchor, each with a value of 1.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("跳转音乐播放渠道", "首页金牌主播跳转");
                MobclickAgent.onEventValue(mContext, "play_music_page", eventMap, 1);

                HashMap<String, String> eventMap1 = new HashMap<>();
                eventMap1.put("点击收听", "点击收听");
                MobclickAgent.onEventValue(mContext, "anchor", eventMap1, 1);
            });
        }
    }

    /**
     * Builds one Music for each announcer, in the same order, copying the listed fields one by
     * one. Any Music field not set here keeps its default value.
     */
    private ArrayList<Music> AnnouncerToMusic(ArrayList<Announcers> data) {
        ArrayList<Music> musics = new ArrayList<>();
        for (Announcers datum : data) {
            Music music = new Music();
            music.setRid(datum.getRid());
            music.setIcon(datum.getIcon());
            music.setTitle(datum.getTitle());
            music.setUrl(datum.getUrl());
            music.setDuration(datum.getDuration());
            music.setCount(datum.getCount());
            music.setAudiotype(datum.getAudiotype());
            music.setCustomername(datum.getCustomername());
            musics.add(music);
        }
        return musics;
    }
}
