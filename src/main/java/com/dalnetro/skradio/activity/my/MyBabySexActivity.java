/*
 * Lets the user set a baby's sex by tapping one of two images, then moves on to the birthday
 * screen. Picking the sex already stored opens the birthday screen at once without a request. A
 * different or missing sex is posted with the user id, and the birthday screen opens only after an
 * accepted reply. While the screen is visible, a Timer sends a message to handler every second,
 * and handler flips both images' selected state together, so they blink in step.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的宝宝性别
 */
public class MyBabySexActivity extends BaseActivity {

    private ImageView girl, boy;
    private Intent intent;
    private MyUserInfo userInfo;
    private String sex;
    private RequestModel mRequestModel;

    private Timer timer;
    /**
     * Starts false, so the first tick, sent immediately, deselects both images and sets it true;
     * each later tick flips the state back.
     */
    private boolean isLift;

    // Toggles the selected state of both sex images on every timer tick
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            System.out.println("1111");
            if (isLift) {
                girl.setSelected(true);
                boy.setSelected(true);
                isLift = false;
            } else {
                girl.setSelected(false);
                boy.setSelected(false);
                isLift = true;
            }
        }
    };

    @Override
    public int returnContentId() {
        return R.layout.activity_my_baby_sex;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.update_user_sex), true, null);

        mRequestModel = new RequestModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userInfo = UserManage.getUserManage().getUser();
        if (userInfo != null) {
            sex = userInfo.getSex();
        }
        // A cancelled Timer cannot be scheduled again, so the old one is stopped and a fresh one
        // is made on every resume. Otherwise repeated resumes would stack their ticks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer's own thread, so it only sends a message; handler,
                // created with the activity on the main thread, applies the view changes there.
                Message message = new Message();
                message.what = 1;

                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @Override
    protected void onStop() {
        // Stops the blinking while the screen is hidden; onResume starts a new timer.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    private void initView() {
        girl = (ImageView) findViewById(R.id.sex_girl);
        boy = (ImageView) findViewById(R.id.sex_boy);
    }

    public void setBoy(View view) {
        // Taps are ignored until onResume has found a stored user.
        if (userInfo != null) {
            if (Resolve.strIsNotNull(sex)) {
                // Boy is "0" and girl is "1". Choosing the sex already stored skips the request
                // and goes straight to the birthday screen.
                if ("0".equals(sex)) {
                    intent = new Intent(MyBabySexActivity.this, MyBabyBirthDayActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    BabySexTask("0");
                }
            } else {
                // When strIsNotNull rejects the stored sex, the chosen value is always sent to the
                // server.
                BabySexTask("0");
            }

        }
    }

    public void setGirl(View view) {
        if (userInfo != null) {
            if (Resolve.strIsNotNull(sex)) {
                if ("1".equals(sex)) {
                    intent = new Intent(MyBabySexActivity.this, MyBabyBirthDayActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    BabySexTask("1");
                }
            } else {
                BabySexTask("1");
            }
        }
    }

    /**
     * The userInfo copy and Config change only when ack is 1 or 4, and only then does the birthday
     * screen open.
     */
    private void BabySexTask(final String sex) {

        HashMap<String, String> map = new HashMap<>();
        map.put("sex", sex);
        map.put("userid", userInfo.getUserid());

        mRequestModel.requestPost(Interface.UPDATA_USER_INFO, map, new RequestCallback() {

            private int ack;

            @Override
            public void onSuccess(String response, int id) {
                LoadingHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ack = jsonObject.getInt("ack");
                    // Only an ack of 1 or 4 updates the local user and saves it as JSON under the
                    // "userInfo" config key.
                    if (ack == 1 || ack == 4) {
                        userInfo.setSex(sex);
                        Config.setConfig(GsonUtils.EntityToString(getApplicationContext(), userInfo), "userInfo");
                    } else {
                        // On a rejected reply or unparseable JSON, the method returns early with
                        // an error toast, and the user stays on this screen to try again.
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    return;
                }

                // Reached only after an accepted reply; this screen is closed so that back does
                // not return to it.
                intent = new Intent(MyBabySexActivity.this, MyBabyBirthDayActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                LoadingHUD.dismiss();
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
            }
        });
    }
}
