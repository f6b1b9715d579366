/*
 * Fills a grid with music items, each showing a square cover sized from the screen width, a title
 * and space-joined tags. A type of 0 fits three squares across and any other value fits two, by
 * taking a fixed margin off the width before dividing. initData swaps in a new list and redraws.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.utils.ViewFindUtils;

import java.util.List;

public class NewHomeMusicAdapter extends BaseAdapter {
    private Context context;
    private List<Music> musics;
    /**
     * 0 gives three columns of icons; any other value gives two.
     */
    private int type;
    /**
     * Screen width read once in the constructor with Resolve.getWidth and used for every cell.
     */
    private int width;

    public NewHomeMusicAdapter(List<Music> musics, Context context, int type) {
        super();
        this.context = context;
        this.type = type;
        this.musics = musics;
        width = Resolve.getWidth(context);
    }

    @Override
    public int getCount() {
        return musics == null ? 0 : musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics == null ? null : musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_music_gridview_item, null);
        }
        ImageView musicIcon = ViewFindUtils.hold(convertView, R.id.hot_music_icon);
        // Requires the icon's parent to be a LinearLayout, or this cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) musicIcon.getLayoutParams();
        if (type == 0) {
            // For example, a width of 1080 gives (1080 - 90) / 3 = 330 for both sides.
            params.width = (width - 90) / 3;
            params.height = (width - 90) / 3;
        } else {
            // For example, a width of 1080 gives (1080 - 60) / 2 = 510 for both sides.
            params.width = (width - 60) / 2;
            params.height = (width - 60) / 2;
        }
        musicIcon.setLayoutParams(params);

        // The same background image serves as the placeholder while loading and as the fallback on
        // error.
        Glide.with(context).load(musics.get(position).getIcon()).error(R.drawable.image_bg2).placeholder(R.drawable.image_bg2).into(musicIcon);
        TextView musicTitle = ViewFindUtils.hold(convertView, R.id.hot_music_title);
        RadioButton musicLable = ViewFindUtils.hold(convertView, R.id.hot_music_type);
        musicTitle.setText(musics.get(position).getTitle());
        List<String> musicLables = musics.get(position).getTags();
        // Each tag is followed by a space, and null tags leave the label empty.
        String lable = "";
        if (musicLables != null) {
            for (int i = 0; i < musicLables.size(); i++) {
                lable = lable + musicLables.get(i) + " ";
            }
        }
        musicLable.setText(lable);
        return convertView;
    }

    /**
     * Replaces the list reference (null is allowed) and redraws.
     */
    public void initData(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }
}
