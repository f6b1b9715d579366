/*
 * Hosts the app's three-tab home screen and runs a few start-up and per-resume chores. The tab bar
 * switches between the home, college and "my" fragments. The activity also watches the clipboard
 * for a group-join text, checks for a newer app version and uploads queued tracking points. A
 * failed version check registers a connectivity receiver that re-runs the check until a response
 * arrives. The activity also relays touch events to registered listeners and requires a double
 * back press to exit.
 */
package com.dalnetro.skradio.activity.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.microquation.linkedme.android.LinkedME;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.TabEntity;
import com.dalnetro.skradio.data.event.HomeSwitchEvent;
import com.dalnetro.skradio.data.event.JumpToSquareEvent;
import com.dalnetro.skradio.data.event.JumpToVideoEvent;
import com.dalnetro.skradio.data.result.UpdateInfoResult;
import com.dalnetro.skradio.extend.dialog.VersionUpdateDialog;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.college.ParentCollegeFragment;
import com.dalnetro.skradio.ui.home.HomeFragment;
import com.dalnetro.skradio.ui.my.MyFragment;
import com.dalnetro.skradio.utils.MessageCallback;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.utils.UpdateUtil;
import com.evnora.publish.PublishSuccessEvent;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements MessageCallback, PermissionHelper.PermissionListener {

    private String[] mTitles;

    /**
     * Unselected tab icons, matched by index to mTitles and mIconSelectIds, so all three arrays
     * must keep the same length and order.
     */
    private int[] mIconUnselectIds = {
            R.drawable.ic_tab_home_normal, R.drawable.ic_tab_live_normal, R.drawable.ic_tab_my_normal
    };
    private int[] mIconSelectIds = {
            R.drawable.ic_tab_home_selected, R.drawable.ic_tab_live_selected, R.drawable.ic_tab_my_selected
    };
    private ArrayList<CustomTabEntity> mCustomTabEntity;
    private ArrayList<Fragment> fragments;
    private HomeFragment homeFragment;
    private ParentCollegeFragment parentCollegeFragment;
    private MyFragment myFragment;
    /**
     * Listeners fed every touch event in dispatchTouchEvent; the initial capacity of 3 is only a
     * sizing hint.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(3);

    public CommonTabLayout newHomeSTLaout;
    private PermissionHelper permissionHelper;

    @Override
    public int returnContentId() {
        return R.layout.activity_home_main;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // The WRITE_EXTERNAL_STORAGE result comes back through onRequestPermissionsResult, which
        // hands it to this helper, which then calls doAfterGrand or doAfterDenied.
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint), this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mTitles = new String[]{getString(R.string.baby_listen), getString(R.string.parent_college), getString(R.string.my)};
        mCustomTabEntity = new ArrayList<>();
        // The fragment fields are set in initView via find(), so find must run before init or
        // these entries are null.
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(parentCollegeFragment);
        fragments.add(myFragment);
        for (int i = 0; i < mTitles.length; i++) {
            mCustomTabEntity.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        // The tab layout gets the entries and fragments in the same order, so tab 0 is home, 1 is
        // the college fragment and 2 is "my".
        newHomeSTLaout.setTabData(mCustomTabEntity, this, R.id.fl_change, fragments);
        checkVersionCode();
        // The in-app card is shown only on a fresh start, not when the activity is re-created with
        // saved state.
        if (savedInstanceState == null)
            InAppMessageManager.getInstance(this).showCardMessage(this, "main", () -> {
            });
        upDataBuryingPoint();
        // Paired with the unregister in onDestroy; needed so the @Subscribe methods below receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so share and login flows it started can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // launch intent.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a join text copied in another app is picked up when the user
        // returns.
        checkClip();
        LinkedME.getInstance().setImmediate(true);
    }

    private void initView() {
        newHomeSTLaout = (CommonTabLayout) findViewById(R.id.new_home_st_layout);

        homeFragment = new HomeFragment();
        parentCollegeFragment = new ParentCollegeFragment();
        myFragment = new MyFragment();
    }


    @Override
    public void haveMessage(int what) {

    }

    @Override
    public void doAfterGrand(String... permission) {

    }

    @Override
    public void doAfterDenied(String... permission) {
        // Only the first denied permission decides which hint is shown.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission[0])) {
            ToastUtil.showShort(this, getString(R.string.lack_write_external_permission_hint_));
        } else {
            ToastUtil.showShort(this, getString(R.string.lack_permission_hint_));
        }
    }

    public void HomeError(View v) {
    }

    /**
     * 检测剪切板内容 组队链接
     */
    private void checkClip() {
        // Does nothing for logged-out users; only the first clip item is read, and only its text.
        if (UserManage.getUserManage().isLogin()) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.getPrimaryClip() == null || clipboardManager.getPrimaryClip().getItemAt(0) == null)
                return;
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            if (item.getText() == null)
                return;
            String clip = item.getText().toString();
            // The whole clip text, not just a code inside it, is sent as "code" when it contains
            // the app's marker string.
            if (StringUtils.isNotBlank(clip) && clip.contains(getString(R.string.smart_kids))) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("code", clip);
                if (UserManage.getUserManage().getUser() != null)
                    hashMap.put("userid", UserManage.getUserManage().getUserId());
                RequestModel.requestPost(Interface.JOIN_GROUP, hashMap, new RequestCallback() {
                    @Override
                    public void onSuccess(String result, int code) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply with "ack" of 1 shows the group title; any other ack or a
                            // malformed body shows nothing, and network failures are ignored too.
                            if (jsonObject.getInt("ack") == 1) {
                                String title = jsonObject.getString("title");
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                builder.setMessage(getString(R.string.join_group_success_, title));
                                builder.setPositiveButton(R.string.click_to_live, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tab 1 is the college tab, where the joined group is
                                        // shown.
                                        newHomeSTLaout.setCurrentTab(1);
                                    }
                                });
                                builder.show();
                            }
                        } catch (JSONException e) {
                            return;
                        }
                    }

                    @Override
                    public void onFail(int code, int reason, String error) {

                    }
                });

            }
        }
    }

    private void checkVersionCode() {
        APIService.getInstance().apis.versionUpdate("1", "2.3.0")
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                }).subscribe(new ResponseSubscriber<UpdateInfoResult>() {
            @Override
            public void onNext(UpdateInfoResult updateInfoResult) {
                super.onNext(updateInfoResult);
                // Any response with ack 1 ends the retry loop, so the connectivity receiver is
                // dropped here.
                if (updateInfoResult.getAck() == 1) {
                    if (netWorkBroadcastReceiver != null) {
                        unregisterReceiver(netWorkBroadcastReceiver);
                        netWorkBroadcastReceiver = null;
                    }
                    try {
                        // The reply is copied into UpdateUtil's static fields; a failure reading
                        // code or version falls back to 0 or an empty name, so no update is
                        // signalled.
                        UpdateUtil.newVersionCode = updateInfoResult.getCode();
                    } catch (Exception e) {
                        UpdateUtil.newVersionCode = 0;
                    }
                    UpdateUtil.newUrl = updateInfoResult.getUrl();
                    try {
                        UpdateUtil.newVersionName = updateInfoResult.getVersion();
                    } catch (Exception e) {
                        UpdateUtil.newVersionName = "";
                    }
                    UpdateUtil.isForce = updateInfoResult.getIs_update() == 1;
                    UpdateUtil.newDesc = updateInfoResult.getDesc();

                    // Only a code above this fixed threshold counts as newer. In that case tab 2
                    // gets a red dot and the dialog opens, unless the activity is already
                    // finishing.
                    if (UpdateUtil.newVersionCode > 20180330) {
                        newHomeSTLaout.showDot(2);//红点提示下载新版本
                        if (!isFinishing())
                            showVersionDialog();
                    } else {
                        newHomeSTLaout.hideMsg(2);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The null check keeps repeated failures from registering a second receiver. Each
                // connectivity broadcast then calls checkVersionCode again.
                if (netWorkBroadcastReceiver == null) {
                    netWorkBroadcastReceiver = new NetWorkBroadcastReceiver();
                    registerReceiver(netWorkBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                }
            }
        });
    }

    private VersionUpdateDialog versionUpdateDialog;

    private void showVersionDialog() {
        // The dialog is built once from the UpdateUtil values of the first call; later calls
        // reshow that same instance.
        if (versionUpdateDialog == null)
            versionUpdateDialog = new VersionUpdateDialog(this, UpdateUtil.isForce,
                    R.style.VipMusicDialog, UpdateUtil.newVersionName, UpdateUtil.newDesc,
                    UpdateUtil.newUrl);
        versionUpdateDialog.show();
        // Records when the prompt was last shown.
        UpdateUtil.setLastTime(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Image loads paused in onStop resume here when the activity returns to the foreground.
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).pauseRequests();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each non-null listener sees the event before normal dispatch; their return values are
        // ignored, so they cannot consume it.
        for (MyOnTouchListener listener : onTouchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    public void registerMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.add(onTouchListener);
    }

    /**
     * Callers that register must unregister, or the list keeps holding them for the activity's
     * lifetime.
     */
    public void unregisterMyOnTouchListener(MyOnTouchListener onTouchListener) {
        onTouchListeners.remove(onTouchListener);
    }

    /**
     * 亲子小视频查看更多
     */
    public void specialVideoMoreClick() {
        if (newHomeSTLaout != null) {
            // Switches to the college tab first, then posts the event, presumably for the fragment
            // there to open its video section.
            newHomeSTLaout.setCurrentTab(1);
        }
        EventBus.getDefault().post(new JumpToVideoEvent());
    }

    public void switchTab(int position) {
        // The position is not checked; valid values are 0 to 2 for the three tabs.
        newHomeSTLaout.setCurrentTab(position);
    }

    private void upDataBuryingPoint() {
        ArrayList<BuryingPoint> buryingPointArrayList = Config.getBuryingPoint();
        // Nothing is sent when the queue is null or empty.
        if (buryingPointArrayList == null || buryingPointArrayList.size() == 0)
            return;
        String json = new Gson().toJson(buryingPointArrayList);
        APIService.getInstance().apis.buryingPoint(json)
                .compose(RxSchedulers.compose())
                .compose(bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe();
        // The queue is cleared right after subscribing, without waiting for the upload's result.
        Config.clearBuryingPoint();
    }

    private long lastTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back exits only if pressed within 1000 ms of the last press. Example: a press at
            // t=5000 shows the toast and stores 5000; a press at 5600 gives 600 < 1000 and exits,
            // while a press at 6200 gives 1200 and shows the toast again.
            if (System.currentTimeMillis() - lastTime < 1000) {
                return super.onKeyDown(keyCode, event);
            } else {
                ToastUtil.showCustomToast(R.string.again_exit, 700);
                lastTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private NetWorkBroadcastReceiver netWorkBroadcastReceiver;

    private class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity change retries the version check; the receiver stays registered
            // until a check succeeds or the activity is destroyed.
            checkVersionCode();
        }
    }

    @Subscribe
    public void publishComplete(PublishSuccessEvent event) {
        // After a publish, the app returns to the home tab and tells it, via the event, to switch
        // to its inner section 3.
        newHomeSTLaout.setCurrentTab(0);
        EventBus.getDefault().post(new HomeSwitchEvent(3));
    }

    @Subscribe
    public void JumpToSquare(JumpToSquareEvent event){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes a receiver still left from a failed version check.
        if (netWorkBroadcastReceiver != null) {
            unregisterReceiver(netWorkBroadcastReceiver);
            netWorkBroadcastReceiver = null;
        }
    }
}
