/*
 * Feeds a RecyclerView with up to three sections (streams in progress, upcoming reservations, and
 * replays), each preceded by a header row, or a single placeholder row when all are empty.
 * getItemCount splits tcLiveInfos by type and stores each section's size in the count fields.
 * getItemViewType maps a position to one of seven view types from those counts, and
 * onBindViewHolder turns the position back into a list index. Each bound card gets a click
 * listener holding that index and its view type. Clicks require a logged-in user, then open the
 * player through toLiveOrVod, open a detail screen, or show a booking dialog that posts a
 * reservation and refreshes the list.
 */
package com.sollator.logic;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.extend.dialog.BookingDialog;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;
import com.sollator.ui.LiveLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TCLiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as an Activity rather than a Context because toLiveOrVod calls startActivityForResult
     * and the booking flow casts it to BaseActivity for lifecycle binding.
     */
    private Activity context;
    /**
     * Section sizes including each section's header row, or 0 when the section is empty; rewritten
     * on every getItemCount call and read by getItemViewType and onBindViewHolder right after.
     */
    private int liveCount, reservationCount, vodCount;
    /**
     * Both lists are stored by reference, so the caller's later changes show up after a notify
     * call. tcLiveInfos must hold all live entries before any replay entries, because binding
     * indexes live rows from the start of the list and replay rows after them.
     */
    private ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos;
    private ArrayList<TCLiveInfo> tcLiveInfos;
    /**
     * Created lazily on the first bind and shared by every cover image.
     */
    private GlideRoundTransform glideRoundTransform;

    public TCLiveListAdapter(Activity context, ArrayList<LiveReservationInfoList.LiveReservationInfo> liveReservationInfos, ArrayList<TCLiveInfo> tcLiveInfos) {
        this.context = context;
        this.liveReservationInfos = liveReservationInfos;
        this.tcLiveInfos = tcLiveInfos;
    }

    /**
     * 加载item布局文件
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 to 3 share the header layout and 4 to 6 the card layout; the type is passed to
        // the ViewHolder so it looks up only the views that layout provides.
        ViewHolder viewHolder = null;
        switch (viewType) {
            case 0://显示内容为空的布局
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_null, parent, false), viewType);
                break;
            case 1://显示正在直播标签
            case 2://显示预告标签
            case 3://显示精彩回顾标签

                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_list_2, parent, false), viewType);

                break;
            case 4://显示正在直播数据
            case 5://显示预约直播数据
            case 6://显示精彩回顾数据
                viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_list, parent, false), viewType);

                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The counts are rebuilt from scratch on each call, and getItemViewType relies on this
        // call to refresh them before it reads them.
        liveCount = 0;
        reservationCount = 0;
        vodCount = 0;

        for (int i = 0; i < tcLiveInfos.size(); i++) {
            // Type 1 entries are replays; every other type counts as live.
            if (tcLiveInfos.get(i).getType() == 1) {
                vodCount++;//点播
            } else {
                liveCount++;//直播
            }
        }
        // Each non-empty section gains one row for its header.
        if (liveCount != 0) {
            liveCount++;
        }
        if (vodCount != 0) {
            vodCount++;
        }
        reservationCount = liveReservationInfos.size() == 0 ? 0 : liveReservationInfos.size() + 1;
        // When all three sections are empty the list shows one placeholder row. Example: 2 live, 0
        // reservations and 1 replay give 3 + 0 + 2 = 5 rows.
        return liveCount + reservationCount + vodCount == 0 ? 1 : liveCount + reservationCount + vodCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty list has at least a header and one item, so a count of 1 can only be the
        // placeholder. This call also refreshes the count fields used below and in
        // onBindViewHolder.
        if (getItemCount() <= 1) {
            return 0;//数据为空
        } else {
            //标签 只显示有的类数据
            if (position == 0) {
                if (liveCount != 0) {
                    return 1;//正在直播
                } else {
                    if (reservationCount != 0) {
                        return 2;//有预约直播
                    } else {
                        if (vodCount != 0)
                            return 3;//有点播回顾
                    }
                }
            } else {
                // Header checks come before the range checks because each header position also
                // lies inside the following range. With 2 live items, no reservations and 1
                // replay, liveCount is 3, and position 3 matches this check first, so it becomes
                // the replay header rather than a reservation header.
                if (liveCount + reservationCount == position) {
                    return 3;//有点播回顾
                }
                // The reservation header sits right after the live section; with no live section
                // it is row 0 and handled above.
                if (liveCount == position) {
                    return 2;//有预约直播
                }
                // Row 0 is the live header, so live items fill rows 1 to liveCount - 1.
                if (1 <= position && position < liveCount) {
                    return 4;//正在直播
                }
                if (liveCount <= position && position < liveCount + reservationCount) {
                    return 5; //预约直播
                }
                if (liveCount + reservationCount <= position && position < liveCount + reservationCount + vodCount) {
                    return 6;//点播回顾
                }
            }

            // Reached when no section matches; the base adapter's default type 0 then selects the
            // placeholder layout.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (glideRoundTransform == null) {
            glideRoundTransform = new GlideRoundTransform(context);
        }
        TCLiveInfo tcLiveInfo;
        LiveReservationInfoList.LiveReservationInfo liveReservationInfo;
        // Besides picking the case, this refreshes the count fields through getItemCount, so the
        // index arithmetic below uses current section sizes.
        int viewType = getItemViewType(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        switch (viewType) {
            case 1://显示正在直播标签
                holder.tv_flag_name.setText(R.string.being_live);
                break;
            case 2://显示预告标签
                holder.tv_flag_name.setText(R.string.about_to_begin);

                break;
            case 3://显示精彩回顾标签
                holder.tv_flag_name.setText(R.string.wonderful_review);

                break;
            case 4://显示直播列表的内容

                // Live items start at row 1 and at index 0, so row 1 binds tcLiveInfos[0].
                tcLiveInfo = tcLiveInfos.get(position - 1);

                holder.tv_living.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(tcLiveInfo.getUserinfo().getFrontcover())) {
                    Glide.with(context).load(tcLiveInfo.getUserinfo().getFrontcover()).transform(glideRoundTransform).into(holder.iv_cover);
                } else {
                    Glide.with(context).load(R.drawable.bg).transform(glideRoundTransform).into(holder.iv_cover);

                }
                holder.tv_title.setText(tcLiveInfo.getTitle());
                holder.tv_author.setText("@" + tcLiveInfo.getUserinfo().getNickname());
                holder.tv_time.setText(DateUtil.formatDate(tcLiveInfo.getTimestamp()));

                holder.tv_person_count.setText(context.getString(R.string.in_sight_, tcLiveInfo.getViewercount()));
                // The listener receives the list index rather than the adapter position, so its
                // click handler can index tcLiveInfos directly.
                holder.itemView.setOnClickListener(new NoDoubleClickListener(position - 1, viewType));

                break;
            case 5://显示预约直播列表
                // Subtracting the live section with its header moves the reservation header to 0.
                // With 2 live items liveCount is 3, so row 4 becomes 1 and binds
                // liveReservationInfos[0].
                if (liveCount != 0) {
                    position = position - liveCount;
                }

                holder.tv_live_state.setVisibility(View.VISIBLE);
                liveReservationInfo = liveReservationInfos.get(position - 1);
                if (StringUtils.isNotBlank(liveReservationInfo.getImage())) {
                    Glide.with(context).load(liveReservationInfo.getImage()).transform(glideRoundTransform).into(holder.iv_cover);
                } else {
                    Glide.with(context).load(R.drawable.bg).transform(glideRoundTransform).into(holder.iv_cover);

                }
                holder.tv_title.setText(liveReservationInfo.getTitle());
                holder.tv_author.setText("@" + liveReservationInfo.getAnnouncer());
                holder.tv_time.setText(liveReservationInfo.getLive_time());

                // Status 0 leaves the button clickable to reserve, while status 1 (reserved) and 3
                // (ended) disable it. Any other value leaves the text and enabled state the
                // recycled view already had.
                switch (liveReservationInfo.getStatus()) {
                    case 0:
                        holder.tv_live_state.setBackgroundResource(R.drawable.bg_88dfd7_shape);
                        holder.tv_live_state.setText(R.string.immediate_reservation);
                        holder.tv_live_state.setEnabled(true);
                        break;
                    case 1:
                        holder.tv_live_state.setBackgroundResource(R.drawable.bg_d1d1d1_shape);
                        holder.tv_live_state.setText(R.string.already_reservation);
                        holder.tv_live_state.setEnabled(false);
                        break;
                    case 3:
                        holder.tv_live_state.setBackgroundResource(R.drawable.bg_d1d1d1_shape);
                        holder.tv_live_state.setText(R.string.already_end);
                        holder.tv_live_state.setEnabled(false);
                        break;
                }
                holder.tv_person_count.setText(context.getString(R.string.reservation_count_, liveReservationInfo.getBooking_count()));
                // The card and the state button get listeners with the same reservation index;
                // click tells them apart by the clicked view's id.
                holder.itemView.setOnClickListener(new NoDoubleClickListener(position - 1, viewType));
                holder.tv_live_state.setOnClickListener(new NoDoubleClickListener(position - 1, viewType));
                break;
            case 6://显示点播回顾列表

                if (liveCount != 0) {
                    // Removes the live header (the live items come first in tcLiveInfos too), then
                    // the whole preview section including its header. The -1 below removes the replay header.
                    position = position - 1;
                }
                if (reservationCount != 0) {
                    position = position - reservationCount;
                }

                holder.iv_play.setVisibility(View.VISIBLE);
                // Example with 2 live, 1 reservation and 1 replay: liveCount is 3 and
                // reservationCount is 2, and the replay sits at row 6. The adjustments bring it to
                // 3, so index 2 is read, the entry right after the two live entries.
                tcLiveInfo = tcLiveInfos.get(position - 1);

                if (StringUtils.isNotBlank(tcLiveInfo.getUserinfo().getFrontcover())) {
                    Glide.with(context).load(tcLiveInfo.getUserinfo().getFrontcover()).transform(glideRoundTransform).into(holder.iv_cover);
                } else {
                    Glide.with(context).load(R.drawable.bg).transform(glideRoundTransform).into(holder.iv_cover);

                }
                holder.tv_title.setText(tcLiveInfo.getTitle());
                holder.tv_author.setText("@" + tcLiveInfo.getUserinfo().getNickname());
                holder.tv_time.setText(tcLiveInfo.getDuration());

                holder.tv_person_count.setText(context.getString(R.string.look_off_, tcLiveInfo.getViewercount()));
                holder.itemView.setOnClickListener(new NoDoubleClickListener(position - 1, viewType));
                // Only replay rows get a cover listener, which skips the detail screen and opens
                // the player directly.
                holder.iv_cover.setOnClickListener(new NoDoubleClickListener(position - 1, viewType));
                break;
        }
    }

    /**
     * Holds only the views its type's layout provides. Unused fields stay null, and
     * onBindViewHolder touches only the fields matching the row's type.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover, iv_play;
        private TextView tv_title, tv_author, tv_time, tv_person_count, tv_flag_name, tv_living, tv_live_state;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            switch (type) {
                case 0://显示内容为空的布局
                    // The placeholder layout has nothing to look up.
                    return;
                case 1://显示正在直播标签
                case 2://显示预告标签
                case 3://显示精彩回顾标签
                    tv_flag_name = itemView.findViewById(R.id.tv_flag_name);
                    // Headers return early so the card lookups below run only for types 4 to 6.
                    return;
                case 4://显示正在直播列表的内容
                    tv_living = itemView.findViewById(R.id.tv_living);
                    break;
                case 5:
                    tv_live_state = itemView.findViewById(R.id.tv_live_state);

                    break;

                case 6:
                    iv_play = itemView.findViewById(R.id.iv_play);
                    break;
            }
            // Views common to all three card layouts, reached by break from the cases above.
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_author = itemView.findViewById(R.id.tv_author);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_person_count = itemView.findViewById(R.id.tv_person_count);
        }

    }

    /**
     * Carries the list index and view type captured at bind time, so one class serves card, cover
     * and state-button clicks. It has the same simple name as the utility class it extends, so
     * that base must be written with its full name elsewhere in this file.
     */
    private class NoDoubleClickListener extends com.dalnetro.skradio.utils.NoDoubleClickListener {
        private int position;
        private int viewType;

        public NoDoubleClickListener(int position, int viewType) {
            this.position = position;
            this.viewType = viewType;
        }

        @Override
        public void click(View v) {
            // Every action requires a login; otherwise the login screen opens and the click goes
            // no further.
            if (!UserManage.getUserManage().isLogin()) {
                context.startActivity(new Intent(context, MsgLoginActivity.class));
                return;
            }
            // The clicked view's id decides the action; for the card root, the bound view type
            // then picks the target screen.
            switch (v.getId()) {
                case R.id.rl_root:
                    switch (viewType) {
                        case 4:
                            //播放直播
                            TCLiveInfo tcLiveInfo = tcLiveInfos.get(position);
                            toLiveOrVod(tcLiveInfo);

                            // Records an analytics event with a value of 1 for each live-card tap,
                            // after the player has been started.
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("点击直播", "点击直播");
                            MobclickAgent.onEventValue(ACCSManager.mContext, "live_list", eventMap, 1);
                            break;
                        case 5:
                            //跳转直播详情页面
                            Intent detailIntent = new Intent();
                            detailIntent.setClass(context, LiveDetailActivity.class);
                            // The stored position is already a reservation index, converted in
                            // onBindViewHolder.
                            LiveReservationInfoList.LiveReservationInfo liveReservationInfo = liveReservationInfos.get(position);
                            detailIntent.putExtra("preview_id", liveReservationInfo.getPreview_id());
                            context.startActivity(detailIntent);
                            break;

                        case 6:
                            //跳转点播详情页面
                            Intent intent = new Intent(context, LiveDetailActivity.class);
                            TCLiveInfo tcLiveInfo2 = tcLiveInfos.get(position);
                            // The whole entry travels as an intent extra, which the intent API
                            // accepts only for Serializable or Parcelable types.
                            intent.putExtra("tc_live_info", tcLiveInfo2);
                            context.startActivity(intent);

                            break;
                    }
                    break;
                case R.id.iv_cover://直播、点播
                    TCLiveInfo tcLiveInfo = tcLiveInfos.get(position);
                    toLiveOrVod(tcLiveInfo);
                    break;

                case R.id.tv_live_state://预约直播
                    // Booking needs a bound phone; without one a toast appears and the
                    // registration screen opens instead.
                    if (UserManage.getUserManage().isBindPhone()) {
                        new BookingDialog(context, R.style.TransparentBgDialog, UserManage.getUserManage().getUser().getPhone(), new com.dalnetro.skradio.utils.NoDoubleClickListener() {
                            @Override
                            public void click(View v) {
                                // Qualified with NoDoubleClickListener.this to read the enclosing
                                // listener's stored index from inside this anonymous listener.
                                LiveReservationInfoList.LiveReservationInfo liveReservationInfo = liveReservationInfos.get(NoDoubleClickListener.this.position);
                                // The request runs through the RxSchedulers transformer and is
                                // bound to the hosting activity's lifecycle; the cast requires the
                                // adapter's Activity to be a BaseActivity.
                                APIService.getInstance().apis.liveReservation(liveReservationInfo.getPreview_id(), UserManage.getUserManage().getUser().getPhone(), UserManage.getUserManage().getUserId())
                                        .compose(RxSchedulers.compose())
                                        .compose(((BaseActivity) context).bindToLifecycle())
                                        .doOnSubscribe(disposable -> {
                                        })
                                        .subscribe(new ResponseSubscriber<Result>() {
                                            @Override
                                            public void onNext(@NonNull Result result) {
                                                super.onNext(result);
                                                // An ack of 1 means success: the entry is marked
                                                // reserved and its count raised locally instead of
                                                // refetching. notifyDataSetChanged then rebinds the
                                                // rows so the button shows the disabled reserved
                                                // state.
                                                if (result.getAck() == 1) {
                                                    LiveReservationInfoList.LiveReservationInfo liveReservationInfo = liveReservationInfos.get(NoDoubleClickListener.this.position);
                                                    liveReservationInfo.setStatus(1);
                                                    liveReservationInfo.setBooking_count(liveReservationInfo.getBooking_count() + 1);
                                                    liveReservationInfos.set(NoDoubleClickListener.this.position, liveReservationInfo);
                                                    notifyDataSetChanged();
                                                } else {
                                                    ToastUtil.showCenter(context, Resolve.getString(R.string.handle_fail));
                                                }
                                            }
                                        });
                            }
                        }).show();
                    } else {
                        ToastUtil.showCenter(context, R.string.please_bind_phone);
                        Intent intent = new Intent(context, WeChatRegisterActivity.class);
                        context.startActivity(intent);
                    }
                    break;
            }
        }

    }

    /**
     * Opens the player screen for a live or replay entry, passing the entry's type as play_type,
     * the same value getItemCount uses to split live from replay.
     */
    public void toLiveOrVod(TCLiveInfo tcLiveInfo) {
        //停止后台播放器播放内容
        context.sendBroadcast(new Intent("media_pause_action"));

        Intent intent = new Intent(context, LiveLoginActivity.class);
        intent.putExtra("LIVE_TAG", 0);
        intent.putExtra("pusher_id", tcLiveInfo.getUserid());
        intent.putExtra("play_url", tcLiveInfo.getPlayurl());
        // Falls back to the user id when the nickname is null.
        intent.putExtra("pusher_name", tcLiveInfo.getUserinfo().nickname == null ? tcLiveInfo.getUserid() : tcLiveInfo.getUserinfo().nickname);
        intent.putExtra("pusher_avatar", tcLiveInfo.getUserinfo().headpic);
        // Counts are sent as strings by appending an empty string.
        intent.putExtra("heart_count", tcLiveInfo.getLikecount() + "");
        intent.putExtra("member_count", tcLiveInfo.getViewercount() + "");
        intent.putExtra("group_id", tcLiveInfo.getGroupid());
        intent.putExtra("play_type", tcLiveInfo.getType());
        intent.putExtra("file_id", tcLiveInfo.getFileid());
        intent.putExtra("cover_pic", tcLiveInfo.getUserinfo().frontcover);
        intent.putExtra("timestamp", tcLiveInfo.getTimestamp());
        intent.putExtra("room_title", tcLiveInfo.getTitle());

        // Request code 100; the result goes to the hosting Activity's onActivityResult, not to
        // this adapter.
        context.startActivityForResult(intent, 100);
    }
}
