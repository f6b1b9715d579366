/*
 * Binds a phone number to the account identified by the open_id stored in Hawk, then completes the
 * sign-in. The user types a phone number, which a text watcher spaces as 3-4-4, requests an SMS
 * code and confirms. bindPhone validates the input and calls request(2), and the response's ack
 * picks the outcome: bind or merge success parses the user into tempUserInfo and starts the IM
 * login on the shared TCLoginMgr, while ack 3 opens a dialog whose yes button retries with
 * request(1). The IM login result comes back through onSuccess/onFailure, registered only between
 * onResume and onPause, and onSuccess commits tempUserInfo to the app-wide user state before
 * closing the screen.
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

import anet.channel.util.StringUtils;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.LinkedMiddleActivity;
import com.dalnetro.skradio.activity.my.MyStateActivity;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.VerifyCodeCdt;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.BindPhoneSelectDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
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

public class BindPhoneFragment extends BaseFragment implements TCLoginMgr.TCLoginCallback {
    private EditText et_phone;
    private EditText et_verify_code;
    private TextView tv_send_verify;
    private TextView tv_confirm;
    /**
     * Countdown built in onViewCreated around the send button with 60000 ms total and 1000 ms
     * ticks; it is started only after the server accepts an SMS request and is cancelled in
     * onDestroy.
     */
    private VerifyCodeCdt downTimer;
    /**
     * phone and code are set by bindPhone and read by request, so the dialog's request(1) sends
     * the same phone and code the user confirmed with.
     */
    private String phone;
    private String code;
    /**
     * Filled from a bind (ack 1) or merge (ack 2) response just before imLogin, read by the login
     * callback onSuccess, and reset to null by onSuccess or onFailure, so it only carries a user
     * across that one asynchronous login.
     */
    private MyUserInfo tempUserInfo;//绑定成功的临时保存信息
    private TCLoginMgr tcLoginMgr;
    /**
     * Created on the first ack 3 and reused after that; its buttons are routed to
     * noDoubleClickListener, which is why the click switch also handles btn_yes and btn_no.
     */
    private BindPhoneSelectDialog bindPhoneSelectDialog;

    public BindPhoneFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_verify_code = (EditText) view.findViewById(R.id.et_verify_code);
        tv_send_verify = (TextView) view.findViewById(R.id.tv_send_verify);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        et_phone.addTextChangedListener(phoneTextWatcher);

        tv_send_verify.setOnClickListener(noDoubleClickListener);
        tv_confirm.setOnClickListener(noDoubleClickListener);

        downTimer = new VerifyCodeCdt(60000, 1000, tv_send_verify);
        // A singleton; this fragment registers itself as its login callback only while resumed.
        tcLoginMgr = TCLoginMgr.getInstance();
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_send_verify:
                    // The spaces inserted by phoneTextWatcher are stripped before validation, so
                    // "138 1234 5678" is checked and sent as "13812345678".
                    String phone = et_phone.getText().toString().replace(" ", "");
                    if (!Resolve.isPhone(phone)) {
                        ToastUtil.showShort(getActivity(), R.string.please_entry_success_phone);
                        return;
                    }

                    final HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    // The smstype value is passed through unchanged; ForgetPwFragment calls the
                    // same endpoint with a different value.
                    map.put("smstype", "3");
                    RequestModel.requestPost(Interface.SEND_PHONE, map, new RequestCallback() {
                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only ack 1 disables the button and starts the countdown; ack 2
                                // and every other value leave the button enabled for another
                                // attempt.
                                switch (jsonObject.getInt("ack")) {
                                    case 1:
                                        //发送成功
                                        ToastUtil.showShort(R.string.send_success);
                                        tv_send_verify.setEnabled(false);
                                        downTimer.start();
                                        break;
                                    case 2:
                                        //发送频繁
                                        ToastUtil.showShort(getActivity(), R.string.send_sms_limit);
                                        break;
                                    default:
                                        //发送失败
                                        ToastUtil.showShort(getActivity(), R.string.send_fail);
                                        break;
                                }
                            } catch (JSONException e) {
                                // A response that isn't JSON or has no integer ack is reported the
                                // same way as a network failure.
                                onFail(id, 0, "");
                            }
                        }

                        @Override
                        public void onFail(int id, int errCode, String errMsg) {
                            ToastUtil.showShort(getActivity(), R.string.send_fail);
                        }
                    });
                    break;
                case R.id.tv_confirm:
                    bindPhone();
                    break;
                // btn_no and btn_yes belong to bindPhoneSelectDialog, which is built with this
                // listener; declining dismisses the dialog and leaves the screen without binding.
                case R.id.btn_no:
                    if (bindPhoneSelectDialog != null) {
                        bindPhoneSelectDialog.dismiss();
                    }
                    getActivity().finish();
                    break;
                // Accepting retries the bind with type 1, using the phone and code stored by the
                // earlier bindPhone call.
                case R.id.btn_yes:
                    request(1);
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

            // Keeps the 3-4-4 grouping: typing a fourth digit turns "1234" into "123 4", and
            // deleting back to "123 " drops the trailing space to give "123"; the length-9 branch
            // does the same for the second gap with "123 4567 8". setText re-enters this method,
            // but the new length is 3, 5, 8 or 10, none of which matches, so it stops after one
            // level.
            if (length == 4) {
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    et_phone.setText(contents);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // continued typing.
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
     * Stores the stripped phone and the code in the fields request reads, and stops with a toast
     * if the phone fails Resolve.isPhone or the code is blank; the code's format is left to the
     * server.
     */
    private void bindPhone() {
        phone = et_phone.getText().toString().replace(" ", "");
        if (!Resolve.isPhone(phone)) {
            ToastUtil.showShort(getActivity(), R.string.please_entry_success_phone);
            return;
        }
        code = et_verify_code.getText().toString();
        if (StringUtils.isBlank(code)) {
            ToastUtil.showShort(getActivity(), R.string.please_entry_verify_code);
            return;
        }

        // Type 2 is the first attempt; type 1 is sent only after the server answers ack 3 and the
        // user accepts the dialog.
        request(2);

    }

    /**
     * type：1、合并用户 2、关联用户
     */
    private void request(int type) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The open_id saved in Hawk is sent as unionid, with an empty string when Hawk has no
        // entry.
        map.put("unionid", Hawk.get("open_id", ""));
        map.put("code", code);
        map.put("type", type + "");
        RequestModel.requestPost(Interface.BIND_PHONE, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each branch calls getInt("ack") again on the same parsed object; values
                    // other than 1 to 4 show the server's message when the response carries one,
                    // otherwise a generic failure text.
                    if (jsonObject.getInt("ack") == 1) {
                        //绑定成功
                        ToastUtil.showShort(App.getAppContext(), R.string.bind_success);
                        tempUserInfo = GsonUtils.getUserInfo(response);
                        // The user must be in tempUserInfo before imLogin, because the login
                        // result arrives later in onSuccess, which reads it from that field.
                        tcLoginMgr.imLogin(tempUserInfo.getUserid(), tempUserInfo.getImsign());

                        //积分提示
                        int points = jsonObject.getInt("points");
                        if (points != 0) {
                            new GetIntegralToast(getContext(), points).show();
                        }
                        //奖励提示
                        if (jsonObject.getInt("task") != 0) {
                            new AppMarketDialog(getActivity()).show();
                        }
                    } else if (jsonObject.getInt("ack") == 2) {
                        //合并成功
                        tempUserInfo = GsonUtils.getUserInfo(response);
                        tcLoginMgr.imLogin(tempUserInfo.getUserid(), tempUserInfo.getImsign());
                        if (bindPhoneSelectDialog != null) {
                            bindPhoneSelectDialog.dismiss();
                        }
                        ToastUtil.showShort(App.getAppContext(), R.string.merge_success);
                    } else if (jsonObject.getInt("ack") == 3) {
                        // ack 3 leaves phone and code unchanged and waits for the user's choice in
                        // the dialog.
                        if (bindPhoneSelectDialog == null) {
                            bindPhoneSelectDialog = new BindPhoneSelectDialog(getActivity(), noDoubleClickListener);
                        }

                        bindPhoneSelectDialog.show();
                    } else if (jsonObject.getInt("ack") == 4) {
                        onFail(id, 0, App.getAppContext().getString(R.string.phone_already_use));
                    } else if (jsonObject.optString("message", null) != null) {
                        onFail(id, 0, jsonObject.getString("message"));
                    } else {
                        onFail(id, 0, App.getAppContext().getString(R.string.handle_fail));
                    }
                } catch (JSONException e) {
                    // Parse failures reach the same onFail toast, carrying the network-exception
                    // text.
                    onFail(id, 0, App.getAppContext().getString(R.string.net_exception));
                }
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // Shows whatever text the caller passed; a failure reported by RequestModel passes
                // its own errMsg.
                ToastUtil.showShort(getActivity(), errMsg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause ties login results to the fragment while it is
        // in the foreground.
        tcLoginMgr.setTCLoginCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        tcLoginMgr.removeTCLoginCallback();
    }

    @Override
    public void onSuccess() {
        // With no user parsed from a bind or merge response there is nothing to commit, so it is
        // handled as a failure with a null message, which shows the default login-failure hint.
        if (tempUserInfo == null) {
            onFailure(0, null);
        } else {
            //绑定成功,设置登录信息
            TCUserInfoMgr.getInstance().setUserId(tempUserInfo.getUserid(), new ITCUserInfoMgrListener() {
                @Override
                public void OnQueryUserInfo(int i, String s) {

                }

                @Override
                public void OnSetUserInfo(int i, String s) {

                }
            });
            Config.setUserInfo(tempUserInfo);
            UserManage.getUserManage().setUserInfo(tempUserInfo);
            UserManage.getUserManage().setTcIsLogin(true);

            //设置用户推送ID信息
            PushAgent.getInstance(App.getAppContext()).addAlias(tempUserInfo.getUserid(), "SmartKids", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                }
            });
            //跳转审核界面
            if (!Resolve.strIsNotNull(tempUserInfo.getMm_status())) {
                Intent intent = new Intent(getActivity(), MyStateActivity.class);
                startActivity(intent);
            }
            // Cleared before finishing, so a later login callback cannot commit the same user a
            // second time.
            tempUserInfo = null;

            //之前登陆有关联邀请码
            if (Hawk.contains("linked_info")) {
                LinkedMiddleActivity.skip(getActivity(), Hawk.get("linked_info", new HashMap()));
            }

            getActivity().finish();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Undoes any login state and drops the pending user so a retry starts with nothing
        // pending; a null msg selects the default login-failure text.
        UserManage.getUserManage().setTcIsLogin(false);
        UserManage.getUserManage().setUserInfo(null);
        tempUserInfo = null;
        ToastUtil.showShort(App.getAppContext(), msg == null ? getString(R.string.login_fail_hint) : msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downTimer is null if the view was never created; cancelling stops further ticks once the
        // fragment is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
