package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.global.Config;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 个人设置: the logged-in user's picture, name and state, with the predicted date while pregnant
 * or the baby's sex and birthday once born; each row opens the screen that edits it. Read from
 * UserManage on every resume, so edits show on return.
 */
public class MySetUpActivity extends BaseActivity {

    private ImageView iv_head;
    private TextView tv_name, tv_state, tv_predicted, tv_sex, tv_birthday;
    private View rl_predicted, rl_sex, rl_birthday;

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_my_set_up;
    }

    @Override
    public void find() {
        iv_head = findViewById(R.id.iv_screens_setup_head);
        tv_name = findViewById(R.id.tv_screens_setup_name);
        tv_state = findViewById(R.id.tv_screens_setup_state);
        tv_predicted = findViewById(R.id.tv_screens_setup_predicted);
        tv_sex = findViewById(R.id.tv_screens_setup_sex);
        tv_birthday = findViewById(R.id.tv_screens_setup_birthday);
        rl_predicted = findViewById(R.id.rl_screens_setup_predicted);
        rl_sex = findViewById(R.id.rl_screens_setup_sex);
        rl_birthday = findViewById(R.id.rl_screens_setup_birthday);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_my_set_up), false, null);
        findViewById(R.id.rl_screens_setup_name).setOnClickListener(rowListener);
        findViewById(R.id.rl_screens_setup_state).setOnClickListener(rowListener);
        rl_predicted.setOnClickListener(rowListener);
        rl_sex.setOnClickListener(rowListener);
        rl_birthday.setOnClickListener(rowListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyUserInfo user = UserManage.getUserManage().getUser();
        if (user == null) {
            // Reached from old-A's MyActivity, whose login keeps the user in global.Config only.
            user = GsonUtils.getUserInfo(new Config(this).getUserInfo("userInfo"));
            UserManage.getUserManage().setUserInfo(user);
        }
        if (user == null) {
            // Logged out meanwhile: nothing to set up.
            finish();
            return;
        }
        Glide.with(this).load(user.getImage()).apply(RequestOptions.circleCropTransform()).into(iv_head);
        tv_name.setText(orNotSet(user.getName()));
        String state = user.getMm_status();
        // 0 preparing, 1 pregnant, 2 born.
        if ("0".equals(state)) {
            tv_state.setText(R.string.screens_state_prepare);
        } else if ("1".equals(state)) {
            tv_state.setText(R.string.screens_state_pregnant);
        } else if ("2".equals(state)) {
            tv_state.setText(R.string.screens_state_born);
        } else {
            tv_state.setText(R.string.screens_not_set);
        }
        rl_predicted.setVisibility("1".equals(state) ? View.VISIBLE : View.GONE);
        rl_sex.setVisibility("2".equals(state) ? View.VISIBLE : View.GONE);
        rl_birthday.setVisibility("2".equals(state) ? View.VISIBLE : View.GONE);
        tv_predicted.setText(orNotSet(user.getPredicted()));
        String sex = user.getSex();
        if (TextUtils.isEmpty(sex)) {
            tv_sex.setText(R.string.screens_not_set);
        } else {
            tv_sex.setText("0".equals(sex) ? R.string.screens_sex_boy : R.string.screens_sex_girl);
        }
        tv_birthday.setText(orNotSet(user.getBirthday()));
    }

    private String orNotSet(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.screens_not_set) : value;
    }

    private final NoDoubleClickListener rowListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            Class<?> target;
            int id = v.getId();
            if (id == R.id.rl_screens_setup_name) {
                target = MyNameActivity.class;
            } else if (id == R.id.rl_screens_setup_state) {
                target = MyStateActivity.class;
            } else if (id == R.id.rl_screens_setup_predicted) {
                target = PredictedActivity.class;
            } else if (id == R.id.rl_screens_setup_sex) {
                target = MyBabySexActivity.class;
            } else {
                target = MyBabyBirthDayActivity.class;
            }
            Intent intent = new Intent(MySetUpActivity.this, target);
            if (target == MyStateActivity.class) {
                // Keeps MyStateActivity's back arrow: it is reached from here, not from registering.
                intent.putExtra("isRegister", true);
            }
            startActivity(intent);
        }
    };
}
