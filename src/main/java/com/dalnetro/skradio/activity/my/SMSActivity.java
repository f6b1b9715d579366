/*
 * Verification-code screen: it reads the phone, password, optional userId and the expected code
 * from the launching Intent, starts a 60-second countdown on sms_time, and checks the typed code
 * locally before contacting the server. A resend through obtainSMS replaces the expected code,
 * restarts the countdown and hands the new code to Resolve.initSMS for sending. On a confirmed
 * server reply the user info, userId and flower count are saved through Config, a name screen is
 * opened if the name is empty, and this screen closes. The countdown and the Volley queue are
 * released in onDestroy.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.countdowntimer.CountDownTimerEx;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.global.Config;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Description:验证码界面
 */
public class SMSActivity extends ActivityEx2 {

    private EditText sms;
    private TextView sms_time, sms_prompt;
    private CountDownTimerEx downTimer;
    /**
     * sms_str is the code the typed input must equal; it starts as the "sms" extra and is replaced
     * on every resend.
     */
    private String phone,userId, sms_str, password;
    private Intent intent;
    private Config config;
    private SkRadioApplication app;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        Init(0, "验证");
        config = new Config(getApplicationContext());
        app = (SkRadioApplication) getApplicationContext();
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        userId = getIntent().getStringExtra("userId");
        sms_str = getIntent().getStringExtra("sms");
        initView();

        // 60s  1s = 1000
        downTimer = new CountDownTimerEx(60000L, 1000L, sms_time, getApplicationContext());
        // The countdown was handed sms_time to drive; at the start of the first 60-second run the
        // label takes neither focus nor clicks.
        sms_time.setFocusable(false);
        sms_time.setClickable(false);

        // The expected code already arrives in the Intent, so the countdown starts at once without
        // sending anything.
        initSMS();
        // The queue must exist before LoginNext can reach SMSTask, which adds a request to it.
        requestQueue = Volley.newRequestQueue(this);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from updating sms_time after the screen is gone, and
        // stopping the queue halts its dispatchers.
        if (downTimer != null) {
            downTimer.cancel();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {
        sms = (EditText) findViewById(R.id.sms);
        sms_prompt = (TextView) findViewById(R.id.sms_prompt);
        sms_time = (TextView) findViewById(R.id.sms_time);
        sms_time.setTypeface(SkRadioApplication.getXiTextTypeface());
        sms_prompt.setTypeface(SkRadioApplication.getXiTextTypeface());
    }

    private void initSMS() {
        downTimer.start();
    }

    public void obtainSMS(View view) {
        // A fresh code is generated on the device, stored as the new expected value, then passed
        // along with phone, password and userId for sending.
        sms_str = Resolve.getNum(1000, 9999);
        initSMS();
        Resolve.initSMS(phone, getApplicationContext(), 1, password,userId, sms_str);
    }

    public void LoginNext(View view) {
        // Exact string match with no trimming; only a matching code triggers the network call,
        // otherwise a centered toast reports the wrong code.
        if (sms_str.equals(sms.getText().toString())) {
            SMSTask();
        } else {
            Resolve.centerToast(getApplicationContext(), "验证码错误");
        }
    }

    /**
     * Posts the credentials and followed station ids, showing a loading overlay that every
     * response path dismisses first.
     */
    private void SMSTask() {
        LoadingHUD.showLoadingMessage(this, null, true);
        StringRequest request = new StringRequest(Request.Method.POST, Interface.getSMSPath(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LoadingHUD.dismiss();
                // A null parse result gets the same generic error toast as a network failure.
                MyUserInfo userInfo = GsonUtils.getUserInfo(response);
                if (userInfo != null) {
                    // ack 1 is success and ack 3 shows the error toast; any other ack only closes
                    // the overlay and leaves the screen open.
                    if (userInfo.getAck() == 1) {
                        config.setUserInfo(GsonUtils.EntityToString(getApplicationContext(), userInfo), "userInfo");
						/*
						 * 设置userId
						 */
                        config.setUserInfo(userInfo.getUserid(), "userId");
						/*
						 * 设置花的数量
						 */
                        config.setUserFlowerCount(userInfo.getUserid(), Integer.parseInt(userInfo.getStar()));
                        // An empty name sends the user to MyNameActivity first; either way this
                        // screen finishes, so going back does not return to code entry.
                        if (!Resolve.strIsNotEmpty(userInfo.getName())) {
                            intent = new Intent(SMSActivity.this, MyNameActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else if (userInfo.getAck() == 3) {
                        Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                    }
                } else {
                    Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingHUD.dismiss();
                Resolve.centerToast(getApplicationContext(), getResources().getString(R.string.intent_error));
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
				/*
				 * 当前用户关注的广播电台
				 */
                Set<String> rids = new HashSet<String>();
                // The empty set created on the line above is replaced by the set parsed from
                // config.getAnchorFans("0").
                rids = GsonUtils.StringToSet(getApplicationContext(), config.getAnchorFans("0"));
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phone);
                map.put("password", password);

                // userid is sent only when the launching Intent supplied one.
                if(userId!=null){
                    map.put("userid", userId);
                }

                map.put("ridArray", GsonUtils.EntityToString(getApplicationContext(), rids));
                return map;
            }
        };
        requestQueue.add(request);
    }
}
