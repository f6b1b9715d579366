/*
 * Exercises the older login screens (password login, registration, forgotten password, WeChat
 * phone binding) with inherited helpers such as type, toast, string, hashed, my, oldSignIn and
 * dialog. Each test seeds the server's store, for example by setting a user's password to
 * hashed(phone, password). It then taps through a screen and checks the latest toast, the stored
 * user, UserManage and Config. tap spaces taps as its comment describes, so taps made one after
 * another each register. Codes are read back from the store for each phone, and the test either
 * triggers the send limit or waits it out on the main looper.
 */
package com.dalnetro.skradio.ui.login;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.OldUserTest;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.extend.dialog.BindPhoneSelectDialog;
import com.dalnetro.skradio.manage.UserManage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Old-B sign-in (ui/login): password login, registration and password change by SMS code, a WeChat user binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest extends OldUserTest {

    /** Taps a view as a user does, a moment after the last tap (the screens ignore a second tap within a second). */
    static void tap(Activity activity, int id) throws InterruptedException {
        // Looks the view up by id and hands it to the View overload, which does the spacing.
        tap(activity.findViewById(id));
    }

    @Test
    public void registerWithSmsCodeThenChooseTheMothersState() throws Exception {
        // Registration is reached from the password login screen's register link, and nextStarted
        // gives the intent that link fired.
        Activity login = start(PasswordLoginActivity.class);
        tap(login, R.id.tv_register);
        Activity register = AppHost.start(nextStarted(login));
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.et_phone_number, "13900000001");
        tap(register, R.id.tv_send_verify);
        assertEquals("获取验证码成功!", toast());
        String code = server.store().verifyCode("13900000001");
        type(register, R.id.et_verify_code, code);
        type(register, R.id.et_password, "abc123");
        tap(register, R.id.tv_register);

        // After a successful registration the same screen moves on to the mother's-state step: the
        // phone field is hidden and img_pregnant_in is shown.
        assertEquals(View.GONE, register.findViewById(R.id.et_phone_number).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.img_pregnant_in).getVisibility());
        Store.User user = server.store().user("13900000001");
        // The server keeps hashed(phone, password), not the plain password, so the expected value
        // is built the same way.
        assertEquals(hashed("13900000001", "abc123"), user.password);
        // Registration also signs the new user in locally.
        assertEquals(user.userUnique, UserManage.getUserManage().getUserId());

        tap(register, R.id.img_pregnant_in);
        assertEquals("修改成功！", toast());
        // Tapping img_pregnant_in stores mm_status "1" both in the server's profile and in the
        // local Config user info.
        assertEquals("1", my().profiles.get(user.userUnique).mm_status);
        assertEquals("1", Config.getUserInfo().getMm_status());
        assertEquals(BindCompleteActivity.class.getName(), started(register));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerRules() throws Exception {
        Activity register = start(RegisterActivity.class);
        tap(register, R.id.tv_send_verify);
        // The checks run in order (empty phone, phone format, password under six characters,
        // missing code); each input typed below clears one check and reaches the next.
        assertEquals("手机号不能为空！", toast());
        type(register, R.id.et_phone_number, "1380000");
        tap(register, R.id.tv_register);
        assertEquals("请输入正确的手机号！", toast());
        type(register, R.id.et_phone_number, "13900000001");
        type(register, R.id.et_password, "abc12");
        tap(register, R.id.tv_register);
        // abc12 has five characters, one below the minimum of six.
        assertEquals(string(R.string.password_may_not_be_less_than_6), toast());
        type(register, R.id.et_password, "abc123");
        tap(register, R.id.tv_register);
        assertEquals(string(R.string.please_entry_verify_code), toast());

        tap(register, R.id.tv_send_verify);
        // The x prefix makes the code wrong while keeping the real digits.
        type(register, R.id.et_verify_code, "x" + server.store().verifyCode("13900000001"));
        tap(register, R.id.tv_register);
        assertEquals("验证码错误！", toast());
        // A refused code creates no account.
        assertNull(server.store().user("13900000001"));

        // a second code within the minute is refused; a phone that has a password is registered already
        tap(register, R.id.tv_send_verify);
        // This send follows the earlier one in the same test with no time passing, so the limit
        // applies.
        assertEquals(string(R.string.send_sms_limit), toast());
        server.store().user("13800000002").password = hashed("13800000002", "abc123");
        type(register, R.id.et_phone_number, "13800000002");
        tap(register, R.id.tv_send_verify);
        type(register, R.id.et_verify_code, server.store().verifyCode("13800000002"));
        tap(register, R.id.tv_register);
        assertEquals("该手机号已注册！", toast());
    }

    @Test
    public void passwordLoginAndItsChecks() throws Exception {
        // The seeded password lets the final attempt succeed. The checks run in this order: empty
        // phone, short password, wrong password, unknown phone, then success.
        server.store().user("13800000002").password = hashed("13800000002", "abc123");
        Activity login = start(PasswordLoginActivity.class);
        tap(login, R.id.tv_complete);
        assertEquals("手机号不能为空！", toast());
        type(login, R.id.et_phone_number, "13800000002");
        // On this screen et_verify_code is the password field.
        type(login, R.id.et_verify_code, "abc");
        tap(login, R.id.tv_complete);
        assertEquals(string(R.string.password_may_not_be_less_than_6), toast());
        type(login, R.id.et_verify_code, "abc124");
        tap(login, R.id.tv_complete);
        assertEquals("密码错误", toast());
        type(login, R.id.et_phone_number, "13900000009");
        type(login, R.id.et_verify_code, "abc123");
        tap(login, R.id.tv_complete);
        assertEquals("该手机号尚未注册", toast());
        // None of the failed attempts signed anyone in.
        assertFalse(UserManage.getUserManage().isLogin());

        // abc123, typed for the unknown phone, is still in the password field, so only the phone
        // changes.
        type(login, R.id.et_phone_number, "13800000002");
        tap(login, R.id.tv_complete);
        assertEquals("登录成功!", toast());
        assertEquals(server.store().user("13800000002").userUnique, UserManage.getUserManage().getUserId());
        // The local user info gets the name from this user's server profile.
        assertEquals("小明妈妈", Config.getUserInfo().getName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheSmsCode() throws Exception {
        server.store().user("13800000002").password = hashed("13800000002", "old123");
        Activity login = start(PasswordLoginActivity.class);
        tap(login, R.id.tv_forget_password);
        Activity forget = AppHost.start(nextStarted(login));
        assertTrue(forget instanceof ForgetPwActivity);

        type(forget, R.id.et_phone_number, "13900000009");
        tap(forget, R.id.tv_send_verify);
        assertEquals("该手机号码尚未注册!", toast());
        type(forget, R.id.et_phone_number, "13800000002");
        // Runs the main looper's delayed tasks across 61 seconds, which clears a one-minute window
        // with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown of the first request
        tap(forget, R.id.tv_send_verify);
        assertEquals("获取验证码成功!", toast());
        String code = server.store().verifyCode("13800000002");
        // A code that surely differs from the real one.
        type(forget, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.et_password, "new123");
        tap(forget, R.id.tv_complete);
        // The failed change leaves the old hash in place.
        assertEquals("修改失败!", toast());
        assertEquals(hashed("13800000002", "old123"), server.store().user("13800000002").password);

        // Only the code is corrected; the new password is still typed in.
        type(forget, R.id.et_verify_code, code);
        tap(forget, R.id.tv_complete);
        assertEquals("修改密码成功!", toast());
        assertEquals(hashed("13800000002", "new123"), server.store().user("13800000002").password);
        assertTrue(forget.isFinishing());
    }

    /** A WeChat user without a phone, signed in as the old login hub leaves one (its union id kept as "open_id"). */
    Store.User weChatUser() {
        // Builds the user by hand with no phone and with openId equal to unionId, adds it to the
        // store, signs it in the old way and stores its union id under the open_id key.
        Store.User u = new Store.User();
        u.userUnique = "u-wx";
        u.unionId = u.openId = "wx-union-1";
        u.name = "微信妈妈";
        u.profilePhoto = server.baseUrl() + "/static/wx.png";
        server.store().users.add(u);
        oldSignIn(u);
        Config.setConfig("open_id", "wx-union-1");
        return u;
    }

    @Test
    public void weChatUserBindsANewPhoneAndEarnsPoints() throws Exception {
        // wx is the object held in the store, so its phone field shows the server's change
        // directly.
        Store.User wx = weChatUser();
        Activity bind = start(WeChatRegisterActivity.class);
        type(bind, R.id.et_phone_number, "13900000003");
        tap(bind, R.id.tv_register);
        // Registering before any code is sent fails the empty-code check.
        assertEquals("验证码不能为空！", toast());
        tap(bind, R.id.tv_send_verify);
        assertEquals("获取验证码成功!", toast());
        type(bind, R.id.et_verify_code, server.store().verifyCode("13900000003"));
        tap(bind, R.id.tv_register);

        assertEquals("13900000003", wx.phone);
        // The points toast uses a custom view; tv_qibi_count shows the 15 points granted, and the
        // newest points record holds the same 15.
        assertEquals("+15", text(ShadowToast.getLatestToast().getView(), R.id.tv_qibi_count));
        assertEquals(15, my().points.get(my().points.size() - 1).point);
        // After binding, the register button is hidden and the choose-later option is shown.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_choose_after).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.tv_register).getVisibility());

        tap(bind, R.id.tv_choose_after);
        // Choosing later stores mm_status "3" under the WeChat user's id.
        assertEquals("3", my().profiles.get("u-wx").mm_status);
        Activity done = AppHost.start(nextStarted(bind));
        assertTrue(done instanceof BindCompleteActivity);
        assertEquals("微信妈妈", text(done, R.id.tv_user_name));
        tap(done, R.id.tv_start_use);
        assertTrue(done.isFinishing());
    }

    @Test
    public void weChatUserMergesWithTheAccountOfThePhone() throws Exception {
        weChatUser();
        Activity bind = start(WeChatRegisterActivity.class);
        // 13800000001 already belongs to a seeded account, so binding it opens the merge question.
        type(bind, R.id.et_phone_number, "13800000001");
        tap(bind, R.id.tv_send_verify);
        type(bind, R.id.et_verify_code, server.store().verifyCode("13800000001"));
        tap(bind, R.id.tv_register);

        Dialog ask = dialog(BindPhoneSelectDialog.class);
        assertTrue(ask.isShowing());
        tap(ask.findViewById(R.id.btn_yes));
        assertEquals(string(R.string.merge_success), toast());
        assertFalse(ask.isShowing());
        Store.User owner = server.store().user("13800000001");
        assertEquals("wx-union-1", owner.unionId);
        // The merge keeps the phone's account, moves the union id onto it and removes the
        // WeChat-only user from the store.
        assertFalse(server.store().users.stream().anyMatch(u -> u.userUnique.equals("u-wx")));
        assertEquals(View.VISIBLE, bind.findViewById(R.id.img_pregnant_before).getVisibility());
        // the next step, with the WeChat user's id the screen holds, changes the merged account
        tap(bind, R.id.img_pregnant_in);
        assertEquals("修改成功！", toast());
        assertEquals("1", my().profiles.get(owner.userUnique).mm_status);
        assertTrue(AppHost.start(nextStarted(bind)) instanceof BindCompleteActivity);

        // a phone whose account has its own WeChat is in use
        Store.User other = server.store().user("13800000002");
        other.unionId = "wx-union-2";
        Store.User wx2 = new Store.User();
        wx2.userUnique = "u-wx3";
        wx2.unionId = "wx-union-3";
        server.store().users.add(wx2);
        // Pointing open_id at the third user makes the new screen act for that user.
        Config.setConfig("open_id", "wx-union-3");
        Activity again = start(WeChatRegisterActivity.class);
        type(again, R.id.et_phone_number, "13800000002");
        tap(again, R.id.tv_send_verify);
        type(again, R.id.et_verify_code, server.store().verifyCode("13800000002"));
        tap(again, R.id.tv_register);
        assertEquals("手机号已被使用", toast());
        // The refused binding leaves wx2 without that phone.
        assertNotEquals("13800000002", wx2.phone);
    }
}
