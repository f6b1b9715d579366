package com.dalnetro.skradio.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.LiveReservationInfoList;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.google.gson.Gson;
import com.sollator.logic.TCLiveInfo;
import com.sollator.ui.TCLivePlayerActivity;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Detail of a live lesson. With "preview_id" it shows an announced live (LIVE_RESERVATION_DETAIL)
 * and lets the user book it (LIVE_RESERVATION); with "tc_live_info" it shows a recorded live and
 * plays it, counting the view (STAT_LIVE_COUNT).
 */
public class LiveDetailActivity extends BaseActivity {

    private ImageView iv_cover;
    private TextView tv_title;
    private TextView tv_author;
    private TextView tv_time;
    private TextView tv_count;
    private Button btn_action;

    private String previewId;
    private LiveReservationInfoList.LiveReservationInfo preview;
    private TCLiveInfo liveInfo;

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_live_detail;
    }

    @Override
    public void find() {
        iv_cover = findViewById(R.id.iv_screens_live_cover);
        tv_title = findViewById(R.id.tv_screens_live_title);
        tv_author = findViewById(R.id.tv_screens_live_author);
        tv_time = findViewById(R.id.tv_screens_live_time);
        tv_count = findViewById(R.id.tv_screens_live_count);
        btn_action = findViewById(R.id.btn_screens_live_action);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_live_detail), false, null);
        btn_action.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                if (liveInfo != null) {
                    playRecord();
                } else if (preview != null) {
                    book();
                }
            }
        });
        Bundle extras = getIntent().getExtras();
        Object info = extras == null ? null : extras.get("tc_live_info");
        if (info instanceof TCLiveInfo) {
            liveInfo = (TCLiveInfo) info;
            showRecord();
        } else {
            // Callers pass the id as a String or as a number.
            Object id = extras == null ? null : extras.get("preview_id");
            previewId = id == null ? "" : String.valueOf(id);
            loadPreview();
        }
    }

    private void showRecord() {
        Glide.with(this).load(liveInfo.getUserinfo().getFrontcover()).into(iv_cover);
        tv_title.setText(liveInfo.getTitle());
        tv_author.setText("@" + liveInfo.getUserinfo().getNickname());
        tv_time.setText(String.valueOf(liveInfo.getDuration()));
        tv_count.setText(getString(R.string.screens_live_viewer_count, String.valueOf(liveInfo.getViewercount())));
        btn_action.setText(R.string.screens_live_play_record);
        btn_action.setEnabled(true);
    }

    private void loadPreview() {
        HashMap<String, String> map = new HashMap<>();
        map.put("preview_id", previewId);
        map.put("userid", UserManage.getUserManage().getUserId());
        RequestModel.requestPost(Interface.LIVE_RESERVATION_DETAIL, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject answer = new JSONObject(response);
                    JSONObject data = answer.optJSONObject("data");
                    if (answer.optInt("ack") == 1 && data != null) {
                        preview = new Gson().fromJson(data.toString(), LiveReservationInfoList.LiveReservationInfo.class);
                        showPreview();
                        return;
                    }
                } catch (Exception e) {
                    // handled below like an empty answer
                }
                onFail(id, 0, getString(R.string.screens_live_not_found));
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                Toast.makeText(LiveDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPreview() {
        Glide.with(this).load(preview.getImage()).into(iv_cover);
        tv_title.setText(preview.getTitle());
        tv_author.setText("@" + preview.getAnnouncer());
        tv_time.setText(preview.getLive_time());
        tv_count.setText(getString(R.string.screens_live_booking_count, String.valueOf(preview.getBooking_count())));
        // 0 can be booked; 1 booked, 2 on air, 3 ended.
        switch (preview.getStatus()) {
            case 0:
                btn_action.setText(R.string.screens_live_book);
                break;
            case 1:
                btn_action.setText(R.string.screens_live_booked);
                break;
            case 2:
                btn_action.setText(R.string.screens_live_on_air);
                break;
            default:
                btn_action.setText(R.string.screens_live_ended);
                break;
        }
        btn_action.setEnabled(preview.getStatus() == 0);
    }

    /**
     * Booking sends the bound phone, so it needs a login and a bound phone first.
     */
    private void book() {
        if (!UserManage.getUserManage().isLogin()) {
            startActivity(new Intent(this, MsgLoginActivity.class));
            return;
        }
        if (!UserManage.getUserManage().isBindPhone()) {
            Toast.makeText(this, R.string.screens_live_bind_phone, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, WeChatRegisterActivity.class));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("preview_id", String.valueOf(preview.getPreview_id()));
        map.put("phone", UserManage.getUserManage().getUser().getPhone());
        map.put("userid", UserManage.getUserManage().getUserId());
        RequestModel.requestPost(Interface.LIVE_RESERVATION, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                int ack = 0;
                try {
                    ack = new JSONObject(response).optInt("ack");
                } catch (Exception e) {
                    // not JSON: not booked
                }
                if (ack == 1) {
                    preview.setStatus(1);
                    preview.setBooking_count(preview.getBooking_count() + 1);
                    showPreview();
                } else {
                    onFail(id, 0, getString(R.string.screens_live_book_failed));
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                Toast.makeText(LiveDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void playRecord() {
        sendBroadcast(new Intent("media_pause_action"));
        HashMap<String, String> map = new HashMap<>();
        map.put("file_id", String.valueOf(liveInfo.getFileid()));
        map.put("userid", UserManage.getUserManage().getUserId());
        RequestModel.requestPost(Interface.STAT_LIVE_COUNT, map, new RequestCallback() {
            // The view is only counted on the server; the answer changes nothing here.
            @Override
            public void onSuccess(String response, int id) {
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
            }
        });
        Intent intent = new Intent(this, TCLivePlayerActivity.class);
        intent.putExtra("pusher_id", liveInfo.getUserid());
        intent.putExtra("play_url", liveInfo.getPlayurl());
        String nickname = liveInfo.getUserinfo().getNickname();
        intent.putExtra("pusher_name", TextUtils.isEmpty(nickname) ? String.valueOf(liveInfo.getUserid()) : nickname);
        intent.putExtra("pusher_avatar", liveInfo.getUserinfo().getHeadpic());
        intent.putExtra("heart_count", "" + liveInfo.getLikecount());
        intent.putExtra("member_count", "" + liveInfo.getViewercount());
        intent.putExtra("group_id", liveInfo.getGroupid());
        intent.putExtra("play_type", liveInfo.getType());
        intent.putExtra("file_id", liveInfo.getFileid());
        intent.putExtra("cover_pic", liveInfo.getUserinfo().getFrontcover());
        intent.putExtra("timestamp", liveInfo.getTimestamp());
        intent.putExtra("room_title", liveInfo.getTitle());
        startActivity(intent);
    }
}
