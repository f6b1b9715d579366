/*
 * Logs a user in with phone number and password or through WeChat authorization, and opens the
 * register, forgot-password and SMS-login screens. A TextWatcher groups the phone digits with
 * spaces, and the password is hashed together with digits of the number before the request. A
 * successful login stores the returned user, registers the user id as a push alias and closes the
 * screen. The WeChat path also forwards any pending linked_info entry from Hawk to
 * LinkedMiddleActivity. onResume closes the screen whenever a user is already logged in, and
 * leaving with back clears linked_info.
 */
package com.dalnetro.skradio.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.orhanobut.hawk.Hawk;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.LinkedMiddleActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 密码登录界面.
 */
public class PasswordLoginActivity extends BaseActivity {

    private TextView tv_top_title;

    /**
     * 返回按钮.
     */
    private ImageView img_back;

    /**
     * 登录图标.
     */
    private ImageView img_login_icon;

    /**
     * 用户手机号输入框.
     */
    private EditText et_phone_number;

    /**
     * 密码输入界面.
     */
    private EditText et_password;

    /**
     * 登录按钮.
     */
    private TextView tv_login;

    /**
     * 注册按钮.
     */
    private TextView tv_register;

    /**
     * 忘记密码按钮.
     */
    private TextView tv_forget_password;

    /**
     * 验证码登录.
     */
    private TextView tv_msg_login;

    /**
     * 微信登录按钮.
     */
    private TextView tv_wechat_login;

