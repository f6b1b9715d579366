/*
 * Runs a two-step screen that links a WeChat account to a phone number and then records a status
 * for the user. Step one checks the phone field and requests an SMS code, which starts a 60-second
 * resend countdown. It then posts the phone, union id and code to the bind endpoint; depending on
 * the ack it advances, opens an account-choice dialog, or reports the number as taken. Step two
 * hides the phone inputs and shows four choices, each sending a status value (one through a date
 * picker, adding a birthday) to the user-info endpoint, then opening BindCompleteActivity and
 * finishing. One listener routes every click, including the dialog's buttons, and the number and
 * code of the last register attempt are kept so those buttons can resend them.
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

import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.data.dto.DateInfo;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.BindPhoneSelectDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.BirthdayChoosePop;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class WeChatRegisterActivity extends BaseActivity {

    private TextView tv_top_title;
    private TextView tv_step_one;
    private TextView tv_step_three;
    private TextView tv_step_two;
    private ImageView img_step_one;
    private ImageView img_step_two;
    private ImageView img_step_three;
    private EditText et_phone_number;
    private EditText et_verify_code;
    private TextView tv_send_verify;
    private TextView tv_register;
    private ImageView img_pregnant_before;
    private ImageView img_pregnant_in;
    private ImageView img_pregnant_after;
    private TextView tv_choose_after;

    private BindPhoneSelectDialog bindPhoneSelectDialog;
    private String wechat_union_id;

    /**
     * Handle of the resend countdown; it is also added to mSubscriptions alongside the request
     * subscriptions.
     */
    private Disposable sendVerifyDisposable;
    /**
     * Seconds the send button stays locked; the countdown shows this value down to 0, so it spans
     * countDownTime + 1 ticks.
     */
    private long countDownTime = 60L;
    private BirthdayChoosePop pop;

    /**
     * Phone and code from the last valid register attempt, reused when the dialog's buttons call
     * bindPhone again; both stay empty until that attempt.
     */
    private String number = "";
    private String code = "";
    /**
     * User whose userid goes with every status update; loaded from Config in prepare and replaced
     * from UserManage once binding succeeds. While it is null, the status choices send nothing.
     */
    private MyUserInfo info;

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_wechat_register;
    }

    @Override
    protected void prepare() {
        // The WeChat union id is sent with every bind request. It is read only once, here. No
        // caller passes the extra: the old login keeps the id as the "open_id" setting.
        wechat_union_id = getIntent().getStringExtra("UNION_ID");
        if (wechat_union_id == null) wechat_union_id = Config.getConfig("open_id");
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
        tv_register = findViewById(R.id.tv_register);
        img_pregnant_before = findViewById(R.id.img_pregnant_before);
        img_pregnant_in = findViewById(R.id.img_pregnant_in);
        img_pregnant_after = findViewById(R.id.img_pregnant_after);
        tv_choose_after = findViewById(R.id.tv_choose_after);
    }

    @Override
    protected void init() {

        getWindow().setBackgroundDrawableResource(R.color.white);

        tv_send_verify.setOnClickListener(mListener);
        tv_register.setOnClickListener(mListener);
        img_pregnant_before.setOnClickListener(mListener);
        img_pregnant_in.setOnClickListener(mListener);
        img_pregnant_after.setOnClickListener(mListener);
        tv_choose_after.setOnClickListener(mListener);
        // Only the phone field is reformatted while typing; the code field is read as typed, minus
        // spaces.
        et_phone_number.addTextChangedListener(mPhoneTextWatcher);

        // Marks step one as the current step; showSecondStep does the same for step two.
        tv_step_one.setTextColor(getResources().getColor(R.color.main_color));
        img_step_one.setSelected(true);
    }

    private void onSendVerifyClick(){
        // Spaces inserted by mPhoneTextWatcher are stripped before validation, so "138 1234 5678"
        // is checked as "13812345678".
        String phone = et_phone_number.getText().toString().replace(" ", "");
        if (phone.length() == 0){
            ToastUtil.showShort("手机号不能为空！");
        }else{
            if (Resolve.isPhone(phone)){
                fetchBindMsg(phone);
            }else{
                ToastUtil.showShort("请输入正确的手机号！");
            }
        }
    }

    private void onRegisterClick(){
        String phone = et_phone_number.getText().toString().replace(" ", "");
        if (phone.length() == 0){
            ToastUtil.showShort("手机号不能为空！");
        }else{
            if (Resolve.isPhone(phone)){
                // The code is checked for emptiness after spaces are stripped.
                if (et_verify_code.getText().toString().replace(" ", "").length() == 0){
                    ToastUtil.showShort("验证码不能为空！");
                }else{
                    String smsCode = et_verify_code.getText().toString().replace(" ", "");
                    // Saved so the account-choice dialog can repeat the bind with the same values.
                    number = phone;
                    code = smsCode;
                    // Type "2" is the same value btn_no sends; btn_yes sends "1".
                    bindPhone(phone, wechat_union_id, smsCode, "2");
                }
            }else{
                ToastUtil.showShort("请输入正确的手机号！");
            }
        }
    }

    private void onPregnantBeforeClick(){
        // Each status choice sends a fixed value: "0" and "1" here, "3" for tv_choose_after, and
        // "2" with a birthday from the picker.
        updateMMStatus("0");
    }

    private void onPregnantInClick(){
        updateMMStatus("1");
    }

    private void onPregnantAfterClick(){
        // Unlike the other choices, this sends nothing itself; the update with status "2" happens
        // only when the picker is confirmed.
        showChoosePop();
    }

    private void onChooseAfterClick(){
        updateMMStatus("3");
    }

    /**
     * Empty body without a call to super, so the back key neither closes the activity nor returns
     * to the previous screen.
     */
    @Override public void onBackPressed() {
    }

    /**
     * 发送验证码
     */
    private void fetchBindMsg(String number) {
        // The loading dialog is closed by the SMS request's doFinally, not by the countdown.
        showDialogFragment(true);
        // interval emits 0, 1, 2 and so on once a second; take(61) keeps 61 ticks and map turns
        // them into 60, 59, down to 0, after which the stream completes. The countdown starts at
        // once, whatever the SMS response turns out to be.
        sendVerifyDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(countDownTime + 1)
                .map(aLong -> countDownTime - aLong)
                .doOnSubscribe(subscription -> tv_send_verify.setClickable(false))
                .subscribeWith(
                        new ResourceSubscriber<Long>() {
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

        // Ack 1 and 2 get their own toasts; any other ack shows the "not registered" message.
        Disposable subscribe = APIService.getInstance()
                .apis
                .oldGetSms(number, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {
                    if (data.getAck() == 1) {
                        ToastUtil.showShort("获取验证码成功!");
                    } else if (data.getAck() == 2) {
                        ToastUtil.showShort(R.string.send_sms_limit);
                    } else {
                        ToastUtil.showShort("该手机号码尚未注册!");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    /**
     * Posts the bind request. Type comes from the caller: "2" from the register button and btn_no,
     * "1" from btn_yes. An ack outside 1 to 4 gives no feedback beyond closing the loading dialog.
     */
    private void bindPhone(String number, String unionid, String code, String type) {
        showDialogFragment(true);
        Disposable subscribe = APIService.getInstance()
                .apis
                .wechatBind(number, unionid, code, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> dismissDialogFragment())
                .subscribe(data -> {
                    if (data.getAck() == 1) {
                        ToastUtil.showShort(R.string.bind_success);
                        int points = data.getPoints();
                        // The points toast appears only for a nonzero value.
                        if (points != 0){
                            new GetIntegralToast(WeChatRegisterActivity.this, points).show();
                        }
                        // Activity.getTaskId returns the id of the task this activity runs in, so
                        // the market dialog shows whenever that id is not 0.
                        if (getTaskId() != 0) {
                            new AppMarketDialog(WeChatRegisterActivity.this).show();
                        }
                        showSecondStep();
                    } else if (data.getAck() == 2) {
                        //账户合并
                        if (bindPhoneSelectDialog != null){
                            bindPhoneSelectDialog.dismiss();
                        }
                        ToastUtil.showShort(App.getAppContext(), R.string.merge_success);
                        showSecondStep();
                    } else if (data.getAck() == 3){
                        //选择账号
                        if (bindPhoneSelectDialog == null){
                            bindPhoneSelectDialog = new BindPhoneSelectDialog(this, mListener);
                        }
                        bindPhoneSelectDialog.show();
                    } else if (data.getAck() == 4){
                        //被使用
                        ToastUtil.showShort("手机号已被使用");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    private void showSecondStep(){
        // Takes the user from UserManage so the status updates use the record as it stands after
        // binding.
        info = UserManage.getUserManage().getUser();
        // Hides step one's inputs and shows the four status choices; nothing on this screen
        // reverses the switch.
        et_verify_code.setVisibility(View.GONE);
        et_phone_number.setVisibility(View.GONE);
        tv_send_verify.setVisibility(View.GONE);
        tv_register.setVisibility(View.GONE);
        tv_step_two.setTextColor(getResources().getColor(R.color.main_color));
        img_step_two.setSelected(true);
        img_pregnant_before.setVisibility(View.VISIBLE);
        img_pregnant_in.setVisibility(View.VISIBLE);
        img_pregnant_after.setVisibility(View.VISIBLE);
        tv_choose_after.setVisibility(View.VISIBLE);
    }

    /**
     * Single click handler for the screen's views and for the BindPhoneSelectDialog's buttons,
     * dispatched by view id.
     */
    private NoDoubleClickListener mListener = new NoDoubleClickListener(){
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    // Repeats the bind with type "1" and the saved number and code; unlike btn_no
                    // it leaves the dialog open until an ack 2 response dismisses it.
                    bindPhone(number, wechat_union_id, code,"1");
                    break;
                case R.id.img_pregnant_after:
                    onPregnantAfterClick();
                    break;
                case R.id.btn_no:
                    // Does nothing if the dialog was never created; otherwise it closes the dialog
                    // and retries with type "2".
                    if (bindPhoneSelectDialog != null){
                        bindPhoneSelectDialog.dismiss();
                        bindPhone(number, wechat_union_id, code,"2");
                    }
                    break;
                case R.id.img_pregnant_before:
                    onPregnantBeforeClick();
                    break;
                case R.id.img_pregnant_in:
                    onPregnantInClick();
                    break;
                case R.id.tv_choose_after:
                    onChooseAfterClick();
                    break;
                case R.id.tv_register:
                    onRegisterClick();
                    break;
                case R.id.tv_send_verify:
                    onSendVerifyClick();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Keeps the phone number in a 3-4-4 layout by adding or removing a space whenever the text
     * reaches length 4 or 9.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String contents = s.toString();
            int length = contents.length();
            // At length 4, typing "1381" gives "138 1", while deleting the digit after the gap
            // leaves "138 ", which is trimmed to "138".
            if (length == 4) {
                if (contents.substring(3).equals(" ")) {
                    contents = contents.substring(0, 3);
                    // setText re-enters this watcher, but the new text has 3 or 5 characters, so
                    // it passes through unchanged; the cursor is then moved to the end.
                    et_phone_number.setText(contents);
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

    /**
     * A new picker is built on each call and stored in pop, so the click callback can read its
     * date.
     */
    private void showChoosePop(){
        pop = new BirthdayChoosePop(this, view -> {
            if (pop != null) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        pop.dismiss();
                        break;
                    case R.id.tv_sure:
                        pop.dismiss();
                        // The picker is dismissed first, and its date is then sent with status
                        // "2".
                        updateBabyBirthday(pop.getDate());
                        break;
                    default:
                        break;
                }
            }
        });
        // Shown at the bottom centre of the root layout cly_root.
        pop.showAtLocation((View) findViewById(R.id.cly_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends only userid and mm_status; with no user loaded, no request is made and no message is
     * shown.
     */
    private void updateMMStatus(String mm_status) {

        if (info != null) {
            showDialogFragment(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", info.getUserid());
            params.put("mm_status", mm_status);
            Disposable subscribe = APIService.getInstance()
                    .apis
                    .updateUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissDialogFragment())
                    .subscribe(data -> {
                        // Ack 1 or 4 counts as success: the new status goes into the local user,
                        // is saved to Config and UserManage, and the screen moves on to
                        // BindCompleteActivity and finishes. Any other ack shows a failure toast
                        // and stays here.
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

    private void updateBabyBirthday(DateInfo dateInfo) {
        if (info != null) {
            showDialogFragment(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", info.getUserid());
            // DateInfo.toString gives the birthday text both for the request and for the saved
            // user, so the two match.
            params.put("birthday", dateInfo.toString());
            params.put("mm_status", "2");
            Disposable subscribe = APIService.getInstance()
                    .apis
                    .updateUserInfo(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> dismissDialogFragment())
                    .subscribe(data -> {
                        // Same success rule as updateMMStatus, with the status fixed at "2" and
                        // the birthday also stored locally before saving.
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
}
