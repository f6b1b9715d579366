/*
 * Logs a user in with a phone number and password, then stores the returned profile and moves on.
 * As the user types, the phone field is formatted into 3-4-4 groups split by spaces, and every
 * read of it strips those spaces again. LoginNext validates the input, wraps the typed password in
 * digits taken from the phone, and calls LoginTask. LoginTask posts that value with the phone and
 * the saved anchor set. The server's ack decides the result: 1 saves the user to Config and either
 * closes this screen or opens MyStateActivity, and 3 starts SMS verification.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;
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
 * 登陆主界面
 *
 */
public class LoginActivity extends ActivityEx2 {

    private LinearLayout login_bg_ll;
    private EditText login_phone;
    private EditText login_password;
    private String phone_str;
    private String password_str;
    private String userId;
    private Config config;
    private RequestQueue requestQueue;
    /**
     * Public static reference to the most recently created instance; onDestroy clears it only
     * while it still points at that instance, so destroying an older screen does not wipe a newer
     * one's reference.
     */
    public static LoginActivity instan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Init(0, "登录");
        config = new Config(getApplicationContext());
        userId = config.getUserInfo("userId");
        requestQueue = Volley.newRequestQueue(this);
        initView();
        instan = LoginActivity.this;
        //手机号输入改变监听器
        login_phone.addTextChangedListener(new LoginTextWatcher());
        //输入框焦点改变监听
        login_phone.setOnFocusChangeListener(new LoginOnFocusChangeListener());
        login_password.setOnFocusChangeListener(new LoginOnFocusChangeListener());
        PushAgent mPushAgent = PushAgent.getInstance(this);  
        mPushAgent.onAppStart(); 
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
        if (instan == this) {
            instan = null;
        }
        requestQueue.stop();
        super.onDestroy();
    }
    
    private void initView() {
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_bg_ll = (LinearLayout) findViewById(R.id.login_bg_ll);
        login_password = (EditText) findViewById(R.id.login_password);
    }
    
    /**
     * Checks run in order. A valid phone plus a password of at least 6 characters goes to login; a
     * valid phone with a shorter password gets the length toast; anything else gets the phone
     * toast, so a bad phone is reported before a short password.
     */
    public void LoginNext(View v) {
        if(Resolve.isPhone(login_phone.getText().toString().replace(" ", "")) && login_password.getText().toString().length() > 5) {
            phone_str = login_phone.getText().toString().replace(" ", "");
            // For "12345678901", phonePrefix is characters 1 to 3, "234", and phoneSuffix is
            // characters 6 to 9, "7890", so Resolve.getMD5 receives "234" + password + "7890".
            // Both substrings need at least 10 characters, or substring throws
            // StringIndexOutOfBoundsException.
            String phonePrefix = phone_str.substring(1, 4);
            String phoneSuffix = phone_str.substring(6, 10);
            // Spaces are removed from the password before it is combined; phone_str and
            // password_str are what getParams later sends.
            password_str = Resolve.getMD5(phonePrefix + login_password.getText().toString().replace(" ", "") + phoneSuffix);
            LoginTask();
        } else if(Resolve.isPhone(login_phone.getText().toString().replace(" ", ""))) {
            Resolve.centerToast(getApplicationContext(), "密码不能少于6位");
        } else {
            Resolve.centerToast(getApplicationContext(), "请输入正确的手机号");
        }
    }
    
    /**
     * 登录
     */
    private void LoginTask() {
        // The loading indicator is dismissed in both the success and the error callback, so either
        // way the request ends, it closes.
        LoadingHUD.showLoadingMessage(this, null, true);
        StringRequest request = new StringRequest(Request.Method.POST, Interface.getLoginPath(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingHUD.dismiss();
                        MyUserInfo userInfo = GsonUtils.getUserInfo(response);
                        // A response that parses to null returns with no message; the indicator is
                        // already dismissed above.
                        if(userInfo == null) return;
                        // ack 1 stores the profile, ack 3 starts SMS verification, and any other
                        // value leaves the screen as it is with no message.
                        if (userInfo.getAck() == 1) {
                            config.setUserInfo(GsonUtils.EntityToString(getApplicationContext(), userInfo), "userInfo");
                            config.setUserInfo(userInfo.getUserid(),"userId");
                            // star must be integer text; Integer.parseInt throws
                            // NumberFormatException for null or non-numeric values.
                            config.setUserFlowerCount(userInfo.getUserid(), Integer.parseInt(userInfo.getStar()));
                            // A non-empty mm_status closes the login screen; otherwise
                            // MyStateActivity is opened on top, and this screen stays in the back
                            // stack.
                            if (Resolve.strIsNotEmpty(userInfo.getMm_status())) {
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this,MyStateActivity.class);
                                startActivity(intent);
                            }
                        } else if (userInfo.getAck() == 3) {
                            // ack为3时进入短信验证
                            Resolve.initSMS(phone_str, getApplicationContext(), 0, 
                                    password_str, userInfo.getUserid(), null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingHUD.dismiss();
                        Resolve.centerToast(getApplicationContext(),
                                getResources().getString(R.string.intent_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Set<String> ridSet = new HashSet<String>();
                // The set stored under config.getAnchorFans("0") is read back and serialized again
                // as the ridArray parameter, so it is sent along with the credentials.
                ridSet = GsonUtils.StringToSet(getApplicationContext(), config.getAnchorFans("0"));
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", phone_str);
                map.put("password", password_str);
                map.put("ridArray", GsonUtils.EntityToString(getApplicationContext(), ridSet));
                return map;
            }
        };
        requestQueue.add(request);
    }
    
    /**
     * 输入框焦点监听器
     *
     */
    private class LoginOnFocusChangeListener implements View.OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean isfocus) {
            // Focus on the password field marks login_bg_ll selected, and focus on the phone field
            // clears it, so the container's selected state tracks whichever field last gained
            // focus; losing focus changes nothing.
            switch (v.getId()) {
            case R.id.login_phone:
                if(isfocus){
                    login_bg_ll.setSelected(false);
                }
                break;
            case R.id.login_password:
                if(isfocus){
                    login_bg_ll.setSelected(true);
                }
                break;
            }
        }
        
    }
    
    /**
     * 文本改变监听器
     *
     */
    private class LoginTextWatcher implements TextWatcher{

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Inserts a space after the 3rd and 7th digits as the user types: "1234" becomes "123
            // 4" and "123 45678" becomes "123 4567 8". A trailing space at length 4 or 9 means the
            // user deleted back to a separator, so it is removed: "123 " becomes "123". setText
            // calls this method again, but the new lengths 5, 10, 3 or 8 match neither branch, so
            // it does not loop. Pasted text that skips past these lengths is left unformatted.
            String contents = s.toString();  
            int length = contents.length();  
            if(length == 4){  
                if(contents.substring(3).equals(new String(" "))){//空格为分割字符     
                    contents = contents.substring(0,3);     
                    login_phone.setText(contents);  
                    // The cursor is put at the end after each rewrite, so an edit in the middle
                    // moves the caret to the end.
                    login_phone.setSelection(contents.length());  
                }else{  
                    contents = contents.substring(0,3)+" "+ contents.substring(3);
                    login_phone.setText(contents);  
                    login_phone.setSelection(contents.length());    
                }  
            }else if(length == 9){
                if(contents.substring(8).equals(new String(" "))){//空格为分割字符     
                    contents = contents.substring(0,8);     
                    login_phone.setText(contents);  
                    login_phone.setSelection(contents.length());  
                }else{  
                    contents = contents.substring(0,8)+" "+ contents.substring(8);
                    login_phone.setText(contents);  
                    login_phone.setSelection(contents.length());    
                }  
            }
            
        }
    
    }
    
}
