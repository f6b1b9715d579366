/*
 * Lets the user view and change a baby birthday. onResume fills the date text and the background's
 * selected state from the stored user. Tapping the date row opens a BirthdayChoosePop, whose
 * confirm button only writes the chosen date into the text view. Save then parses that text back
 * into a DateInfo and sends it through the RxJava updateUserInfo call. The text view is the only
 * place the chosen date lives between picking and saving, so it must hold three dash-separated
 * integers for both the picker and save to parse it.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.data.dto.DateInfo;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.BirthdayChoosePop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 描述：我的宝宝生日
 */
public class MyBabyBirthDayActivity extends BaseActivity {

    private RelativeLayout birth_bg_rl;
    private LinearLayout birth_time_bg;
    private TextView birthday_time, btn_save;
    private MyUserInfo userInfo;
    private String sex;
    private BirthdayChoosePop pop;

    /**
     * Collects the request subscriptions so that onDestroy can dispose any still pending, and
     * their callbacks do not run against a destroyed screen.
     */
    protected CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public int returnContentId() {
        return R.layout.activity_my_baby_birth_day;
    }

    @Override
    public void find() {
        // Views are found and their click listeners bound here, before init sets up the toolbar.
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.baby_birthday), true, null);
    }

    private void initView() {
        birth_time_bg = findViewById(R.id.birth_time_bg);
        birth_bg_rl = findViewById(R.id.birth_bg_rl);
        birthday_time = findViewById(R.id.birthday_time);
        btn_save = findViewById(R.id.btn_save);
        birth_time_bg.setOnClickListener(v -> showChoosePop());
        btn_save.setOnClickListener(v -> {
            String birthday = birthday_time.getText().toString();
            // An empty date makes save a no-op; otherwise the text is split on dashes and the
            // three integers are passed to DateInfo in order.
            if (!birthday.isEmpty()) {
                String[] date = birthday.split("-");
                final DateInfo info = new DateInfo(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
                updateBabyBirthday(info);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on every resume; the background is selected only when sex is "0",
        // and any other value leaves it unselected.
        userInfo = UserManage.getUserManage().getUser();
        if (userInfo != null) {
            sex = userInfo.getSex();
            if ("0".equals(sex)) {
                birth_bg_rl.setSelected(true);
            } else {
                birth_bg_rl.setSelected(false);
            }
            // The stored birthday overwrites the text on each resume, so a date that was picked
            // but not saved is replaced when the activity comes back.
            birthday_time.setText(userInfo.getBirthday());
        }
    }

    private void showChoosePop() {
        // A new pop is made on every tap. Cancel just dismisses it, and confirm copies its date
        // into the text view without sending anything.
        pop = new BirthdayChoosePop(this, view -> {
            if (pop != null) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        pop.dismiss();
                        break;
                    case R.id.tv_sure:
                        pop.dismiss();
                        updateUI(pop.getDate());
                        break;
                }
            }
        });
        String birthday = birthday_time.getText().toString();
        // The picker is preset to the date currently shown, so an empty text leaves it at its own
        // default.
        if (!birthday.isEmpty()) {
            String[] date = birthday.split("-");
            final DateInfo info = new DateInfo(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
            pop.setDate(info);
        }
        pop.showAtLocation((View) findViewById(R.id.birth_bg_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void updateBabyBirthday(final DateInfo dateInfo) {
        final HashMap<String, String> params = new HashMap<>();
        // Relies on userInfo having been loaded by onResume; the same object is updated locally on
        // success.
        params.put("userid", userInfo.getUserid());
        params.put("birthday", dateInfo.toString());
        // The request also sends mm_status "2", and the same value is stored on the local user
        // when the server accepts it.
        params.put("mm_status", "2");
        Disposable subscribe = APIService.getInstance().apis.updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // An ack of 1 or 4 counts as success: the local user, Config and UserManage
                    // all get the new birthday, and the screen closes. Any other ack shows a
                    // failure toast and keeps the screen open, and request errors go to
                    // processRequestException.
                    if (data.getAck() == 1 || data.getAck() == 4) {
                        userInfo.setBirthday(dateInfo.toString());
                        userInfo.setMm_status("2");
                        Config.setUserInfo(userInfo);
                        updateUI(dateInfo);
                        UserManage.getUserManage().setUserInfo(userInfo);
                        ToastUtil.showShort("修改成功！");
                        finish();
                    } else {
                        ToastUtil.showShort("修改失败!");
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    private void updateUI(final DateInfo info) {
        birthday_time.setText(info.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSubscriptions.clear();
    }


}
