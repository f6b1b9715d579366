/*
 * Hosts four account screens, login, register, forgot-password and bind-phone, as fragments in one
 * container, chosen by the "type" extra. Each fragment is added under its type number as tag, and
 * replace() moves to another screen by hiding the current fragment and adding a new instance.
 * currentFragment and currentType track what is on screen, and back handling reads currentType.
 * The bind-phone screen gets its own background and title. Activity results are forwarded to
 * UMShareAPI.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.fragment.my.BindPhoneFragment;
import com.dalnetro.skradio.fragment.my.ForgetPwFragment;
import com.dalnetro.skradio.fragment.my.LoginFragment;
import com.dalnetro.skradio.fragment.my.RegisterFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.umeng.socialize.UMShareAPI;

public class UserManageActivity extends BaseActivity {
    public static final String TYPE = "type";//0登录模式1注册帐号模式2忘记密码模式3绑定手机号

    /**
     * Set once from the intent; after recreation it names the tag to restore when no login
     * fragment exists.
     */
    private int type;     //从哪个界面传入
    private ImageView iv_bg;
    /**
     * The screen now shown, updated by replace(); back() and replace() read it to choose their
     * behaviour.
     */
    private int currentType;
    private Fragment currentFragment;
    private CustomAlertDialog customAlertDialog;

    @Override
    public int returnContentId() {
        return R.layout.activity_user_manage;
    }


    @Override
    public void find() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // A missing extra defaults to 0, the login screen.
        type = getIntent().getIntExtra(TYPE, 0);
        currentType = type;
        initToolbar("",  false,  v ->{
           back();
        });
        // On recreation this new instance is never added; the restore branch below replaces it
        // with the fragment found by tag.
        currentFragment = getFragment(type);
        if(type == 3){
            iv_bg.setBackgroundResource(R.drawable.login_bg_1);
            setTitle(getString(R.string.bind_phone_number));
        }

        // A fresh start adds the fragment tagged with its type, for example type 2 under tag "2",
        // which the restore branch and replace() look up later.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, currentFragment, type + "")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }else{
            // After recreation, the fragment tagged "0" is shown and made current, or else the one
            // tagged with the intent type, and any others are hidden. currentType follows it.
            Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("0");
            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("1");
            Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("2");
            Fragment fragment4 = getSupportFragmentManager().findFragmentByTag("3");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragment1 != null) {
                fragmentTransaction.show(fragment1);
                currentFragment = fragment1;
                // Restoring to login when the intent type was 3 undoes the bind-phone background
                // and title set above.
                if (type == 3) {
                    iv_bg.setBackgroundResource(R.drawable.login_bg);
                    setTitle("");
                }
                currentType = 0;
            } else {
                currentFragment = getSupportFragmentManager().findFragmentByTag(type + "");
                fragmentTransaction.show(currentFragment);
            }
            // A fragment is hidden only when it is not the one just shown, so the current screen
            // stays visible.
            if(fragment2 != null && fragment2 != currentFragment)
                fragmentTransaction.hide(fragment2);
            if(fragment3 != null && fragment3 != currentFragment)
                fragmentTransaction.hide(fragment3);
            if(fragment4 != null && fragment4 != currentFragment)
                fragmentTransaction.hide(fragment4);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void replace(int to) {
        // Any earlier instance under the target tag is removed first, so each tag holds at most
        // one fragment and the target screen starts fresh.
        Fragment toFragment = getSupportFragmentManager().findFragmentByTag(to + "");
        if (toFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(toFragment).commitAllowingStateLoss();
        }
        if(to == 3){
            iv_bg.setBackgroundResource(R.drawable.login_bg_1);
            setTitle(getString(R.string.bind_phone_number));
        }else{
            // The login background is restored only when leaving bind-phone; switches between
            // other screens keep the current background.
            if(currentType == 3){
                iv_bg.setBackgroundResource(R.drawable.login_bg);
            }
            setTitle("");
        }
        toFragment = getFragment(to);
        // The old fragment is hidden, not removed, so it stays under its tag until a later
        // replace() to that type removes it.
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .add(R.id.fl_content, toFragment, to + "")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();
        currentFragment = toFragment;
        currentType = to;
    }



    /**
     * Unknown values fall through default into case 0, so for example type 7 yields a
     * LoginFragment.
     */
    private Fragment getFragment(int type) {
        BaseFragment fragment;
        switch (type) {
            default:
            case 0://登录
                fragment = new LoginFragment();
                break;
            case 1://注册帐号
                fragment = new RegisterFragment();
                break;
            case 2://忘记密码
                fragment = new ForgetPwFragment();
                break;
            case 3://绑定手机号
                fragment = new BindPhoneFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press goes through back(), and its return value tells the system whether
        // the key was consumed.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK? back(): super.onKeyDown(keyCode, event);
    }

    /**
     * On bind-phone, leaving needs confirmation. Confirming logs the user out and closes the
     * activity, and cancelling dismisses the dialog so it can be reused. From login it finishes with
     * result code 4. From any other screen it returns to login and reports the key as not
     * consumed.
     */
    private boolean back(){
        boolean consumed = true;
        if(currentType == 3){ // 绑定手机
           // Created on first need and kept, so repeated back presses on bind-phone reuse one
           // dialog.
           if (customAlertDialog == null) {
               customAlertDialog = new CustomAlertDialog(this, null, getString(R.string.confirm_cancel_bind), new NoDoubleClickListener() {
                   @Override
                   public void click(View v) {
                       if(v.getId() == R.id.btn_confirm){
                           customAlertDialog.dismiss();
                           UserManage.getUserManage().exitLogin();//退出登录
                           finish();
                       }else {
                           customAlertDialog.dismiss();
                       }
                   }
               });
           }
            customAlertDialog.show();
            customAlertDialog
                    .setColor(0, 0, ContextCompat.getColor(this, R.color.main_color))
                    .setBtnText(getString(R.string.confirm),getString(R.string.cancel));
        }else if (currentType == 0){
            setResult(4);
            finish();
        }else{
            replace(0);
            consumed = false;
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
