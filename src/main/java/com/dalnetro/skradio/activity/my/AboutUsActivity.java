/*
 * Shows the about screen: BaseActivity gets the activity_about_us layout from returnContentId,
 * find looks up and fills the version label, and init sets a toolbar titled my_about.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.PackageUtils;

public class AboutUsActivity extends BaseActivity {

    private TextView tv_qtz_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int returnContentId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void find() {
        initView();
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_about), false, null);
    }

    /**
     * Fills the label only when PackageUtils.versionName() returns non-null. Otherwise the label
     * keeps whatever text the layout gives it.
     */
    private void initView() {
        tv_qtz_version = (TextView) findViewById(R.id.tv_qtz_version);
        String version = PackageUtils.versionName();
        if (version != null) {
            // The version fills the qtz_version format string. For example, a format of "Version
            // %s" and a version of "1.2" give the label "Version 1.2".
            String msg = String.format(getResources().getString(R.string.qtz_version), version);
            tv_qtz_version.setText(msg);
        }
    }
}
