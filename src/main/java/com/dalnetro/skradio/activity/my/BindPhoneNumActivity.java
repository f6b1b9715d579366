/*
 * Shows the phone number passed in the launching Intent's "phone" extra, under a toolbar titled
 * bind_phone_number.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;

public class BindPhoneNumActivity extends BaseActivity {
    private TextView tv_phone;
    /**
     * Intent extra key that a caller must use for the number. The value is read back as a String.
     */
    public static final String PHONE = "phone";

    @Override
    public int returnContentId() {
        return R.layout.activity_bind_phone_num;
    }

    @Override
    public void find() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.bind_phone_number), false, null);
        String phone = getIntent().getStringExtra(PHONE);
        // If the extra is missing, getStringExtra returns null and the label gets null text.
        tv_phone.setText(phone);
    }

}
