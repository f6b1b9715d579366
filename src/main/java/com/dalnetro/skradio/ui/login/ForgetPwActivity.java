/*
 * Resets an account password using the phone number, an SMS code and a new password. A TextWatcher
 * groups the phone digits with spaces as they are typed, and the spaces are stripped again before
 * any check or request. Tapping send starts a 60-second countdown on the send button and requests
 * the SMS at the same time; a rejected or failed request cancels the countdown through
 * resetSendVerify. Tapping complete checks the inputs, hashes the password mixed with digits of
 * the phone number, and sends it with the code. On success the returned user is stored in
 * UserManage and Config and the screen closes.
 */
package com.dalnetro.skradio.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 忘记密码页面.
 */
public class ForgetPwActivity extends BaseActivity {

    /**
     * 用户手机号输入框.
     */
    private EditText et_phone_number;

    /**
     * 验证码输入界面.
     */
    private EditText et_verify_code;

    /**
     * 重新发送验证码按钮.
     */
    private TextView tv_send_verify;

    /**
     * 密码输入框.
     */
    private EditText et_password;

    /**
     * 完成按钮.
     */
    private TextView tv_complete;

    /**
     * 返回按钮.
     */
    private ImageView img_back;

    /**
     * 发送验证码等待时长.
     */
    private long countDownTime = 60;

    /**
     * 发送验证码的等待线程disposable
     */
    private Disposable sendVerifyDisposable;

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
                case R.id.tv_complete:
                    //完成
                    onCompleteClick();
                    break;
                case R.id.tv_send_verify:
                    //发送验证码
                    onSendVerifyClick();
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

