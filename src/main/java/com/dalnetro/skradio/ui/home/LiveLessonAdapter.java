/*
 * Shows home-screen live rows, each a Pass that is either an upcoming PreviewPass or an on-air
 * LivePass. addAll replaces the backing list and refreshes the whole view, and onBindViewHolder
 * hands each item to ViewHolder.bind. bind fills the avatar, title, anchor name, time and status
 * badge, and installs a click handler chosen by subtype. A preview opens a detail screen, while a
 * live room opens the player only for a logged-in user with a bound phone, and otherwise sends the
 * user to login or phone binding. Each bind also saves an analytics BuryingPoint.
 */
package com.dalnetro.skradio.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.data.dto.LivePass;
import com.dalnetro.skradio.data.dto.Pass;
import com.dalnetro.skradio.data.dto.PreviewPass;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.ToastUtil;
import com.sollator.ui.TCLivePlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class LiveLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list for the rows; an item's index in this list is its adapter position.
     */
    private ArrayList<Pass> date = new ArrayList<>();

    public LiveLessonAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Empties the list without notifying the view; addAll relies on this and notifies once after
     * refilling.
     */
    public void clear() {
        date.clear();
    }

    public void addAll(List<Pass> data) {
        // A null list is ignored and the current rows stay; an empty non-null list clears them.
        if (data != null) {
            clear();
            date.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_aisle, parent, false));
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder only ever creates this adapter's
        // ViewHolder.
        Pass pass=date.get(position);
        ((ViewHolder) holder).bind(pass);
    }
    @Override
    public int getItemCount() {
        return date.size() == 0 ? 0 : date.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView anchorIconImage;
        TextView anchorTitleText;
        TextView anchorNameText;
        TextView anchorTimeText;
        ImageView liveStatusImage;
        TextView liveStatusText;
        /**
         * Captured once from the freshly inflated layout, before any bind changes it, so a preview
         * row on a recycled holder can restore the layout's own colours after a live row set a
         * fixed one.
         */
        ColorStateList defaultStatusColors;
        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rly_root);
            anchorIconImage = itemView.findViewById(R.id.img_anchor_icon);
            anchorTitleText = itemView.findViewById(R.id.tv_live_title);
            anchorNameText = itemView.findViewById(R.id.tv_anchor_name);
            anchorTimeText = itemView.findViewById(R.id.tv_live_time);
            liveStatusImage = itemView.findViewById(R.id.img_live_status);
            liveStatusText = itemView.findViewById(R.id.tv_live_status);
            defaultStatusColors = liveStatusText.getTextColors();
        }
        /**
         * Dispatches on the runtime subtype of pass. A Pass of any other subtype skips both
         * branches and leaves the views as the previous binding set them, but the analytics record
         * below is still saved.
         */
        void bind(Pass pass) {
            if (pass instanceof PreviewPass) {
                Glide.with(mContext)
                        .load(((PreviewPass) pass).getImage())
                        .centerCrop()
                        .transform(new GlideRoundTransform(mContext))
                        .into(anchorIconImage);
                anchorTitleText.setText(((PreviewPass) pass).getTitle());
                anchorNameText.setText(((PreviewPass) pass).getAnnouncer());
                anchorTimeText.setText(((PreviewPass) pass).getLive_time());
                // The listener is replaced on every bind, so a recycled holder opens the item it
                // currently shows rather than an earlier one.
                rootLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        Intent intent = new Intent(mContext, LiveDetailActivity.class);
                        intent.putExtra("preview_id", ((PreviewPass) pass).getPreview_id());
                        mContext.startActivity(intent);
                    }
                });
                // The preview and live badges use different icons and pixel overrides, so the
                // image size is set separately in each branch.
                Glide.with(mContext).load(R.drawable.ic_home_live_ready).override(54, 35).into(liveStatusImage);
                liveStatusText.setText("即将开始");
                liveStatusText.setTextColor(defaultStatusColors);
            } else if (pass instanceof LivePass) {
                Glide.with(mContext)
                        .load(((LivePass) pass).getUserInfo().getHeadpic())
                        .transform(new GlideRoundTransform(mContext))
                        .into(anchorIconImage);
                anchorTitleText.setText(((LivePass) pass).getTitle());
                anchorNameText.setText(((LivePass) pass).getUserInfo().getNickname());
                anchorTimeText.setText(((LivePass) pass).getLive_time());
                rootLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // Login is checked first, then phone binding; only a user who passes both
                        // checks reaches the player.
                        if (UserManage.getUserManage().isLogin()) {
                            if (UserManage.getUserManage().isBindPhone()) {
                                // Sends the pause broadcast before the player activity is started.
                                mContext.sendBroadcast(new Intent("media_pause_action"));
								Intent intent = new Intent(mContext, TCLivePlayerActivity.class);
								intent.putExtra("pusher_id", ((LivePass) pass).getUserid());
								intent.putExtra("play_url", ((LivePass) pass).getPlayurl());
								// Uses the user id as the display name when the nickname is null.
								intent.putExtra("pusher_name", ((LivePass) pass).getUserInfo().getNickname() == null ?
										((LivePass) pass).getUserid() : ((LivePass) pass).getUserInfo().getNickname());
								intent.putExtra("pusher_avatar", ((LivePass) pass).getUserInfo().getHeadpic());
								// Concatenating with an empty string sends the like and viewer
								// counts as String extras rather than numbers; a count of 12 is
								// sent as "12".
								intent.putExtra("heart_count", "" + ((LivePass) pass).getLikecount());
								intent.putExtra("member_count", "" + ((LivePass) pass).getViewercount());
								intent.putExtra("group_id", ((LivePass) pass).getGroupid());
								intent.putExtra("play_type", 0);
								intent.putExtra("file_id", ((LivePass) pass).getFileid());
								intent.putExtra("cover_pic", ((LivePass) pass).getUserInfo().getFrontcover());
								intent.putExtra("timestamp", ((LivePass) pass).getTimestamp());
								intent.putExtra("room_title", ((LivePass) pass).getTitle());
								mContext.startActivity(intent);
                            } else {
                                ToastUtil.showCenter(mContext, R.string.please_bind_phone);
                                Intent intent = new Intent(mContext, WeChatRegisterActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showCenter(mContext, R.string.please_login);
                            mContext.startActivity(new Intent(mContext, MsgLoginActivity.class));
                        }
                    }
                });
                Glide.with(mContext).load(R.drawable.ic_home_live_play).override(42, 42).into(liveStatusImage);
                liveStatusText.setText("直播中");
                // This fixed colour marks the live state; the preview branch restores
                // defaultStatusColors.
                liveStatusText.setTextColor(0xFFFBBD6E);
            }

            // Runs on every bind, not on click, so scrolling a row back into view saves another
            // record with click type "11" and the current user id.
            BuryingPoint buryingPoint = new BuryingPoint();
            buryingPoint.setClick_type("11");
            buryingPoint.setUserid(UserManage.getUserManage().getUserId());
            Config.saveBuryingPoint(buryingPoint);

        }
    }
}
