/*
 * Runs a two-step registration screen: first phone number, SMS code and password, then the
 * mother's status. The phone field is reformatted as the user types. Sending a code starts a
 * 60-second countdown on the button alongside the SMS request. Registering hashes the password
 * with digits of the phone number, then stores the returned user in Config and UserManage and
 * switches to step two. Step two sends the chosen status, with a birthday for status "2", and
 * moves to BindCompleteActivity. The shared field info holds the user record; step-two updates do
 * nothing while it is null.
 */
package com.dalnetro.skradio.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.LinkedMiddleActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.data.dto.DateInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.StringUtils;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.BirthdayChoosePop;
import com.umeng.message.PushAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The views are looked up in find and wired in init, so find must run before init or every
 * setOnClickListener call hits a null view.
 */
public class RegisterActivity extends BaseActivity {
    private TextView tv_top_title, tv_step_one, tv_step_two, tv_step_three;
    private ImageView img_step_one, img_step_two, img_step_three;
    private EditText et_phone_number, et_verify_code, et_password;
    private TextView tv_send_verify, tv_register;
    private TextView tv_choose_after;
    private ImageView img_pregnant_before, img_pregnant_in;
    private ImageView img_pregnant_after, img_back;
    private BirthdayChoosePop pop;
    /**
     * The user record for this screen: loaded from Config in prepare, replaced by the server's
     * record after a successful register, and read for the userid in both step-two updates.
     */
    private MyUserInfo info;
    /**
     * Countdown length in seconds; fetchBindMsg emits countDownTime + 1 ticks, so the button
     * counts from 60 down to 0 before it is enabled again.
     */
    private long countDownTime = 60;
    /**
     * Also added to mSubscriptions, so it is held in two places.
     */
    private Disposable sendVerifyDisposable;