    /**
     * 控件的点击事件监听器.防止用户快速点击出发两次点击事件.
     */
    private NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    //返回
                    onBackClick();
                    break;
                case R.id.tv_forget_password:
                    //忘记密码
                    onForgetPasswordClick();
                    break;
                // The login button is bound to R.id.tv_complete in find, so that is the id matched
                // for login here.
                case R.id.tv_complete:
                    //登录
                    onLoginClick();
                    break;
                case R.id.tv_register:
                    //注册
                    onRegisterClick();
                    break;
                case R.id.tv_msg_login:
                    //验证码登录
                    onMessageLoginClick();
                    break;
                case R.id.tv_wechat_login:
                    //微信登录
                    onWechatLoginClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 手机号输入监听.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            //原始字符串
            String contents = charSequence.toString();
            //原始字符串的长度
            int length = contents.length();
            //判断当前字符串的长度
            if (length == 4) {
                //等于4让字符串的偏移量不能等于空格
                if (contents.substring(3).equals(" ")) {
                    // Same 3-4-4 grouping as the forget-password screen. The setText calls
                    // re-enter the watcher only with lengths 3, 5, 8 or 10, so it does not loop.
                    contents = contents.substring(0, 3);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                } else {
                    // 3之前的位数加上空格
                    contents = contents.substring(0, 3) + " " + contents.substring(3);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                }
            } else if (length == 9) {
                //等于9让字符串的偏移量不能等于空格
                if (contents.substring(8).equals(" ")) {
                    contents = contents.substring(0, 8);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                } else {
                    // 8数字之前的位数加上空格
                    contents = contents.substring(0, 8) + " " + contents.substring(8);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());

                }
            }
        }



        @Override
        public void afterTextChanged(Editable editable) {

        }
    };



    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void find() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_login_icon = (ImageView) findViewById(R.id.img_login_icon);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        // In this layout the password box has the id et_verify_code and the login button has the
        // id tv_complete.
        et_password = (EditText) findViewById(R.id.et_verify_code);
        tv_login = (TextView) findViewById(R.id.tv_complete);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_msg_login = (TextView) findViewById(R.id.tv_msg_login);
        tv_wechat_login = (TextView) findViewById(R.id.tv_wechat_login);
        img_back.setOnClickListener(mListener);
        tv_forget_password.setOnClickListener(mListener);
        tv_login.setOnClickListener(mListener);
        tv_register.setOnClickListener(mListener);
        tv_msg_login.setOnClickListener(mListener);
        tv_wechat_login.setOnClickListener(mListener);

        et_phone_number.addTextChangedListener(mPhoneTextWatcher);
    }

    @Override
    protected void init() {
        getWindow().setBackgroundDrawableResource(R.color.white);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a login completed on another screen while
        // this one was hidden closes it.
        if (UserManage.getUserManage().isLogin()) {
            finish();
        }
    }


    /**
     * 返回按钮点击事件.
     */
    private void onBackClick() {
        finish();
    }

    /**
     * 忘记密码点击事件.
     */
    private void onForgetPasswordClick() {
        startActivity(new Intent(this, ForgetPwActivity.class));
    }

    /**
     * 登录按钮点击事件.
     */
    private void onLoginClick() {
        // Spaces from the watcher are stripped before validation.
        String number = et_phone_number.getText().toString().replace(" ","");
        if (number.length() == 0) {
            ToastUtil.showShort("手机号不能为空！");
        } else if(!Resolve.isPhone(number)){
            ToastUtil.showShort("请输入正确的手机号！");
        } else if(et_password.getText().toString().length() < 5){
            ToastUtil.showShort(getString(R.string.password_may_not_be_less_than_6));
        } else {
            String pw = this.et_password.getText().toString().replace(" ","");
            // Mixes digits two to four and seven to ten of the number into the hash input. For
            // 12345678901 and secret the input is 234secret7890. A number shorter than ten
            // characters would make substring throw, so this depends on isPhone rejecting it.
            String password1_3 = number.substring(1, 4);
            String password6_9 = number.substring(6, 10);

            String password_str = Resolve.getMD5(password1_3 + pw + password6_9);
            passwordLogin(number, password_str);
        }
    }

    /**
     * 注册按钮点击事件.
     */
    private void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    /**
     * 验证码登录点击事件.
     */
    private void onMessageLoginClick() {
        // The SMS-login screen replaces this one: the slide animation is set right after
        // startActivity, and finish removes this screen from the back stack.
        startActivity(new Intent(this, MsgLoginActivity.class));
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        finish();
    }

    /**
     * 微信授权登录.
     */
    private void onWechatLoginClick() {
        UMShareConfig config = new UMShareConfig();
        // The config is set on UMShareAPI before getPlatformInfo so that this request uses it.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        // Authorization runs asynchronously, and the outcome arrives in exactly one of onComplete,
        // onError or onCancel.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN_FAVORITE, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {


            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                // unionId and openId are both read from the uid entry, while name and iconurl
                // supply the display name and avatar for the server call.
                String unionId = map.get("uid");
                String openId = map.get("uid");
                String customerName = map.get("name");
                String iconUrl = map.get("iconurl");
                weChatLogin(unionId, openId, customerName, iconUrl);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Timber.d("UM" + throwable.getMessage());
                ToastUtil.showShort("授权失败，请重试!");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showShort("用户取消授权...");
            }
        });
    }

    /**
     * 密码登录.
     */
    private void passwordLogin(String mobile, String password) {
        showDialogFragment(true);
        Disposable subscribe = APIService.getInstance().apis.passwordLogin(mobile, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {

                    // Only ack 1 counts as success. Otherwise the server's message is shown when
                    // it is not empty, with a fixed text as fallback.
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("登录成功!");
                        // The user is stored in Config and UserManage before the push alias is
                        // registered and the screen closes.
                        Config.setUserInfo(data);
                        UserManage.getUserManage().setUserInfo(data);
                        pushRegister(data.getUserid());

                        finish();

                    } else if(!data.getMessage().isEmpty()) {
                        ToastUtil.showShort(data.getMessage());
                    } else {
                        ToastUtil.showShort("注册失败");
                    }

                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);

    }

    /**
     * 微信登录.
     *
     * @param unionId
     * @param openId
     * @param customerName
     * @param iconUrl
     */
    private void weChatLogin(String unionId, String openId, String customerName, String iconUrl) {
        showDialogFragment(false);
        Disposable subscribe = APIService.getInstance().apis.weChatLogin(unionId, openId, customerName, iconUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {

                    // Unlike password login, any ack other than 0 counts as success here, and the
                    // user is stored only in Config.
                    if (data.getAck() == 0) {
                        ToastUtil.showShort("登录失败，请重试!");
                    } else {

                        ToastUtil.showShort("登录成功!");

                        Config.setUserInfo(data);
                        pushRegister(data.getUserid());

                        // A pending link saved under linked_info is handed to
                        // LinkedMiddleActivity.skip after login, and the entry is then deleted so
                        // it is acted on only once.
                        if (Hawk.contains("linked_info")) {

                            HashMap<String, String> dataMap = Hawk.get("linked_info", new HashMap<String, String>());
                            LinkedMiddleActivity.skip(this, dataMap);
                        }

                        if (Hawk.contains("linked_info")) {
                            Hawk.delete("linked_info");
                        }

                        finish();


                    }

                   }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);


    }

    /**
     * Registers the user id as a push alias under a fixed alias type, using the application
     * context. The result callback is empty, so a failed registration is not reported.
     */
    private void pushRegister(String userid){
        PushAgent mPushAgent = PushAgent.getInstance(App.getAppContext());
        mPushAgent.addAlias(userid, "SmartKids", (b, s) -> {

        });
    }

    //返回
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving without logging in drops the pending linked_info, so a later WeChat login does
        // not forward it.
        if (Hawk.contains("linked_info")) {
            Hawk.delete("linked_info");
        }
    }


}
