/*
 * Shows a list of anchors, one inflated row per entry, filling buttons with the play, song, fan
 * and star counts formatted by Resolve, plus a name, an introduction and an image loaded with
 * Glide. The icon drawables are loaded and sized once in the constructor, and the same instances
 * go on every row. A Holder cached in each row's tag lets recycled rows skip the findViewById
 * lookups. initData replaces the list and refreshes the ListView.
 */
package com.dalnetro.skradio.adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Anchor;

import java.util.List;

public class AnchorListViewAdapter extends BaseAdapter {
    private List<Anchor> anchors;
    private Context context;
    private Drawable drawableFans;
    private Drawable drawablePlay;
    private Drawable drawableSongs;
    private Drawable drawableName;
    private Drawable drawableFollow;
    /**
     * The context must be non-null since resources are read at once; setCompoundDrawables draws
     * with a drawable's existing bounds rather than its intrinsic size, so the setBounds calls
     * below are what give the icons their size.
     */
    public AnchorListViewAdapter(Context context,List<Anchor> anchors){
        this.context=context;
        this.anchors=anchors;
        drawableFans=context.getResources().getDrawable(R.drawable.fans);
        drawablePlay=context.getResources().getDrawable(R.drawable.play_number);
        drawableSongs=context.getResources().getDrawable(R.drawable.songs_number);
        drawableName=context.getResources().getDrawable(R.drawable.new1);
        drawableFollow=context.getResources().getDrawable(R.drawable.anchor_follow);
        drawableFans.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        drawablePlay.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        drawableSongs.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        drawableFollow.setBounds(0, 0, 20, 20);//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        drawableName.setBounds(0,0,36,18);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows and getItem returns null, so the adapter can be attached
        // before data loads.
        return anchors==null? 0:anchors.size();
    }

    @Override
    public Object getItem(int position) {
        return anchors==null? null:anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an anchor across initData changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no recycled row, so one is inflated and its views
        // cached in a Holder stored as the tag; otherwise the cached Holder is reused.
        if (convertView==null) {
            holder= new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.anchor_listview_item,null);
            holder.play_number=(Button) convertView.findViewById(R.id.anchor_listview_item_playnum_bt);
            holder.songs_number=(Button) convertView.findViewById(R.id.anchor_listview_item_songsnum_bt);
            holder.fans=(Button) convertView.findViewById(R.id.anchor_listview_item_fans_bt);
            holder.title=(Button) convertView.findViewById(R.id.anchor_listview_item_name);
            holder.follow=(Button) convertView.findViewById(R.id.anchor_listview_item_follow_bt);
            holder.introduce=(TextView)convertView.findViewById(R.id.anchor_listview_item_introduce_tv);
            holder.image=(ImageView) convertView.findViewById(R.id.anchor_listview_item_image);
            convertView.setTag(holder);
        }else {
            holder=(Holder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the previous
        // anchor's data. Each anchor's getType must be non-null, since both the image and the name
        // come from it.
        Glide.with(context).load(anchors.get(position).getType().getCimage()).into(holder.image);
        holder.play_number.setCompoundDrawables(drawablePlay,null,null,null);
        holder.songs_number.setCompoundDrawables(drawableSongs,null,null,null);
        holder.fans.setCompoundDrawables(drawableFans,null,null,null);
        holder.follow.setCompoundDrawables(drawableFollow,null,null,null);
        holder.play_number.setText(Resolve.getNumToStr(anchors.get(position).getPlaycount()));
        holder.songs_number.setText(Resolve.getNumToStr(anchors.get(position).getMusics()));
        holder.fans.setText(Resolve.getNumToStr(anchors.get(position).getFansCount()));
        holder.follow.setText(Resolve.getNumToStr(anchors.get(position).getStarcount()));
        holder.title.setText(anchors.get(position).getType().getCtitle());
        holder.introduce.setText(anchors.get(position).getIntroduce());
        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    private class Holder{
        Button play_number;
        Button songs_number;
        Button fans;
        Button title;
        Button follow;
        TextView introduce;
        ImageView image;
    }
    public void initData(List<Anchor> anchors){
        this.anchors=anchors;
        this.notifyDataSetChanged();
    }
}