            // Formats the number as 3-4-4 groups. At length 4 a space goes after the third digit,
            // so "1234" becomes "123 4". At length 9 it goes after the eighth, so "123 45678"
            // becomes "123 4567 8". If the fourth or ninth character is itself a space, as after
            // deleting the digit behind it ("123 4" to "123 "), the trailing space is dropped
            // instead.
            String contents = charSequence.toString();
            int length = contents.length();
            if (length == 4) {
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    // setText re-enters this watcher, but the new length is 3, 5, 8 or 10, never 4
                    // or 9, so it nests only one level deep; setSelection keeps the cursor at the
                    // end.
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                } else {
                    // 3之前的位数加上空格
                    contents = contents.substring(0, 3) + " " + contents.substring(3);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                }
            } else if (length == 9) {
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
        return R.layout.activity_forget_pw;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void find() {
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        tv_send_verify = (TextView) findViewById(R.id.tv_send_verify);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        img_back = (ImageView) findViewById(R.id.img_back);

        img_back.setOnClickListener(mListener);
        tv_send_verify.setOnClickListener(mListener);
        tv_complete.setOnClickListener(mListener);
        et_phone_number.addTextChangedListener(mPhoneTextWatcher);
    }

    @Override
    protected void init() {
        getWindow().setBackgroundDrawableResource(R.color.white);
    }

    /**
     * 返回按钮点击事件处理.
     */
    private void onBackClick() {
        finish();
    }

    /**
     * 发送验证码按钮处理.
     */
    private void onSendVerifyClick() {

        // Spaces added by the watcher are removed, so validation and the request see only the bare
        // digits.
        String number = et_phone_number.getText().toString().replace(" ","");
        if (number.length() == 0) {
            ToastUtil.showShort("手机号不能为空！");
        } else if(!Resolve.isPhone(number)){
            ToastUtil.showShort("请输入正确的手机号！");
        } else {
            fetchLoginMsg(number);
        }
    }

    /**
     * 完成按钮点击事件.
     */
    private void onCompleteClick() {
        String number = et_phone_number.getText().toString().replace(" ","");
        if (number.length() == 0) {
            ToastUtil.showShort("手机号不能为空！");
        } else if(!Resolve.isPhone(number)){
            ToastUtil.showShort("请输入正确的手机号！");
        } else if(et_password.getText().toString().replace(" ","").length() < 6){
            ToastUtil.showShort(getString(R.string.password_may_not_be_less_than_6));
        } else {

            String pw = this.et_password.getText().toString().replace(" ","");
            // Both substrings need at least ten characters or substring throws, so this depends on
            // the isPhone check above rejecting shorter input. Example: number 12345678901 with
            // password secret gives 234 + secret + 7890, so Resolve.getMD5 receives 234secret7890.
            String password1_3 = number.substring(1, 4);
            String password6_9 = number.substring(6, 10);

            String password_str = Resolve.getMD5(password1_3 + pw + password6_9);

            String code = et_verify_code.getText().toString();

            // A blank code stops here with a toast, and the hash computed above is dropped.
            if(StringUtils.isBlank(code)) {
                ToastUtil.showShort(R.string.please_entry_verify_code);
            } else {
                updatePassword(number, password_str, code);
            }

        }

    }

    /**
     * 获取验证码.
     * @param number 手机号
     */
    private void fetchLoginMsg(String number) {
        showDialogFragment(true);
        // interval emits 0, 1, 2 … once a second, starting at once. take(61) keeps 0 to 60 and map
        // turns them into 60 down to 0. The button therefore counts down from 60 to 0, and
        // onComplete restores it about 60 seconds later.
        sendVerifyDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(countDownTime + 1)
                .map(aLong -> countDownTime - aLong)
                .doOnSubscribe(subscription -> tv_send_verify.setClickable(false))
                .subscribeWith(new ResourceSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        tv_send_verify.setText("重新发送(" + aLong + ")");
                        tv_send_verify.setSelected(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Timber.e(t.toString());
                    }

                    @Override
                    public void onComplete() {
                        tv_send_verify.setClickable(true);
                        tv_send_verify.setText("发送验证码");
                        tv_send_verify.setSelected(false);
                    }
                });

        mSubscriptions.add(sendVerifyDisposable);

        // The SMS request starts right after the countdown and runs alongside it; doFinally hides
        // the progress dialog on both success and error.
        Disposable subscribe = APIService.getInstance().apis.oldGetSms(number, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {

                    // ack 1 means the code was sent, and ack 2 shows the send-limit text; both
                    // leave the countdown running. Any other ack is reported as an unregistered
                    // number and cancels the countdown.
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("获取验证码成功!");

                    } else if(data.getAck() == 2){
                        ToastUtil.showShort(R.string.send_sms_limit);
                    } else {
                        ToastUtil.showShort("该手机号码尚未注册!");
                        resetSendVerify();
                    }

                }, t -> {
                    // On a request error the countdown is cancelled before the shared handler gets
                    // the error, so the user can try again at once.
                    resetSendVerify();
                    RxSchedulers.processRequestException(t);
                });

        mSubscriptions.add(subscribe);
    }

    /**
     * 停止倒计时并恢复发送验证码按钮.
     */
    private void resetSendVerify() {
        // Disposing stops the countdown without calling its onComplete, so the button's clickable
        // state, text and selection are restored here by hand.
        if (sendVerifyDisposable != null) {
            sendVerifyDisposable.dispose();
        }
        tv_send_verify.setClickable(true);
        tv_send_verify.setText("发送验证码");
        tv_send_verify.setSelected(false);
    }

    /**
     * 修改密码.
     * @param number
     * @param password
     * @param code
     */
    private void updatePassword(String number, String password, String code) {
        showDialogFragment(true);
        Disposable subscribe = APIService.getInstance().apis.updatePassword(number, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {

                    // Only ack 1 counts as success; the returned data is stored in both UserManage
                    // and Config before the screen closes, while other acks only show a failure
                    // toast.
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("修改密码成功!");
                        UserManage.getUserManage().setUserInfo(data);
                        Config.setUserInfo(data);
                        finish();
                    } else {
                        ToastUtil.showShort("修改失败!");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

}
