/*
 * Shows the home category grid from a list of MusicType entries, where a tile's position, not its
 * data, decides its behaviour. bind hides the footer for the first four tiles. The click handler
 * routes positions 6 and 7 to fixed screens and every other position to HomeTypeActivity, with the
 * position passed as the type. Each click also saves an analytics record whose click type is
 * derived from the position.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorRankActivity;
import com.dalnetro.skradio.activity.home.HomeTypeActivity;
import com.dalnetro.skradio.activity.home.PictureBookActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.data.dto.MusicType;
import com.dalnetro.skradio.manage.UserManage;

import java.util.ArrayList;
import java.util.List;

public class MusicTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Order matters here: each entry's index drives footer visibility, screen routing and the
     * analytics code.
     */
    private ArrayList<MusicType> types=new ArrayList<>();

    public MusicTypeAdapter(Context context){
        this.mContext=context;
    }

    public void clear() {
        types.clear();
    }

    /**
     * A null list is ignored; otherwise the entries are replaced and the whole grid is refreshed.
     */
    public void addAll(List<MusicType> data) {
        if (data != null) {
            clear();
            types.addAll(data);
            notifyDataSetChanged();
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_type,parent,false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(types.get(position),position);
    }
    @Override
    public int getItemCount() {
        return types.size()==0?0:types.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView typeText;
        private ImageView typeIcon;
        private View footerView;
        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout=itemView.findViewById(R.id.lly_music_type_root);
            typeText=itemView.findViewById(R.id.tv_music_type);
            typeIcon=itemView.findViewById(R.id.img_music_type);
            footerView=itemView.findViewById(R.id.view_footer);
        }
        private void bind(MusicType musicType, int pos) {
            Glide.with(mContext).load(musicType.getImage()).into(typeIcon);
            typeText.setText(musicType.getTitle());
            // Positions 0 to 3 hide the footer and positions 4 and up show it; for example,
            // position 3 gets GONE and position 4 gets VISIBLE.
            if (pos < 4) {
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
            rootLayout.setOnClickListener(v -> {
                Intent intent;
                // Routing uses the index alone, so reordering the list changes which screen a tile
                // opens; positions 6 and 7 pass no extras.
                if (pos == 6) {
                    intent = new Intent(mContext, PictureBookActivity.class);
                } else if (pos == 7) {
                    intent = new Intent(mContext, AnchorRankActivity.class);
                } else {
                    intent = new Intent(mContext, HomeTypeActivity.class);
                    // HomeTypeActivity receives the raw index as its type and the tile's title for
                    // display.
                    intent.putExtra("type", pos);
                    intent.putExtra("title", musicType.getTitle());
                }
                mContext.startActivity(intent);
                // The record is saved after the activity start has been requested.
                BuryingPoint buryingPoint = new BuryingPoint();
                // Evaluated left to right, the integer sum comes first and is then turned into a
                // string: position 0 gives "3" and position 7 gives "10".
                buryingPoint.setClick_type(pos + 3 + "");
                buryingPoint.setUserid(UserManage.getUserManage().getUserId());
                Config.saveBuryingPoint(buryingPoint);
            });
        }
    }
}
