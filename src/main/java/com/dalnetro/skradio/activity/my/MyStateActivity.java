/*
 * Lets the user pick a personal status (preparing for pregnancy, pregnant or already born) and
 * saves it to the server before moving to the matching screen. onResume reloads the stored user
 * and their current status code. Each choice handler skips the request when the chosen code
 * already matches, and otherwise calls MyStateTask with the status code and a screen code.
 * MyStateTask posts the change; on an accepted ack it updates the cached user and the saved
 * config, opens the next screen and finishes. Right after queuing the request it also logs an
 * analytics event for the choice, whatever the server later answers.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人状态
 */

public class MyStateActivity extends BaseActivity {

    private Intent intent;
    /**
     * Holds the status as a string code, "0", "1" or "2", matching the three choice handlers. It
     * is refreshed in every onResume, so it stays null when no user is stored.
     */
    private String mm_status;
    private MyUserInfo userInfo;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_state;
    }

    @Override
    public void find() {
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // When the screen is not opened with isRegister set to true, the toolbar's navigation icon
        // is removed, so the toolbar offers no back arrow.
        boolean isRegister = getIntent().getBooleanExtra("isRegister", false);

        if (isRegister)
            initToolbar(getString(R.string.user_state), true, null);
        else
            initToolbar(getString(R.string.user_state), true, null).setNavigationIcon(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        userInfo = UserManage.getUserManage().getUser();

        if (userInfo != null)
            mm_status = userInfo.getMm_status();
    }

    /**
     * 准备怀孕
     */
    public void Pregnant1(View v) {

        // If the status is already "0", nothing is sent: the screen only shows the success toast
        // and closes. A null or empty status always goes to the server.
        if (Resolve.strIsNotNull(mm_status)) {
            if ("0".equals(mm_status)) {
                Resolve.centerToast(getApplicationContext(), "修改成功");
                finish();
            } else
                MyStateTask("0", 0);
        } else
            MyStateTask("0", 0);

    }

    /**
     * 怀孕中
     */
    public void Pregnant3(View v) {
        // An unchanged "1" goes straight to PredictedActivity without a request.
        if (Resolve.strIsNotNull(mm_status)) {
            if ("1".equals(mm_status)) {
                intent = new Intent(this, PredictedActivity.class);
                startActivity(intent);
                finish();
            } else
                MyStateTask("1", 1);
        } else
            MyStateTask("1", 1);

    }

    /**
     * 已出生
     */
    public void Birth(View v) {
        // An unchanged "2" goes straight to MyBabySexActivity without a request.
        if (Resolve.strIsNotNull(mm_status)) {
            if ("2".equals(mm_status)) {
                intent = new Intent(this, MyBabySexActivity.class);
                startActivity(intent);
                finish();
            } else
                MyStateTask("2", 2);
        } else
            MyStateTask("2", 2);

    }

    public void After(View v) {
        // Leaves the screen without changing the status.
        finish();
    }

    /**
     * 服务器接口调用
     *
     * @param state 状态
     * @param type  跳转界面标识
     */
    private void MyStateTask(final String state, final int type) {
        // The loading dialog is dismissed at the start of both callbacks.
        LoadingHUD.showLoadingMessage(this, null, true);
        HashMap<String, String> map = new HashMap<>();
        map.put("mm_status", state);
        if (userInfo != null) {
            // The userid is added only when a user is stored, so a null user sends just mm_status.
            map.put("userid", userInfo.getUserid());
        }
        RequestModel.requestPost(Interface.UPDATA_USER_INFO, map, new RequestCallback() {

            private int ack;

            @Override
            public void onSuccess(String response, int id) {
                LoadingHUD.dismiss();
                try {
                    JSONObject result = new JSONObject(response);
                    ack = result.getInt("ack");
                    // Both ack 1 and ack 4 are accepted. The new code is set on the in-memory
                    // user, then the whole user is serialized and saved under the "userInfo" key.
                    if (ack == 1 || ack == 4) {
                        userInfo.setMm_status(state);
                        Config.setConfig(GsonUtils.EntityToString(getApplicationContext(), userInfo), "userInfo");
                    } else {
                        // For any other ack the early return keeps this screen open and the stored
                        // status unchanged.
                        Resolve.centerToast(getApplicationContext(),
                                getResources().getString(R.string.intent_error));
                        return;
                    }
                } catch (JSONException ignored) {
                    Resolve.centerToast(getApplicationContext(),
                            getResources().getString(R.string.intent_error));
                    return;
                }
                // The next screen opens and this one finishes only after an accepted ack in a
                // valid JSON response. The saved status depends on the ack as well.
                if (type == 0) {
                    intent = new Intent(MyStateActivity.this, MySetUpActivity.class);
                    startActivity(intent);
                    // Only the "preparing" choice shows a success toast; the other two choices
                    // move on silently.
                    Resolve.centerToast(getApplicationContext(), "修改成功");
                } else if (type == 1) {
                    intent = new Intent(MyStateActivity.this, PredictedActivity.class);
                    startActivity(intent);
                } else if (type == 2) {
                    intent = new Intent(MyStateActivity.this, MyBabySexActivity.class);
                    startActivity(intent);
                }
                finish();

            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                LoadingHUD.dismiss();
                Resolve.centerToast(getApplicationContext(),
                        getResources().getString(R.string.intent_error));
            }
        });


        // The event map is built only from type. A type outside 0 to 2 logs the event with an
        // empty map.
        HashMap<String, String> eventMap1 = new HashMap<>();
        switch (type) {
            case 0:
                eventMap1.put("个人状态", "准备怀孕");
                break;
            case 1:
                eventMap1.put("个人状态", "怀孕中");
                break;
            case 2:
                eventMap1.put("个人状态", "已出生");
                break;
            default:
                break;
        }
        MobclickAgent.onEventValue(ACCSManager.mContext, "personal_data",
                eventMap1, 1);
    }

}
