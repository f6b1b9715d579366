/*
 * Shows the user's invite records as a paged, pull-to-refresh list, topped by a header with the
 * avatar, name, invite count and an invite button. ListViewLoadHelper gets this activity as its
 * LoadDataListener. loadData posts the user id and the helper's page number to INVITE_FRIEND_INFO.
 * On ack 1 it refreshes the header, keeps the share URL and the total page count, and merges the
 * records. The invite button opens a ShareDialog whose choice comes back to shareClick, which
 * shares a web link through Umeng. This class also receives the share results, and some successful
 * shares post to ADD_POINTS.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.InviteFriendListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.InviteFriendInfo;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.ShareDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener, ShareDialog.ShareClickListen, UMShareListener {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private ListViewLoadHelper listViewLoadHelper;
    private InviteFriendListAdapter inviteFriendListAdapter;
    private View item_invite_friend_head;
    private ImageView iv_head;
    private TextView tv_name, tv_count;
    private ImageButton ib_invite;
    /**
     * Taken from each successful load. It stays null until the first one, and while null,
     * shareClick does nothing.
     */
    private String shareUrl;
    /**
     * Backing list for the adapter. It is created on the first reply and afterwards only cleared
     * or appended to, never replaced.
     */
    private ArrayList<InviteFriendInfo.InviteFriendRecord> inviteFriendRecords;
    private View rl_invite_bar;

    @Override
    public int returnContentId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void find() {
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Header inflated without a parent. It is handed to the adapter when the adapter is first
        // created.
        item_invite_friend_head = LayoutInflater.from(this).inflate(R.layout.item_invite_friend_head, null, false);
        iv_head = (ImageView) item_invite_friend_head.findViewById(R.id.iv_head);
        tv_name = (TextView) item_invite_friend_head.findViewById(R.id.tv_name);
        tv_count = (TextView) item_invite_friend_head.findViewById(R.id.tv_count);
        ib_invite = (ImageButton) item_invite_friend_head.findViewById(R.id.ib_invite);
        rl_invite_bar = item_invite_friend_head.findViewById(R.id.rl_invite_bar);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.invite_friends), false, null);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
        listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);

        ib_invite.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("点击邀请好友", "点击邀请好友");
                MobclickAgent.onEventValue(InviteFriendActivity.this, "my_qibi", eventMap, 1);
                new ShareDialog(InviteFriendActivity.this, InviteFriendActivity.this).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        listViewLoadHelper.resumeLoad();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onRestart: this activity's Glide requests are paused when it stops and
        // resumed when it restarts.
        Glide.with(this).pauseRequests();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", UserManage.getUserManage().getUserId());
        // The page number comes from the helper and is sent as a decimal string.
        map.put("page", listViewLoadHelper.getPageNum() + "");
        RequestModel.requestPost(Interface.INVITE_FRIEND_INFO, map, new RequestCallback() {
            @Override
            public void onSuccess(String res, int id) {
                Result<InviteFriendInfo> inviteFriendInfoListResult = JsonUtil.fromResult(res, InviteFriendInfo.class);
                // Created before the ack check, so both branches below can clear or fill it.
                if (inviteFriendRecords == null) {
                    inviteFriendRecords = new ArrayList<>();
                }
                if (inviteFriendInfoListResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(inviteFriendInfoListResult.getData().getTootalPage());
                    // Uses the user's image URL when a user is logged in and has a non-blank
                    // image; otherwise it uses the app logo. Either way the image is cropped to a
                    // circle.
                    if (UserManage.getUserManage().isLogin() && UserManage.getUserManage().getUser() != null && StringUtils.isNotBlank(UserManage.getUserManage().getUser().getImage())) {
                        Glide.with(InviteFriendActivity.this)
                                .load(UserManage.getUserManage().getUser().getImage())
                                .transform(new GlideCircleTransform(InviteFriendActivity.this))
                                .into(iv_head);
                    } else {
                        Glide.with(InviteFriendActivity.this)
                                .load(R.mipmap.logo)
                                .transform(new GlideCircleTransform(InviteFriendActivity.this))
                                .into(iv_head);
                    }
                    if (UserManage.getUserManage().getUser() != null) {
                        tv_name.setText(UserManage.getUserManage().getUser().getName());
                    }
                    SpannableString spannableString = new SpannableString(getString(R.string.invite_record_count_, inviteFriendInfoListResult.getData().getCount()));
                    // Colors the count's digits and requires the formatted string to place the
                    // count at index 3. For a count of 12, the span runs from index 3 to 3 +
                    // "12".length() = 5, covering both digits.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(InviteFriendActivity.this, R.color._FDA775)), 3, (inviteFriendInfoListResult.getData().getCount() + "").length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_count.setText(spannableString);
                    shareUrl = inviteFriendInfoListResult.getData().getUrl();
                    // The bar follows only the current page's records, so an empty later page
                    // hides it even if earlier pages had records.
                    if (inviteFriendInfoListResult.getData().getInvite().size() > 0) {
                        rl_invite_bar.setVisibility(View.VISIBLE);
                    } else {
                        rl_invite_bar.setVisibility(View.GONE);
                    }
                    // Page 1 replaces the list; any other page appends to it.
                    if (listViewLoadHelper.getPageNum() == 1) {
                        inviteFriendRecords.clear();
                    }
                    inviteFriendRecords.addAll(inviteFriendInfoListResult.getData().getInvite());
                } else {
                    // An ack other than 1 empties the list, whatever the page.
                    inviteFriendRecords.clear();
                }
                // The adapter is built once with the list and the header; later replies only
                // notify it.
                if (inviteFriendListAdapter == null) {
                    inviteFriendListAdapter = new InviteFriendListAdapter(InviteFriendActivity.this, inviteFriendRecords, item_invite_friend_head);
                    rv_list.setAdapter(inviteFriendListAdapter);
                } else {
                    inviteFriendListAdapter.notifyDataSetChanged();
                }
                // The refresh spinner is stopped on success here and on failure below.
                srl_refresh.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int e, String msg) {
                ToastUtil.showShort(InviteFriendActivity.this, msg);
                srl_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }

    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        // Sharing does nothing until a successful load has supplied shareUrl, or while no user is
        // signed in.
        if (shareUrl != null && UserManage.getUserManage().getUser() != null) {
            UMWeb umWeb = new UMWeb(shareUrl);
            // Title and description are both the same string, filled with the user's name.
            umWeb.setTitle(getString(R.string.invite_friend_share_title, UserManage.getUserManage().getUser().getName()));
            umWeb.setDescription(getString(R.string.invite_friend_share_title, UserManage.getUserManage().getUser().getName()));
            umWeb.setThumb(new UMImage(this, R.mipmap.logo));
            // This activity is the callback, so the outcome arrives at onResult, onError or
            // onCancel.
            new ShareAction(this).setPlatform(share_media).withMedia(umWeb).setCallback(this).share();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showShort(this, platform + " 分享成功啦");
        // Because || groups as a || (b && c), WEIXIN_CIRCLE claims points whatever the login
        // state, while QZONE claims them only when logged in. Other platforms get just the toast.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || (platform == SHARE_MEDIA.QZONE && UserManage.getUserManage().isLogin())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userid", UserManage.getUserManage().getUserId());
            map.put("type", "4");
            RequestModel.requestPost(Interface.ADD_POINTS, map, new RequestCallback() {
                @Override
                public void onSuccess(String res, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.getInt("ack") == 1) {
                            // Points of 0 show no toast, and a non-zero "task" opens the market
                            // dialog. A missing field throws JSONException, which skips the steps
                            // after it.
                            int p = jsonObject.getInt("points");
                            if (p != 0) {
                                new GetIntegralToast(InviteFriendActivity.this, p).show();
                            }
                            if (jsonObject.getInt("task") != 0) {
                                new AppMarketDialog(InviteFriendActivity.this).show();
                            }
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFail(int id, int e, String msg) {
                }
            });

        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showShort(this, platform + " 分享失败啦，请重试");
        // The message is logged only when a throwable is supplied.
        if (t != null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showShort(this, platform + " 分享取消了");
    }
}
