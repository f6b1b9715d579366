/*
 * Routes a deep-link open to a content screen. init takes the link's control parameters from the
 * launching intent and hands them to skip. skip reads linked_status and, for statuses 1 to 3,
 * sends a logged-out user to login after saving the parameters. Otherwise it starts the screen for
 * that status, with extras copied from the map. skip's return value tells init whether to finish
 * right away; status 2 returns false because its screen starts only after a network request, and
 * that request's callback finishes the activity itself.
 */
package com.dalnetro.skradio.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import anet.channel.util.StringUtils;

import com.microquation.linkedme.android.util.LinkProperties;
import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.activity.live.ActivityDetailActivity;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.activity.live.VideoDetailActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.LogUtil;
import com.evnora.detail.ShortVideoDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollator.ui.LiveLoginActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedMiddleActivity extends BaseActivity {
    /**
     * Control-parameter key whose integer value picks the target screen in skip.
     */
    public static final String LINKED_STATUS = "linked_status";
    public static final String LINKED_ID = "id";

    @Override
    public int returnContentId() {
        return 0;
    }

    @Override
    public void find() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Stays false when there is no link properties extra, so the activity is then left open.
        boolean isfinish = false;
        if (getIntent() != null) {
            LinkProperties linkProperties = intent.getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                HashMap<String, String> hashMap = linkProperties.getControlParams();
                isfinish = skip(this,hashMap);
            }
        }
        // Finishes only when skip says so; for status 2, finishing happens in the request callback
        // instead.
        if (isfinish){
            finish();
        }
    }
    /**
     * Returns true when the caller should finish now: with no linked_status key, with an unknown
     * or unparsable status, after redirecting to login, and for statuses 1 and 3 to 8. Only status
     * 2 returns false. The map must be non-null, since it is logged before any check.
     */
    public static boolean skip(Context context, HashMap<String, String> hashMap) {
        boolean isFinish = true;
        // 深度路连接中间页的处理方式，可以自己按照自己的需求进行写
        LogUtil.e("aaa",hashMap.toString());
        if (hashMap.containsKey(LINKED_STATUS)) {
            // -1 matches no case, so a missing or non-numeric value falls through both switches
            // and starts nothing.
            int linkedstatus = -1;
            try {
                linkedstatus = Integer.parseInt(hashMap.get(LINKED_STATUS));
            } catch (Exception e) {
                //ignore
            }
            switch (linkedstatus) {
                case 1:
                case 2:
                case 3:
                    // Statuses 1 to 3 need a logged-in user; otherwise the parameters are stored
                    // with Hawk under linked_info and the login screen opens instead of the
                    // target.
                    if (!UserManage.getUserManage().isLogin()) {
                        Hawk.put("linked_info", hashMap);
                        context.startActivity(new Intent(context, MsgLoginActivity.class));
                        return true;
                    }
                    break;
            }
            // One intent is shared by every case; each case sets its own target class and extras.
            Intent intent = new Intent();
            switch (linkedstatus) {
                case 1:
                    intent.setClass(context, LiveDetailActivity.class);
                    intent.putExtra("preview_id", hashMap.get("id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 2:
                    // A final alias lets the request callback add extras to the intent and start
                    // it once the response arrives.
                    final Intent skipIntent = intent;
                    intent.setClass(context, PlayMusicActivity.class);
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("rid", hashMap.get("rid"));
                    stringStringHashMap.put("audiotype", hashMap.get("audiotype"));
                    // The current user id is sent along with the link's rid and audiotype.
                    stringStringHashMap.put("userid", UserManage.getUserManage().getUserId());
                    RequestModel.requestPost(Interface.SHARE_MUSIC_INFO, stringStringHashMap, new RequestCallback() {
                        @Override
                        public void onSuccess(String result, int requestId) {
                            LogUtil.e(result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Any ack other than 1 starts nothing and goes to onFail.
                                if (jsonObject.getInt("ack") == 1) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // The single data object is wrapped in a one-element JSON
                                    // array, and index 0 points at it.
                                    skipIntent.putExtra("musicJson", new JSONArray().put(object).toString());
                                    skipIntent.putExtra("title", object.getString("title"));
                                    skipIntent.putExtra("index", 0);
                                    // A missing or empty tags array leaves groupName unset.
                                    JSONArray tags = object.optJSONArray("tags");
                                    if (tags != null && tags.length() > 0 && !tags.isNull(0)) {
                                        skipIntent.putExtra("groupName", tags.get(0).toString());
                                    }
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("跳转音乐播放渠道", "深度链接跳转");
                                    // Records an analytics event on play_music_page with value 1
                                    // that marks the play as coming from a deep link.
                                    MobclickAgent.onEventValue(context, "play_music_page", map, 1);
                                    context.startActivity(skipIntent);
                                    // Only an Activity context can be finished; this closes the
                                    // middle screen once the player has been started.
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                } else {
                                    onFail(requestId, 0, "");
                                }
                            } catch (JSONException e) {
                                onFail(requestId, 0, "");
                            }

                        }

                        @Override
                        public void onFail(int requestId, int errorCode, String msg) {
                            // Both a failed request and a bad response close the middle screen
                            // without starting anything.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                    // False keeps init from finishing before the asynchronous request completes.
                    isFinish = false;
                    break;
                case 3:
                    intent.setClass(context, LiveLoginActivity.class);
                    intent.putExtra("LIVE_TAG", 0);
                    int type = 0;
                    int timestamp = 0;
                    // type is parsed first, so a bad type leaves timestamp at 0, and a bad
                    // timestamp resets an already parsed type to 0. For example, type "2" with
                    // timestamp "x" yields type 0 and timestamp 0.
                    try {
                        type = Integer.parseInt(hashMap.get("type"));
                        timestamp = Integer.parseInt(hashMap.get("timestamp"));
                    } catch (Exception e) {
                        type = 0;
                    }
                    intent.putExtra("pusher_id", hashMap.get("userid"));
                    intent.putExtra("play_url", hashMap.get("playurl"));
                    // Falls back to the user id when nickname is blank; the avatar below falls
                    // back to an empty string when pusherid is blank.
                    intent.putExtra("pusher_name", StringUtils.isBlank(hashMap.get("nickname")) ? hashMap.get("userid") : hashMap.get("nickname"));
                    intent.putExtra("pusher_avatar", StringUtils.isBlank(hashMap.get("pusherid")) ? "" : hashMap.get("pusherid"));
                    // Concatenation makes these extras strings, so an absent key becomes the text
                    // null.
                    intent.putExtra("heart_count", "" + hashMap.get("likecount"));
                    intent.putExtra("member_count", "" + hashMap.get("viewercount"));
                    intent.putExtra("group_id", hashMap.get("groupid"));
                    intent.putExtra("play_type", type);
                    intent.putExtra("file_id", hashMap.get("fileid"));
                    intent.putExtra("cover_pic", hashMap.get("frontcover"));
                    intent.putExtra("timestamp", timestamp);
                    intent.putExtra("room_title", hashMap.get("title"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 4:
                    intent.setClass(context, VideoDetailActivity.class);
                    intent.putExtra("video_id", hashMap.get("id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 5:
                    intent.setClass(context, ShortVideoDetailActivity.class);
                    intent.putExtra("file_id", hashMap.get("file_id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 6:
                    intent.setClass(context, ActivityDetailActivity.class);
                    intent.putExtra("activity_id", hashMap.get("id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 7:
                    intent.setClass(context, SongListDetailActivity.class);
                    intent.putExtra("song_list_id", hashMap.get("id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
                case 8:
                    intent.setClass(context, ChargeSongListDetailActivity.class);
                    intent.putExtra("song_list_id", hashMap.get("id"));
                    context.startActivity(intent);
                    isFinish = true;
                    break;
            }


        }
        // Statuses outside 1 to 8 keep the initial true.
        return isFinish;
    }
}
