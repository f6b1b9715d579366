/*
 * Resets a forgotten password by phone: the user requests an SMS code with smstype 2, then submits
 * phone, code and a new password, which retrieve validates and sends as an MD5 hash mixed with
 * digits of the phone number. The phone field is spaced 3-4-4 by phoneTextWatcher, and the spaces
 * are stripped before each use. A focus listener marks the input frame selected while the password
 * field has focus. On ack 1 the host is asked to replace(0) when it is a UserManageActivity, and
 * the SendSMSCallback methods post their toasts to the UI thread.
 */
package com.dalnetro.skradio.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.UserManageActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.extend.VerifyCodeCdt;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwFragment extends BaseFragment implements Resolve.SendSMSCallback{
    private EditText et_phone;
    private EditText et_verify_code;
    private EditText et_password;
    private TextView tv_send_verify;
    private TextView tv_complete;
    /**
     * Its selected state follows password-field focus only.
     */
    private View ll_input_frame;
    /**
     * Started after a successful SMS request, with the send button disabled; built with 60000 ms
     * total and 1000 ms ticks, and cancelled in onDestroy.
     */
    private VerifyCodeCdt downTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_verify_code = (EditText) view.findViewById(R.id.et_verify_code);
        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_send_verify = (TextView) view.findViewById(R.id.tv_send_verify);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        ll_input_frame = view.findViewById(R.id.ll_input_frame);

        et_phone.addTextChangedListener(phoneTextWatcher);

        et_phone.setOnFocusChangeListener(inputFocusChangeListener);
        et_password.setOnFocusChangeListener(inputFocusChangeListener);

        tv_send_verify.setOnClickListener(noDoubleClickListener);
        tv_complete.setOnClickListener(noDoubleClickListener);

        downTimer = new VerifyCodeCdt(60000,1000, tv_send_verify);
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_send_verify:
                    // Strips the spaces the watcher inserted, so "138 1234 5678" becomes
                    // "13812345678" before isPhone.
                    String phone = et_phone.getText().toString().replace(" ","");
                    if (!Resolve.isPhone(phone)) {
                        ToastUtil.showCenter(getActivity(),R.string.please_entry_success_phone);
                        return;
                    }
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("phone",phone);
                    map.put("smstype","2");
                    RequestModel.requestPost(Interface.SEND_PHONE, map, new RequestCallback() {
                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only ack 1 disables the send button and starts the countdown;
                                // other values leave it usable for another attempt.
                                switch (jsonObject.getInt("ack")){
                                    case 1:
                                        //发送成功
                                        ToastUtil.showShort(R.string.send_success);
                                        tv_send_verify.setEnabled(false);
                                        downTimer.start();
                                        break;
                                    case 2:
                                        //发送频繁
                                        ToastUtil.showShort(getActivity(),R.string.send_sms_limit);
                                        break;
                                    default:
                                        //发送失败
                                        ToastUtil.showShort(getActivity(),R.string.send_fail);
                                        break;
                                }
                            } catch (JSONException e) {
                                // Unparseable responses reuse onFail, so they show the same
                                // centered send-failure toast as a network error.
                                onFail(id,0,"");
                            }
                        }

                        @Override
                        public void onFail(int id, int errCode, String errMsg) {
                            ToastUtil.showCenter(getActivity(), R.string.send_fail);
                        }
                    });
                    break;
                case R.id.tv_complete:
                    retrieve();
                    break;
            }
        }
    };

    /**
     * 输入监听
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String contents = s.toString();
            int length = contents.length();

            // The same 3-4-4 formatting as in BindPhoneFragment: at length 4 a digit in the last
            // slot becomes "123 4" and a trailing space is removed, and length 9 does the same for
            // "123 4567 8". The call re-entered from setText sees length 3, 5, 8 or 10 and changes
            // nothing.
            if (length == 4) {
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 3) + " " + contents.substring(3);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                }
            } else if (length == 9) {
                if (contents.substring(8).equals(" ")) {
                    contents = contents.substring(0, 8);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 8) + " " + contents.substring(8);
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
     * 焦点监听
     */
    private View.OnFocusChangeListener inputFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the password field turns the frame's selected state on, and losing that focus
            // turns it off again. Any focus change on the phone field clears it, and the
            // verification code field has no listener, so it leaves the state as it is.
            switch (v.getId()){
                case R.id.et_password:
                    ll_input_frame.setSelected(hasFocus);
                    break;
                default:
                    ll_input_frame.setSelected(false);
                    break;
            }
        }
    };

    /**
     * 完成
     */
    private void retrieve() {
        // Phone and password have their spaces removed; the code is used as typed.
        String phone = et_phone.getText().toString().replace(" ","");
        String code = et_verify_code.getText().toString();
        String pw = et_password.getText().toString().replace(" ","");

        if (!Resolve.isPhone(phone)) {
            ToastUtil.showCenter(getActivity(),R.string.please_entry_success_phone);
            return;
        }
        if (StringUtils.isBlank(code)) {
            ToastUtil.showCenter(getActivity(),R.string.please_entry_verify_code);
            return ;
        }

        // Length is counted after removing spaces, so "12 345" (six characters typed) counts as 5
        // and is rejected.
        if (pw.length() < 6) {
            ToastUtil.showCenter(getActivity(),R.string.password_may_not_be_less_than_6);
            return;
        }

        // phone_str equals phone; substring(1, 4) takes the characters at indices 1 to 3 and
        // substring(6, 10) those at 6 to 9, so 13812345678 with password abcdef hashes "381" +
        // "abcdef" + "4567". substring(6, 10) throws if the stripped number has fewer than 10
        // characters.
        String phone_str = et_phone.getText().toString().replace(" ","");
        //手机号第1位至第3加密
        String password1_3 = phone_str.substring(1, 4);
        //手机号第6位至第9位加密
        String password6_9 = phone_str.substring(6, 10);
        // The typed password is not put in the request map; only this MD5 result is sent as
        // password.
        String password_str = Resolve.getMD5(password1_3 + pw + password6_9);
        final HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password_str);
        map.put("code",code);
        RequestModel.requestPost(Interface.CHANGE_PASSWORD, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On ack 1 the host gets replace(0) only if it is a UserManageActivity; any
                    // other ack shows change_fail, and parse errors fall to onFail with the
                    // network-error text.
                    if (jsonObject.getInt("ack") == 1) {
                        ToastUtil.showCenter(getActivity(), R.string.change_success);
                        if (getActivity() instanceof UserManageActivity) {
                            ((UserManageActivity)getActivity()).replace(0);
                        }
                    } else {
                        ToastUtil.showCenter(getActivity(),R.string.change_fail);
                    }
                } catch (JSONException e) {
                    onFail(id,0,"");
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showCenter(getActivity(),R.string.intent_error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    public void success() {
        // Posted with runOnUiThread so the toast is shown on the main thread whichever thread
        // calls success.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(getActivity(), R.string.send_success);
            }
        });
    }

    @Override
    public void fail(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenter(getActivity(), msg);
            }
        });
    }
}
