/*
 * Lets a user sign up with a phone number, an SMS code and a password, and then logs them in to
 * the instant-messaging service before storing the account. Button clicks go through a
 * no-double-click listener. One path requests an SMS code and starts a countdown; the other
 * validates the inputs, posts the registration and, on success, calls imLogin. The login result
 * comes back through the TCLoginCallback methods, which are attached only between onResume and
 * onPause. onSuccess uses the registration response kept in tempUserInfo to save the user, set a
 * push alias and close the activity. A text watcher formats the phone number as 3-4-4 groups while
 * the user types.
 */
package com.dalnetro.skradio.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import anet.channel.util.StringUtils;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.LinkedMiddleActivity;
import com.dalnetro.skradio.activity.my.MyNameActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.VerifyCodeCdt;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.sollator.logic.ITCUserInfoMgrListener;
import com.sollator.logic.TCLoginMgr;
import com.sollator.logic.TCUserInfoMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements Resolve.SendSMSCallback, TCLoginMgr.TCLoginCallback {

    private EditText et_phone;
    private EditText et_verify_code;
    private EditText et_password;
    private TextView tv_send_verify;
    private TextView tv_register;

    private View ll_input_frame;
    private VerifyCodeCdt downTimer;
    private TCLoginMgr mTCLoginMgr;

    /**
     * Holds the registration response between the REGISTER reply and the asynchronous login
     * result; onSuccess and onFailure both reset it to null.
     */
    private MyUserInfo tempUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_input_frame = view.findViewById(R.id.ll_input_frame);

        et_phone = view.findViewById(R.id.et_phone);
        et_verify_code = view.findViewById(R.id.et_verify_code);
        et_password = view.findViewById(R.id.et_password);
        tv_send_verify = view.findViewById(R.id.tv_send_verify);
        tv_register = view.findViewById(R.id.tv_register);

        tv_register.setOnClickListener(noDoubleClickListener);
        tv_send_verify.setOnClickListener(noDoubleClickListener);

        et_phone.addTextChangedListener(phoneTextWatcher);
        et_phone.setOnFocusChangeListener(inputFocusChangeListener);
        et_password.setOnFocusChangeListener(inputFocusChangeListener);

        // A 60-second countdown that ticks every second and drives the send button; it is
        // cancelled in onDestroy.
        downTimer = new VerifyCodeCdt(60000,1000,tv_send_verify);

        mTCLoginMgr = TCLoginMgr.getInstance();
    }

    /**
     * Marks the input frame as selected only while the password field has focus; a focus change on
     * the phone field always clears it.
     */
    private View.OnFocusChangeListener inputFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.et_password) {
                ll_input_frame.setSelected(hasFocus);
            } else {
                ll_input_frame.setSelected(false);
            }
        }
    };

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_register:
                    register();
                    break;
                case R.id.tv_send_verify:
                    // Spaces added by phoneTextWatcher are removed before validation, so "138 1234
                    // 5678" is checked as "13812345678".
                    String phone = et_phone.getText().toString().replace(" ","");
                    if (!Resolve.isPhone(phone)) {
                        ToastUtil.showShort(getActivity(),R.string.please_entry_success_phone);
                        return;
                    }

                    HashMap<String,String> map = new HashMap<>();
                    map.put("phone",phone);
                    map.put("smstype","1");
                    RequestModel.requestPost(Interface.SEND_PHONE, map, new RequestCallback() {
                        @Override
                        public void onSuccess(String data, int requestID) {
                            try {
                                JSONObject object = new JSONObject(data);
                                int ack = object.getInt("ack");
                                // An ack of 1 means the code was sent, so the button is disabled
                                // and the countdown starts; 2 shows the sending-limit message; any
                                // other value shows a failure toast.
                                switch (ack) {
                                    case 1:
                                        ToastUtil.showShort(getActivity(),R.string.send_success);
                                        tv_send_verify.setEnabled(false);
                                        downTimer.start();
                                        break;
                                    case 2:
                                        ToastUtil.showShort(getActivity(),R.string.send_sms_limit);
                                        break;
                                    default:
                                        ToastUtil.showShort(getActivity(),R.string.send_fail);
                                        break;
                                }
                            } catch (JSONException e) {
                                onFail(requestID,0,"");
                            }
                        }

                        @Override
                        public void onFail(int requestID, int errCode, String data) {
                            ToastUtil.showShort(getActivity(),R.string.send_fail);
                        }
                    });

                    break;
            }
        }
    };

    /**
     * 手机号码输入文本监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Each setText call re-enters this method, but the new length (3, 5, 8 or 10) matches
        // neither branch, so there is at most one nested call.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //根据用户输入数据长度，给手机号码添加空格
            String contents = s.toString();
            int length = contents.length();

            // At four characters, if the fourth is a space (the user deleted back from "138 1" to
            // "138 "), the space is dropped to leave "138"; otherwise "1381" becomes "138 1". In
            // both cases the cursor moves to the end.
            if (length == 4) {
                if(contents.substring(3).equals(" ")){
                    contents = contents.substring(0,3);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                } else {
                    contents = contents.substring(0,3)+" "+contents.substring(3);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                }
            } else if (length == 9) {
                if(contents.substring(8).equals(" ")){
                    contents = contents.substring(0,8);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                } else {
                    contents = contents.substring(0,8)+" "+contents.substring(8);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks the phone, the code and the password in that order and stops with a toast at the
     * first failure, then posts the registration. Only an ack of 1 goes on to the IM login, whose
     * outcome arrives in onSuccess or onFailure.
     */
    private void register() {
        String phone = et_phone.getText().toString().replace(" ","");
        if (!Resolve.isPhone(phone)) {
            ToastUtil.showShort(getActivity(),R.string.please_entry_success_phone);
            return;
        }

        String verifyCode = et_verify_code.getText().toString();
        if (StringUtils.isBlank(verifyCode)) {
            ToastUtil.showShort(getActivity(),R.string.please_entry_verify_code);
            return;
        }

        // Spaces are stripped before the length check, so "ab c12 3" counts as the six characters
        // "abc123".
        String pw = et_password.getText().toString().replace(" ","");
        if (pw.length() < 6) {
            ToastUtil.showShort(getActivity(),R.string.password_may_not_be_less_than_6);
            return;
        }

        final HashMap<String,String> map = new HashMap<>();
        map.put("phone",phone);
        // The hashed string is phone characters 1–3, then the password, then phone characters 6–9.
        // For example, phone "13812345678" with password "abc123" gives "381abc1234567", which is
        // then MD5-hashed. The phone must be at least 10 characters long, or substring throws.
        String passwordStr = phone.substring(1, 4) + pw + phone.substring(6, 10);
        String password = Resolve.getMD5(passwordStr);
        map.put("password",password);
        // The code is sent exactly as typed, without the space stripping applied to the phone and
        // password.
        map.put("code",et_verify_code.getText().toString());
        RequestModel.requestPost(Interface.REGISTER, map, new RequestCallback() {
            @Override
            public void onSuccess(String data, int requestID) {
                MyUserInfo userInfo = GsonUtils.getUserInfo(data);
                // The response is stored even when it is null or its ack is not 1, so the login
                // callback reads whatever the last response was.
                tempUserInfo = userInfo;
                if (userInfo != null) {
                    switch (userInfo.getAck()) {
                        case 1:
                            // Only this branch starts the IM login; the fragment learns the result
                            // through the TCLoginCallback methods below.
                            TCLoginMgr.getInstance().imLogin(userInfo.getUserid(), userInfo.getImsign());
                            break;
                        case 2:
                            ToastUtil.showShort(getActivity(),R.string.already_register_fail);
                            break;
                        case 3:
                            ToastUtil.showShort(getActivity(),R.string.verify_code_error);
                            break;
                        default:
                            ToastUtil.showShort(getActivity(),R.string.register_fail);
                            break;
                    }
                } else {
                    onFail(requestID,0,"");
                }
            }

            @Override
            public void onFail(int requestID, int errCode, String data) {
                ToastUtil.showShort(getActivity(),R.string.intent_error);

            }
        });
    }

    /**
     * Both success and fail post their toasts through runOnUiThread, so they can be called from
     * any thread.
     */
    @Override
    public void success() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showShort(getActivity(),R.string.send_success);
            }
        });
    }

    @Override
    public void fail(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showShort(getActivity(),msg);
            }
        });
    }

    /**
     * The login callback is attached here and detached in onPause, so login results are tied to
     * the fragment being in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTCLoginMgr.setTCLoginCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTCLoginMgr.removeTCLoginCallback();
    }

    /**
     * Called when the IM login succeeds. With no stored registration response it falls back to
     * onFailure. Otherwise it saves the user to Config and UserManage, marks the IM session as
     * logged in and adds a push alias under the user id. It may then open the name screen or the
     * linked page before finishing the activity.
     */
    @Override
    public void onSuccess() {
        if (tempUserInfo == null) {
            this.onFailure(0,null);
        } else {
            final TCUserInfoMgr mTCUserInfoMgr = TCUserInfoMgr.getInstance();
            mTCUserInfoMgr.setUserId(tempUserInfo.getUserid(),new ITCUserInfoMgrListener() {
                @Override
                public void OnQueryUserInfo(int error, String msg) {
                }

                @Override
                public void OnSetUserInfo(int error, String msg) {

                }
            });
            Config.setUserInfo(tempUserInfo);
            UserManage.getUserManage().setUserInfo(tempUserInfo);
            UserManage.getUserManage().setTcIsLogin(true);

            if (tempUserInfo != null) {
                PushAgent.getInstance(App.getAppContext()).addAlias(tempUserInfo.getUserid(), "SmartKids", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
            Toast.makeText(getActivity(), "登陆成功", Toast.LENGTH_SHORT).show();
            // A user with no name is sent to MyNameActivity as the host activity finishes.
            if (!Resolve.strIsNotNull(tempUserInfo.getName())){
                Intent intent = new Intent(getActivity(), MyNameActivity.class);
                startActivity(intent);
            }


            // A pending "linked_info" map saved in Hawk is passed on to LinkedMiddleActivity;
            // onDestroy deletes that key afterwards.
            if (Hawk.contains("linked_info")) {
                LinkedMiddleActivity.skip(getActivity(), Hawk.get("linked_info", new HashMap<String, String>()));
            }
            // Cleared so that a later callback cannot reuse this registration.
            tempUserInfo = null;
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
        }
        // The stored link target is removed when the fragment is destroyed, whether or not it was
        // used.
        if (Hawk.contains("linked_info")) {
            Hawk.delete("linked_info");
        }
    }

    /**
     * Undoes the login state in UserManage and shows the given message, or a default hint when msg
     * is null, as when onSuccess found no stored response.
     */
    @Override
    public void onFailure(int code, String msg) {
        UserManage.getUserManage().setTcIsLogin(false);
        UserManage.getUserManage().setUserInfo(null);
        tempUserInfo = null;
        ToastUtil.showShort(getActivity(), msg == null ? getString(R.string.login_fail_hint) : msg);
    }
}
