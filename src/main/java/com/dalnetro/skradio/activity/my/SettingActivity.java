/*
 * Settings screen that links to feedback, rating, about and update pages, and offers logout. On
 * start it asks for external storage write permission. It shows a "new" marker and possibly the
 * update dialog when `UpdateUtil` reports a version code above 20180330. The logout row appears
 * only when a user is logged in, and all rows share one click listener that filters repeated taps.
 */
package com.dalnetro.skradio.activity.my;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.extend.dialog.CustomDialog;
import com.dalnetro.skradio.extend.dialog.VersionUpdateDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.PermissionHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.utils.UpdateUtil;

public class SettingActivity extends BaseActivity implements PermissionHelper.PermissionListener{

    private View my_opinion_rl;
    private View my_click_like_rl;
    private View my_about_rl;
    private View my_update_rl;
    private View my_out_login_rl;
    private ImageView my_new;
    /**
     * Built once on first use, so it keeps the version name, text and link that `UpdateUtil` held
     * at that moment.
     */
    private VersionUpdateDialog versionUpdateDialog;
    private PermissionHelper permissionHelper;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_setting;
    }

    @Override
    public void find() {
        my_opinion_rl = findViewById(R.id.my_opinion_rl);
        my_click_like_rl = findViewById(R.id.my_click_like_rl);
        my_about_rl = findViewById(R.id.my_about_rl);
        my_update_rl = findViewById(R.id.my_update_rl);
        my_out_login_rl = findViewById(R.id.my_out_login_rl);
        my_new = findViewById(R.id.my_new);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.set_up), true, null);
        permissionHelper = new PermissionHelper(this);
        // The result arrives through `doAfterGrand` or `doAfterDenied`.
        permissionHelper.requestPermissions(getString(R.string.lack_permission_hint),this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same version-code test drives both the "new" marker and the automatic dialog. The
        // dialog also needs `isNeedUpdate` to agree, and showing it records the time through
        // `setLastTime`.
        if (UpdateUtil.newVersionCode > 20180330) {
            my_new.setVisibility(View.VISIBLE);
            if (UpdateUtil.isNeedUpdate(this)) {
                showVersionDialog();
            }
        } else {
            my_new.setVisibility(View.GONE);
        }
        // Visibility is set only here, so a login change while this screen is open is not
        // reflected until it is recreated.
        my_out_login_rl.setVisibility(UserManage.getUserManage().isLogin() ? View.VISIBLE : View.GONE);
        my_opinion_rl.setOnClickListener(onClickListener);
        my_click_like_rl.setOnClickListener(onClickListener);
        my_about_rl.setOnClickListener(onClickListener);
        my_update_rl.setOnClickListener(onClickListener);
        my_out_login_rl.setOnClickListener(onClickListener);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Navigation rows set `intent` and start it after the switch. The update and logout rows act
     * directly and leave `intent` null.
     */
    private View.OnClickListener onClickListener = new NoDoubleClickListener() {
        private CustomDialog customDialog;

        @Override
        public void click(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.my_opinion_rl:
                    intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                    break;
                case R.id.my_click_like_rl:
                    intent = new Intent(SettingActivity.this, LikeMyAppActivity.class);
                    break;
                case R.id.my_about_rl:
                    intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                    break;
                case R.id.my_update_rl:
                    // With a newer version known, a tap does nothing visible when `isNeedUpdate`
                    // returns false.
                    if (UpdateUtil.newVersionCode > 20180330) {
                        if (UpdateUtil.isNeedUpdate(SettingActivity.this))
                            showVersionDialog();
                    } else {
                        // Shows an "already the latest version" notice with a single confirm
                        // button; both callbacks just close it.
                        customDialog = new CustomDialog(SettingActivity.this, R.style.mystyle, R.layout.dialog_custom
                                , "", "        已是最新版本              ", null, "确定");
                        customDialog.show();
                        customDialog.setDialogClick(new CustomDialog.DialogClick() {
                            @Override
                            public void Confirm() {
                                customDialog.dismiss();
                            }

                            @Override
                            public void Cancel() {
                                customDialog.dismiss();
                            }
                        });
                    }
                    break;
                case R.id.my_out_login_rl:
                    // The result is set before finishing, so the calling screen sees `RESULT_OK`
                    // after logout.
                    setResult(RESULT_OK);
                    UserManage.getUserManage().exitLogin();
                    finish();
                    break;
            }
            if (intent != null)
                startActivity(intent);
        }
    };

    private void showVersionDialog() {

        if (versionUpdateDialog == null) {
            versionUpdateDialog = new VersionUpdateDialog(this, UpdateUtil.isForce, R.style.VipMusicDialog,
                    UpdateUtil.newVersionName, UpdateUtil.newDesc, UpdateUtil.newUrl);
        }
        versionUpdateDialog.show();
        UpdateUtil.setLastTime(this);
    }

    @Override
    public void doAfterGrand(String... permission) {

    }

    @Override
    public void doAfterDenied(String... permission) {
        // Only the first denied permission decides which hint is shown.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission[0])){
            ToastUtil.showShort(this,getString(R.string.lack_write_external_permission_hint_));
        }else {
            ToastUtil.showShort(this,getString(R.string.lack_permission_hint_));
        }
    }


}
