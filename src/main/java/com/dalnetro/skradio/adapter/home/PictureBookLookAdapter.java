/*
 * Lists picture books as RecyclerView cards with a title, a description and a cover image, and
 * opens PictureBookAnimActivity for the tapped book, passing only its bid. A single
 * GlideRoundTransform is built in the constructor and shared by every bind rather than created per
 * row. The list is held by reference without a null check, so the caller must pass a non-null list
 * and notify the adapter after changing it.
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
import com.dalnetro.skradio.activity.home.PictureBookAnimActivity;
import com.dalnetro.skradio.bean.PictureBookLook;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;

/**
 * @Description: 绘本看Adapter
 */

public class PictureBookLookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created once from the constructor's context and reused for every cover load.
     */
    private GlideRoundTransform glideRoundTransform;
    private ArrayList<PictureBookLook> pictureBookLooks;

    public PictureBookLookAdapter(Context context, ArrayList<PictureBookLook> pictureBookLooks) {
        this.context = context;
        this.pictureBookLooks = pictureBookLooks;
        glideRoundTransform = new GlideRoundTransform(context, 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picture_look_book, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_desc.setText(pictureBookLooks.get(position).getBdescription());
        viewHolder.tv_title.setText(pictureBookLooks.get(position).getName());

        Glide.with(context).load(pictureBookLooks.get(position).getBimage()).transform(glideRoundTransform).into(viewHolder.iv_image);

        // The bound position goes on the view so the click handler looks up the book at that
        // position when tapped, even after the view has been recycled and rebound.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                int index = (int) v.getTag();
                Intent intent = new Intent(context, PictureBookAnimActivity.class);
                // Only the book id travels in the intent; the title, description and image shown
                // on the card are not passed on.
                intent.putExtra("bid", pictureBookLooks.get(index).getBid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureBookLooks.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, iv_more;
        TextView tv_title, tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