    /**
     * A single click handler for every tappable view, dispatched on the view id; ids not listed
     * fall through and do nothing.
     */
    private NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.tv_send_verify:
                    onSendVerifyClick();
                    break;
                case R.id.tv_register:
                    onRegisterClick();
                    break;
                case R.id.img_pregnant_before:
                    onPregnantBeforeClick();
                    break;
                case R.id.img_pregnant_in:
                    onPregnantInClick();
                    break;
                case R.id.img_pregnant_after:
                    onPregnantAfterClick();
                    break;
                case R.id.tv_choose_after:
                    onChooseAfterClick();
                    break;
                case R.id.img_back:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Formats the phone number as groups of 3, 4 and 4 digits. For example, typing the fourth
     * digit of "1381" gives "138 1", and the ninth character of "138 12345" gives "138 1234 5",
     * ending as "138 1234 5678".
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String contents = s.toString();
            int length = contents.length();
            // Length 4 means either a fourth digit was just typed, so a space is inserted before
            // it, or backspace left "138 ", so the dangling space is dropped.
            if (length == 4) {
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    // setText fires this watcher again, but the new length is 3 or 5 (or 8 or 10
                    // below), so it does not recurse further.
                    et_phone_number.setText(contents);
                    // The cursor is always moved to the end, so an edit in the middle of the
                    // number puts the cursor back at the end.
                    et_phone_number.setSelection(contents.length());
                } else {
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
                    contents = contents.substring(0, 8) + " " + contents.substring(8);
                    et_phone_number.setText(contents);
                    et_phone_number.setSelection(contents.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void prepare() {
        info = Config.getUserInfo();
    }

    @Override
    protected void find() {
        tv_top_title = findViewById(R.id.tv_top_title);
        tv_step_one = findViewById(R.id.tv_step_one);
        tv_step_three = findViewById(R.id.tv_step_three);
        tv_step_two = findViewById(R.id.tv_step_two);
        img_step_one = findViewById(R.id.img_step_one);
        img_step_two = findViewById(R.id.img_step_two);
        img_step_three = findViewById(R.id.img_step_three);
        et_phone_number = findViewById(R.id.et_phone_number);
        et_verify_code = findViewById(R.id.et_verify_code);
        tv_send_verify = findViewById(R.id.tv_send_verify);
        et_password = findViewById(R.id.et_password);
        img_back = findViewById(R.id.img_back);
        tv_register = findViewById(R.id.tv_register);
        img_pregnant_before = findViewById(R.id.img_pregnant_before);
        img_pregnant_in = findViewById(R.id.img_pregnant_in);
        img_pregnant_after = findViewById(R.id.img_pregnant_after);
        tv_choose_after = findViewById(R.id.tv_choose_after);
    }

    @Override
    protected void init() {
        // Step one is marked as current by coloring its label and selecting its icon;
        // showSecondStep does the same for step two later.
        getWindow().setBackgroundDrawableResource(R.color.white);
        tv_send_verify.setOnClickListener(mListener);
        tv_register.setOnClickListener(mListener);
        img_pregnant_before.setOnClickListener(mListener);
        img_pregnant_in.setOnClickListener(mListener);
        img_pregnant_after.setOnClickListener(mListener);
        tv_choose_after.setOnClickListener(mListener);
        img_back.setOnClickListener(mListener);
        et_phone_number.addTextChangedListener(mPhoneTextWatcher);
        tv_step_one.setTextColor(getResources().getColor(R.color.main_color));
        img_step_one.setSelected(true);
    }

    private void onSendVerifyClick() {
        // Spaces added by the phone watcher are removed before validation, so "138 1234 5678" is
        // checked as "13812345678".
        String phone = et_phone_number.getText().toString().replace(" ", "");
        if (phone.length() == 0) {
            ToastUtil.showShort("手机号不能为空！");
        } else if (!Resolve.isPhone(phone)) {
            ToastUtil.showShort("请输入正确的手机号！");
        } else {
            fetchBindMsg(phone);
        }
    }

    private void onRegisterClick() {
        String phone = et_phone_number.getText().toString().replace(" ", "");
        if (phone.length() == 0) {
            ToastUtil.showShort("手机号不能为空！");
        } else if (!Resolve.isPhone(phone)) {
            ToastUtil.showShort("请输入正确的手机号！");
        } else if (et_password.getText().toString().replace(" ", "").length() < 6) {
            ToastUtil.showShort(getString(R.string.password_may_not_be_less_than_6));
        } else {
            // The same space removal is applied to the password that gets hashed, so the hash uses
            // exactly what passed the length check.
            String pw = et_password.getText().toString().replace(" ", "");
            // The hash input is salted with characters 1 to 3 and 6 to 9 of the phone number. For
            // "13812345678" this gives MD5("381" + pw + "4567").
            String password1_3 = phone.substring(1, 4);
            String password6_9 = phone.substring(6, 10);
            String password_str = Resolve.getMD5(password1_3 + pw + password6_9);
            // The verify code is sent as typed, without trimming, and is only checked for
            // blankness after the password has been hashed.
            String code = et_verify_code.getText().toString();
            if (StringUtils.isBlank(code)) {
                ToastUtil.showShort(R.string.please_entry_verify_code);
            } else {
                register(phone, password_str, code);
            }
        }
    }

    private void onPregnantBeforeClick() {
        // Step-two status codes sent to the server: "0" here, "1" for the in-pregnancy choice, "2"
        // with a birthday through the popup, and "3" for tv_choose_after.
        updateMMStatus("0");
    }

    private void onPregnantInClick() {
        updateMMStatus("1");
    }

    private void onPregnantAfterClick() {
        showChoosePop();
    }

    private void onChooseAfterClick() {
        updateMMStatus("3");
    }

    //获取短信
    private void fetchBindMsg(String number) {
        showDialogFragment(true);
        // Interval starting at 0 and limited to 61 ticks yields 0..60; the map turns that into
        // 60..0 for the label.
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
                        // Restores the button's clickability, label and selection state once the
                        // last tick (0) has been shown.
                        tv_send_verify.setClickable(true);
                        tv_send_verify.setText(R.string.send_verify_code);
                        tv_send_verify.setSelected(false);
                    }
                });
        mSubscriptions.add(sendVerifyDisposable);
        Disposable subscribe = APIService.getInstance().apis.oldGetSms(number, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {
                    // Ack 1 means the SMS was sent and 2 means the sending limit was reached; any
                    // other value is reported as a generic failure.
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("获取验证码成功!");
                    } else if (data.getAck() == 2) {
                        ToastUtil.showShort(R.string.send_sms_limit);
                    } else {
                        ToastUtil.showShort("获取验证码失败，请重试!");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    private void register(String number, String password, String code) {
        // Sends the registration and maps each ack code to a toast. Only ack 1 changes state:
        // info, Config, UserManage, the push alias and the visible step.
        showDialogFragment(true);
        Disposable subscribe = APIService.getInstance().apis.register(number, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment()).subscribe(data -> {
                    // On ack 1 the returned record replaces info, so the later step-two calls send
                    // the new user's id.
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("注册成功!");
                        info = data;
                        Config.setUserInfo(data);
                        UserManage.getUserManage().setUserInfo(data);
                        pushRegister(data.getUserid());
                        // Step two is shown before any linked-info forwarding, so this screen is
                        // already at step two underneath.
                        showSecondStep();

                        // A "linked_info" map saved in Hawk is handed to LinkedMiddleActivity,
                        // then deleted, so it is used by one registration only.
                        if (Hawk.contains("linked_info")) {
                            LinkedMiddleActivity.skip(this, Hawk.get("linked_info", new HashMap<String, String>()));
                        }
                        if (Hawk.contains("linked_info")) {
                            Hawk.delete("linked_info");
                        }
                    } else if (data.getAck() == 2) {
                        ToastUtil.showShort("该手机号已注册！");
                    } else if (data.getAck() == 3) {
                        ToastUtil.showShort("验证码错误！");
                    } else if (!data.getMessage().isEmpty()) {
                        ToastUtil.showShort(data.getMessage());
                    } else {
                        ToastUtil.showShort("注册失败");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    private void showSecondStep() {
        // Hides all step-one inputs and shows the status choices; nothing here switches back to
        // step one.
        et_verify_code.setVisibility(View.GONE);
        et_phone_number.setVisibility(View.GONE);
        et_password.setVisibility(View.GONE);
        tv_send_verify.setVisibility(View.GONE);
        tv_register.setVisibility(View.GONE);
        tv_step_two.setTextColor(getResources().getColor(R.color.main_color));
        img_step_two.setSelected(true);
        img_pregnant_before.setVisibility(View.VISIBLE);
        img_pregnant_in.setVisibility(View.VISIBLE);
        img_pregnant_after.setVisibility(View.VISIBLE);
        tv_choose_after.setVisibility(View.VISIBLE);
    }

    private void showChoosePop() {
        // A new popup is created on every tap. The listener checks pop for null because it reads
        // the field, not a local.
        pop = new BirthdayChoosePop(this, view -> {
            if (pop != null) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        pop.dismiss();
                        break;
                    case R.id.tv_sure:
                        // The popup is dismissed before the server update, and its current date is
                        // read from pop when "sure" is tapped.
                        pop.dismiss();
                        //update server
                        updateBabyBirthday(pop.getDate());
                        break;
                }
            }
        });
        // Anchored to the root layout at the bottom center with no offset.
        pop.showAtLocation((View) findViewById(R.id.cly_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void updateMMStatus(String mm_status) {
        // With no user record the call returns silently, without a dialog or a toast.
        if (info != null) {
            showDialogFragment(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", info.getUserid());
            params.put("mm_status", mm_status);
            Disposable subscribe = APIService.getInstance().apis
                    .updateUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissDialogFragment())
                    .subscribe(data -> {
                        // Ack 1 and ack 4 are both treated as success. Only then is the status
                        // copied into info, saved to Config and UserManage, and the screen
                        // replaced by BindCompleteActivity.
                        if (data.getAck() == 1 || data.getAck() == 4) {
                            info.setMm_status(mm_status);
                            Config.setUserInfo(info);
                            UserManage.getUserManage().setUserInfo(info);
                            ToastUtil.showShort("修改成功！");
                            startActivity(new Intent(this, BindCompleteActivity.class));
                            finish();
                        } else {
                            ToastUtil.showShort("修改失败!");
                        }
                    }, RxSchedulers::processRequestException);
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Same flow as updateMMStatus, but it fixes status "2" and also sends the chosen birthday.
     */
    private void updateBabyBirthday(DateInfo dateInfo) {
        if (info != null) {
            showDialogFragment(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", info.getUserid());
            // The birthday travels as DateInfo.toString(), and the same string is stored locally
            // on success, so the server and local copies match.
            params.put("birthday", dateInfo.toString());
            params.put("mm_status", "2");
            Disposable subscribe = APIService.getInstance().apis
                    .updateUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissDialogFragment())
                    .subscribe(data -> {
                        // As in updateMMStatus, ack 1 or 4 counts as success; both fields are
                        // written into info before it is saved and the screen is finished.
                        if (data.getAck() == 1 || data.getAck() == 4) {
                            info.setBirthday(dateInfo.toString());
                            info.setMm_status("2");
                            Config.setUserInfo(info);
                            UserManage.getUserManage().setUserInfo(info);
                            ToastUtil.showShort("修改成功！");
                            startActivity(new Intent(this, BindCompleteActivity.class));
                            finish();
                        } else {
                            ToastUtil.showShort("修改失败!");
                        }
                    }, RxSchedulers::processRequestException);
            mSubscriptions.add(subscribe);
        }
    }

    /**
     * Registers the new user id as a push alias of type "SmartKids"; the callback is empty, so a
     * failed alias registration goes unnoticed here.
     */
    private void pushRegister(String userId) {
        PushAgent pushAgent = PushAgent.getInstance(App.getAppContext());
        pushAgent.addAlias(userId, "SmartKids", (b, s) -> {

        });
    }

}
