/*
 * Shows a growing list of short videos as cards, one per item, with a cover image, a title, a
 * round avatar, a nickname and a like count. Callers feed the list through refresh to replace it
 * or addMore to append to it, and each of these redraws the whole list. Tapping a card opens
 * ShortVideoDetailActivity with the video's file_id and logs an analytics event.
 */
package com.dalnetro.skradio.adapter.live;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.data.dto.ShortVideoDetailInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.evnora.detail.ShortVideoDetailActivity;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareHotVideoAdapter extends RecyclerView.Adapter<SquareHotVideoAdapter.ViewHolder> {

  private ArrayList<ShortVideoDetailInfo> mData = new ArrayList<>();
  private Context context;

  public SquareHotVideoAdapter(Context context) {
    this.context = context;
  }

  /**
   * Does not notify the RecyclerView; refresh calls it and notifies itself, but other callers must
   * call notifyDataSetChanged themselves.
   */
  public void clear() {
    mData.clear();
  }

  /**
   * A null list is ignored and leaves the current items and display unchanged.
   */
  public void addMore(List<ShortVideoDetailInfo> infos) {
    if (infos != null) {
      mData.addAll(infos);
      notifyDataSetChanged();
    }
  }

  /**
   * A null list is ignored, so the old items stay visible rather than the list being emptied.
   */
  public void refresh(List<ShortVideoDetailInfo> infos) {
    if (infos != null) {
      clear();
      mData.addAll(infos);
      notifyDataSetChanged();
    }
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_hot_item, parent,
            false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(mData.get(position));
  }

  @Override public int getItemCount() {
    // Both branches return the list size, so an empty list simply gives no rows.
    return mData.size() == 0 ? 0 : mData.size();
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView previewImage;
    private TextView titleText;
    private ImageView userIconImage;
    private TextView userNameText;
    private TextView likeCountText;

    public ViewHolder(View itemView) {
      super(itemView);
      previewImage = (ImageView) itemView.findViewById(R.id.img_video_preview);
      titleText = (TextView) itemView.findViewById(R.id.tv_title);
      userIconImage = (ImageView) itemView.findViewById(R.id.img_user_icon);
      userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
      likeCountText = (TextView) itemView.findViewById(R.id.tv_like_count);
    }

    public void bind(ShortVideoDetailInfo info) {
      // Images are loaded with the application context, while the click handler starts the
      // activity with the adapter's context.
      Glide.with(App.getAppContext()).load(info.getFrontcover()).centerCrop().into(previewImage);
      titleText.setText(info.getTitle());
      Glide.with(App.getAppContext())
          .load(info.getHeadpic())
          .transform(new GlideCircleTransform(App.getAppContext()))
          .into(userIconImage);
      userNameText.setText(info.getNickname());
      // Appending "" turns the int into a String, so setText takes the text overload and not the
      // one that looks up a resource id.
      likeCountText.setText(info.getLike_count() + "");
      itemView.setOnClickListener(new NoDoubleClickListener() {
        @Override public void click(View v) {
          Intent intent = new Intent(context, ShortVideoDetailActivity.class);
          intent.putExtra("file_id", info.getFile_id());
          context.startActivity(intent);

          HashMap<String,String> eventMap1 = new HashMap<>();
          eventMap1.put("跳转短视频","跳转短视频");
          MobclickAgent.onEventValue(ACCSManager.mContext, "video_activity", eventMap1,1);
        }
      });
      // The like-count view is marked as selected only when getFollow() is 1; any other value
      // clears the mark on a recycled holder.
      likeCountText.setSelected(info.getFollow() == 1);
    }
  }
}
