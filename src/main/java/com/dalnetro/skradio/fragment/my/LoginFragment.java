/*
 * Lets a user sign in either with phone and password or through WeChat authorization, then
 * completes a second login to the TCLoginMgr instant-messaging service before keeping the session.
 * Both paths store the server's user record in tempUserInfo and call imLogin. The result comes
 * back through the TCLoginCallback methods onSuccess and onFailure, which this fragment registers
 * for only between onResume and onPause. onSuccess saves the user into Config and UserManage,
 * registers a push alias and routes the user onward, while onFailure clears that state and shows a
 * toast. The phone field is reformatted with spaces as the user types, and those spaces are
 * stripped again before login.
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
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.LinkedMiddleActivity;
import com.dalnetro.skradio.activity.my.MyStateActivity;
import com.dalnetro.skradio.activity.my.UserManageActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.LogUtil;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sollator.logic.ITCUserInfoMgrListener;
import com.sollator.logic.TCLoginMgr;
import com.sollator.logic.TCUserInfoMgr;

import io.reactivex.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements TCLoginMgr.TCLoginCallback {

    private TextView tv_register;
    private TextView tv_login;
    private TextView tv_forget_pw;
    private EditText et_phone;
    private EditText et_password;
    private View ll_input_frame;

    /**
     * Shared singleton; this fragment attaches itself as its login callback in onResume and
     * detaches in onPause.
     */
    private TCLoginMgr tcLoginMgr;
    private ImageView iv_wx_login;
    /**
     * Set only by the WeChat path, from the "uid" entry; onSuccess stores it as "open_id" when it
     * is not blank.
     */
    private String unionId;
    /**
     * Holds the user record returned by the server until the IM login reports back; onSuccess
     * reads it, so it must be assigned before imLogin is called.
     */
    private MyUserInfo tempUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_register = ((TextView) view.findViewById(R.id.tv_register));
        tv_forget_pw = ((TextView) view.findViewById(R.id.tv_forget_pw));
        tv_login = ((TextView) view.findViewById(R.id.tv_login));
        et_phone = ((EditText) view.findViewById(R.id.et_phone));
        et_password = ((EditText) view.findViewById(R.id.et_password));
        ll_input_frame = view.findViewById(R.id.ll_input_frame);
        iv_wx_login = (ImageView) view.findViewById(R.id.iv_wx_login);

        // All four clickable views share one listener, which dispatches on the view id in click().
        tv_register.setOnClickListener(noDoubleClickListener);
        tv_login.setOnClickListener(noDoubleClickListener);
        iv_wx_login.setOnClickListener(noDoubleClickListener);
        tv_forget_pw.setOnClickListener(noDoubleClickListener);
        // Both input fields share one focus listener that drives the selected state of the input
        // frame.
        et_phone.setOnFocusChangeListener(inputFocusChangeListener);
        et_password.setOnFocusChangeListener(inputFocusChangeListener);
        et_phone.addTextChangedListener(phoneTextWatcher);

        tcLoginMgr = TCLoginMgr.getInstance();
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_register:
                    // The switch happens only when the host is a UserManageActivity; in any other
                    // host the tap does nothing, and the same holds for the forgot-password case.
                    if (getActivity() instanceof UserManageActivity) {
                        ((UserManageActivity) getActivity()).replace(1);
                    }
                    break;
                case R.id.tv_login:
                    // Spaces are removed because the phone watcher inserts them for display, so
                    // "123 4567 8901" becomes "12345678901".
                    String phone = et_phone.getText().toString().replace(" ", "");
                    boolean ph = Resolve.isPhone(phone);
                    String pw = et_password.getText().toString().replace(" ", "");
                    // The password must have at least six characters after spaces are removed. A
                    // valid phone with a shorter password gets the length hint, and an invalid
                    // phone gets the phone hint whatever the password is.
                    if (ph && pw.length() > 5) {
                        // Relies on any phone accepted by Resolve.isPhone having at least ten
                        // characters; a shorter one would make substring throw.
                        String password1_3 = phone.substring(1, 4);
                        String password6_9 = phone.substring(6, 10);
                        // The hashed value wraps the typed password in digits taken from the
                        // phone. For "12345678901" and "secret", characters 1-3 give "234" and
                        // characters 6-9 give "7890", so the MD5 input is "234secret7890".
                        String password_str = Resolve.getMD5(password1_3 + pw + password6_9);
                        login(phone, password_str);
                    } else if (ph) {
                        ToastUtil.showShort(App.getAppContext(), R.string.password_may_not_be_less_than_6);
                    } else {
                        ToastUtil.showShort(App.getAppContext(), R.string.please_entry_success_phone);
                    }
                    break;
                case R.id.iv_wx_login:
                    UMShareConfig shareConfig = new UMShareConfig();
                    // Set before getPlatformInfo so that this call asks for authorization again
                    // instead of reusing earlier user info.
                    shareConfig.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(getActivity()).setShareConfig(shareConfig);
                    UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN_FAVORITE, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            // The "uid" value is passed as both of the first two arguments of
                            // wechatLogin, along with the display name and avatar URL from the
                            // same map.
                            unionId = map.get("uid");
                            LogUtil.e(unionId);
                            // bindToLifecycle ties the request to the fragment's lifecycle, so a
                            // response that arrives after that lifecycle ends is dropped.
                            APIService.getInstance().apis.wechatLogin(unionId, unionId, map.get("name"), map.get("iconurl"))
                                    .compose(RxSchedulers.compose()).compose(bindToLifecycle())
                                    .subscribe(new ResponseSubscriber<MyUserInfo>() {
                                        @Override
                                        public void onNext(@NonNull MyUserInfo myUserInfo) {
                                            super.onNext(myUserInfo);
                                            tempUserInfo = myUserInfo;
                                            if (tempUserInfo != null) {
                                                // Ack 1 and ack 2 both go on to the IM login with
                                                // the returned user id and signature. Ack 0 shows a
                                                // failure toast, and any other value or a null
                                                // record does nothing.
                                                if (tempUserInfo.getAck() == 1) {
                                                    TCLoginMgr.getInstance().imLogin(tempUserInfo.getUserid(), tempUserInfo.getImsign());
                                                } else if (tempUserInfo.getAck() == 2) {
                                                    TCLoginMgr.getInstance().imLogin(tempUserInfo.getUserid(), tempUserInfo.getImsign());
                                                } else if (tempUserInfo.getAck() == 0) {
                                                    ToastUtil.showShort(R.string.login_fail_hint);
                                                }
                                            }
                                        }
                                    });

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                            ToastUtil.showShort(App.getAppContext(), throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
                    break;
                case R.id.tv_forget_pw:
                        if (getActivity() instanceof UserManageActivity) {
                            ((UserManageActivity) getActivity()).replace(2);
                        }
                    break;
            }
        }
    };

    /**
     * Posts the phone and the already hashed password to the login endpoint, then parses the
     * response into tempUserInfo; only ack 1 continues to the IM login.
     */
    private void login(String phone, String pw) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pw);
        RequestModel.requestPost(Interface.LOGIN, params, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                tempUserInfo = GsonUtils.getUserInfo(response);
                if (tempUserInfo != null) {
                    // Ack 2 and ack 3 show the not-registered and wrong-password messages, and any
                    // other value shows the generic failure text. All of these go through
                    // onFailure, so the stored user and the login flag are cleared as well. A null
                    // parse result leaves everything unchanged.
                    switch (tempUserInfo.getAck()) {
                        case 1:
                            TCLoginMgr.getInstance().imLogin(tempUserInfo.getUserid(), tempUserInfo.getImsign());
                            break;
                        case 2:
                            onFailure(0, getString(R.string.number_not_register));
                            break;
                        case 3:
                            onFailure(0, getString(R.string.password_error));
                            break;
                        default:
                            onFailure(0, getString(R.string.login_fail_hint));
                            break;
                    }
                }
            }

            // Request errors are forwarded to onFailure with their own code and message.
            @Override
            public void onFail(int id, int errCode, String errMsg) {
                onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * The frame is selected only while the password field has focus; any focus change on the phone
     * field clears it.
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
    /**
     * Groups the phone as 3, 4 and 4 digits by inserting a space after the third and eighth
     * characters, so "1381" becomes "138 1" and "138 12345" becomes "138 1234 5".
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String contents = s.toString();
            int length = contents.length();
            // setText fires this watcher again, but the new length is 3 or 5 here (8 or 10 below)
            // rather than 4 or 9, so the rewrite does not loop.
            if (length == 4) {
                // A trailing space at length 4, as left by deleting the digit after it, is removed
                // as well, so "138 " becomes "138".
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    et_phone.setText(contents);
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    et_phone.setSelection(contents.length());
                } else {
                    contents = contents.substring(0, 3) + " " + contents.substring(3);
                    et_phone.setText(contents);
                    et_phone.setSelection(contents.length());
                }
            } else if (length == 9) {
                // Applies the same rule to the second space, so "138 1234 " is trimmed to "138
                // 1234".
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
     * The login callback is attached here and removed in onPause, so it is set only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        tcLoginMgr.setTCLoginCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        tcLoginMgr.removeTCLoginCallback();
    }

    /**
     * Called by TCLoginMgr after imLogin succeeds. If no user record is stored, it reports a
     * generic failure instead.
     */
    @Override
    public void onSuccess() {
        if (tempUserInfo == null) {
            onFailure(0, null);
            return;
        }
        // Passes the user id on with a listener that ignores both results.
        TCUserInfoMgr.getInstance().setUserId(tempUserInfo.getUserid(), new ITCUserInfoMgrListener() {
            @Override
            public void OnQueryUserInfo(int error, String errorMsg) {

            }

            @Override
            public void OnSetUserInfo(int error, String errorMsg) {

            }
        });
        // The user record is saved and the IM login flag is set before any of the navigation
        // below.
        Config.setUserInfo(tempUserInfo);
        UserManage.getUserManage().setUserInfo(tempUserInfo);
        UserManage.getUserManage().setTcIsLogin(true);
        if (StringUtils.isNotBlank(unionId)) {
            Config.setConfig("open_id", unionId);
        }
        // Registers the user id as a push alias under the "SmartKids" alias type; the callback
        // result is ignored.
        PushAgent.getInstance(App.getAppContext()).addAlias(tempUserInfo.getUserid(), "SmartKids", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {

            }
        });
        ToastUtil.showShort(App.getAppContext(), R.string.login_success);
        // An empty mm_status opens MyStateActivity for a result with request code 25153. The
        // checks below still run afterwards, so one login can start more than one screen.
        if (!Resolve.strIsNotNull(tempUserInfo.getMm_status())){
            Intent intent = new Intent(getActivity(), MyStateActivity.class);
            startActivityForResult(intent,25153);
        }
        // isBind 0 switches the host with replace(3), isBind 1 finishes the activity, and any
        // other value leaves it open.
        if (tempUserInfo.getIsBind() == 0) {
            if (getActivity() instanceof UserManageActivity) {
                ((UserManageActivity) getActivity()).replace(3);
            }
        }
        // A pending "linked_info" map saved in Hawk opens LinkedMiddleActivity with that map; the
        // entry is deleted only in onDestroy.
        if (Hawk.contains("linked_info")){
            LinkedMiddleActivity.skip(getActivity(), Hawk.get("linked_info", new HashMap()));
        }
        if (tempUserInfo.getIsBind() == 1) {
            getActivity().finish();
        }
    }

    /**
     * Used both as the IM login callback and directly by the phone login path. It resets the login
     * flag and the stored user, and a null message falls back to the generic failure text.
     */
    @Override
    public void onFailure(int code, String msg) {
        UserManage.getUserManage().setTcIsLogin(false);
        UserManage.getUserManage().setUserInfo(null);
        ToastUtil.showShort(App.getAppContext(), (msg == null ? getString(R.string.login_fail_hint) : msg));
    }
    /**
     * Removes any pending "linked_info" entry so that a later login does not open
     * LinkedMiddleActivity with it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Hawk.contains("linked_info")){
            Hawk.delete("linked_info");
        }
    }
}
