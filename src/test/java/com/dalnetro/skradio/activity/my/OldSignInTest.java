/*
 * Exercises the old sign-in paths under Robolectric: the UserManageActivity hub with its login,
 * register, forgotten-password and bind-phone fragments, and the older LoginActivity followed by
 * SMSActivity. Tests type into whichever fragment front reports as shown and tap its buttons. They
 * then check toasts, the next started activity, the user record in server.store(), and the client
 * state held by UserManage and Config. SMS codes are read back from the store or from
 * CCPRestSmsSDK.sentCode, so a test can type the right code only after the step that sends it.
 * Passwords are compared as hashed(phone, password) values.
 */
package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.fragment.my.BindPhoneFragment;
import com.dalnetro.skradio.fragment.my.ForgetPwFragment;
import com.dalnetro.skradio.fragment.my.LoginFragment;
import com.dalnetro.skradio.fragment.my.RegisterFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.utils.cloopen.CCPRestSmsSDK;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** The old login hub (UserManageActivity and its four fragments, IM login included) and old-A's login with its SMS step. */
@RunWith(RobolectricTestRunner.class)
public class OldSignInTest extends OldUserTest {

    /** The hub's fragment in front. */
    static android.support.v4.app.Fragment front(Activity hub) {
        // Keeps the last non-null, non-hidden fragment, so when several are visible the one listed
        // last wins; returns null before any fragment is added.
        android.support.v4.app.Fragment shown = null;
        for (android.support.v4.app.Fragment f : ((UserManageActivity) hub).getSupportFragmentManager().getFragments())
            if (f != null && !f.isHidden()) shown = f;
        return shown;
    }

    static View view(Activity hub, int id) {
        // Looks the id up only in the front fragment's view, so the same id in a hidden fragment
        // is never found; throws if no fragment is in front.
        return front(hub).getView().findViewById(id);
    }

    /**
     * Sets the text directly on the front fragment's field, because AppHost.type takes an activity
     * and the hub's fields live in fragments.
     */
    static void typeIn(Activity hub, int id, String text) {
        ((android.widget.TextView) view(hub, id)).setText(text);
    }

    @Test
    public void hubLogsInWithPasswordAndItsIMAccount() throws Exception {
        // Stores the hash the server compares against, so abc123 becomes her password.
        server.store().user("13800000002").password = hashed("13800000002", "abc123");
        Activity hub = start(UserManageActivity.class);
        assertTrue(front(hub) instanceof LoginFragment);
        // The checks run in order: a 7-digit phone is refused first, then a wrong password, then
        // an unregistered number, and none of them signs anyone in.
        typeIn(hub, R.id.et_phone, "1380000");
        tap(view(hub, R.id.tv_login));
        assertEquals(string(R.string.please_entry_success_phone), toast());
        typeIn(hub, R.id.et_phone, "13800000002");
        typeIn(hub, R.id.et_password, "abc124");
        tap(view(hub, R.id.tv_login));
        assertEquals(string(R.string.password_error), toast());
        typeIn(hub, R.id.et_phone, "13900000009");
        typeIn(hub, R.id.et_password, "abc123");
        tap(view(hub, R.id.tv_login));
        assertEquals(string(R.string.number_not_register), toast());
        assertFalse(UserManage.getUserManage().isLogin());

        // Only the phone is retyped; the password field still holds abc123 from before.
        typeIn(hub, R.id.et_phone, "13800000002");
        tap(view(hub, R.id.tv_login));
        assertEquals(string(R.string.login_success), toast());
        // The same user id ends up in UserManage, in the IM login manager's last user and in
        // Config, which shows the IM account was logged in too.
        String id = server.store().user("13800000002").userUnique;
        assertEquals(id, UserManage.getUserManage().getUserId());
        assertTrue(UserManage.getUserManage().isTcIsLogin());
        assertEquals(id, com.sollator.logic.TCLoginMgr.getInstance().getLastUserInfo().identifier);
        assertEquals(id, Config.getUserInfo().getUserid());
        assertTrue(hub.isFinishing()); // her phone is bound and her state set
    }

    @Test
    public void hubRegistersWithSmsCodeThenAsksForTheName() throws Exception {
        Activity hub = start(UserManageActivity.class);
        // Switching to register hides the login fragment, so front now finds RegisterFragment.
        tap(view(hub, R.id.tv_register));
        assertTrue(front(hub) instanceof RegisterFragment);
        typeIn(hub, R.id.et_phone, "13900000005");
        tap(view(hub, R.id.tv_send_verify));
        assertEquals(string(R.string.send_success), toast());
        // Sending a code disables the send button, and the code itself is read back from the
        // store.
        assertFalse(view(hub, R.id.tv_send_verify).isEnabled());
        String code = server.store().verifyCode("13900000005");
        typeIn(hub, R.id.et_password, "abc123");
        tap(view(hub, R.id.tv_register));
        assertEquals(string(R.string.please_entry_verify_code), toast());
        // Prefixing 9 makes a code that can never equal the sent one.
        typeIn(hub, R.id.et_verify_code, "9" + code);
        tap(view(hub, R.id.tv_register));
        assertEquals(string(R.string.verify_code_error), toast());

        typeIn(hub, R.id.et_verify_code, code);
        tap(view(hub, R.id.tv_register));
        // This toast is a literal string, not a resource.
        assertEquals("登陆成功", toast());
        Store.User user = server.store().user("13900000005");
        assertEquals(hashed("13900000005", "abc123"), user.password);
        assertEquals(user.userUnique, UserManage.getUserManage().getUserId());
        // A newly registered user goes on to name entry, and the hub finishes.
        assertEquals(MyNameActivity.class.getName(), started(hub));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void hubChangesAForgottenPasswordAndGoesBackToLogin() throws Exception {
        Activity hub = start(UserManageActivity.class);
        tap(view(hub, R.id.tv_forget_pw));
        assertTrue(front(hub) instanceof ForgetPwFragment);
        typeIn(hub, R.id.et_phone, "13800000002");
        tap(view(hub, R.id.tv_send_verify));
        assertEquals(string(R.string.send_success), toast());
        // The code sent to the phone lets the new password be set; on success the hub goes back to
        // the login fragment.
        typeIn(hub, R.id.et_verify_code, server.store().verifyCode("13800000002"));
        typeIn(hub, R.id.et_password, "new123");
        tap(view(hub, R.id.tv_complete));
        assertEquals(string(R.string.change_success), toast());
        assertEquals(hashed("13800000002", "new123"), server.store().user("13800000002").password);
        assertTrue(front(hub) instanceof LoginFragment);
    }

    @Test
    public void hubWeChatLoginOfANewUserBindsAPhone() throws Exception {
        // This is the profile that UMShareAPI.install hands back for a WEIXIN_FAVORITE login: a
        // uid, a name, and an icon url on the test server.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "wx-union-7");
        profile.put("name", "微信爸爸");
        profile.put("iconurl", server.baseUrl() + "/static/wx7.png");
        UMShareAPI.install(SHARE_MEDIA.WEIXIN_FAVORITE, profile);
        Activity hub = start(UserManageActivity.class);
        tap(view(hub, R.id.iv_wx_login));

        // The server created a user keyed by the uid and named from the profile, and the app
        // stored the uid as open_id.
        Store.User wx = server.store().userByWechat("wx-union-7", "wx-union-7");
        assertEquals("微信爸爸", wx.name);
        assertEquals("wx-union-7", Config.getConfig("open_id"));
        assertEquals(MyStateActivity.class.getName(), started(hub)); // a new user has no state yet
        assertTrue(front(hub) instanceof BindPhoneFragment);      // nor a phone

        for (int task : new int[] {8, 9, 10, 12}) { // his other newbie tasks are done
            // Four more task records of 10 points each are added straight to the store, so that
            // binding the phone completes the set.
            skradio.server.OldMyApi.Points done = new skradio.server.OldMyApi.Points();
            done.user = wx.userUnique;
            done.type = task;
            done.point = 10;
            done.time = Store.now();
            my().points.add(done);
        }
        typeIn(hub, R.id.et_phone, "13900000006");
        tap(view(hub, R.id.tv_confirm));
        // Confirming without a code is refused; the code is then sent and read back from the
        // store.
        assertEquals(string(R.string.please_entry_verify_code), toast());
        tap(view(hub, R.id.tv_send_verify));
        typeIn(hub, R.id.et_verify_code, server.store().verifyCode("13900000006"));
        tap(view(hub, R.id.tv_confirm));
        assertEquals("13900000006", wx.phone);
        // Binding sets the phone on the user, shows a +15 points toast, marks the client user as
        // bound and finishes the hub.
        assertEquals("+15", text(ShadowToast.getLatestToast().getView(), R.id.tv_qibi_count));
        assertEquals(1, UserManage.getUserManage().getUser().getIsBind());
        assertTrue(hub.isFinishing());

        // binding finished his newbie tasks: the app asks for a rating, or a word on what to do better
        com.dalnetro.skradio.extend.dialog.AppMarketDialog market = dialog(com.dalnetro.skradio.extend.dialog.AppMarketDialog.class);
        // The rating dialog is showing once the tasks are complete. Choosing dissatisfaction opens
        // FeedbackActivity and closes the dialog.
        assertTrue(market.isShowing());
        tap(market.findViewById(R.id.btn_dissatisfaction));
        assertEquals(FeedbackActivity.class.getName(), started(hub));
        assertFalse(market.isShowing());
    }

    @Test
    public void weChatLoginWithoutWeChatAndLeavingTheBindStep() throws Exception {
        Activity hub = start(UserManageActivity.class);
        // WeChat is not installed in this test, so the login ends at a toast and nobody is signed
        // in.
        tap(view(hub, R.id.iv_wx_login));
        assertTrue(toast().contains("没有安装应用"));
        assertFalse(UserManage.getUserManage().isLogin());

        // leaving the bind step asks first, and signs out
        Intent bind = intent(UserManageActivity.class).putExtra(UserManageActivity.TYPE, 3);
        // The sign-in must happen before the bind step opens, so the test can check that leaving
        // the step signs this user out.
        oldSignIn("13800000001");
        Activity binding = AppHost.start(bind);
        assertTrue(front(binding) instanceof BindPhoneFragment);
        // Action 0 is ACTION_DOWN. The back key shows a confirm dialog instead of closing the step
        // at once.
        binding.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.confirm_cancel_bind), text(ask.getWindow().getDecorView(), R.id.tv_content));
        // Confirming signs the user out and finishes the bind step.
        tap(ask.findViewById(R.id.btn_confirm));
        assertFalse(UserManage.getUserManage().isLogin());
        assertTrue(binding.isFinishing());

        // BindPhoneNumActivity shows the phone passed in its PHONE extra.
        Activity number = AppHost.start(intent(BindPhoneNumActivity.class).putExtra(BindPhoneNumActivity.PHONE, "13800000001"));
        assertEquals("13800000001", text(number, R.id.tv_phone));
    }

    @Test
    public void oldestLoginOfANewPhoneGoesThroughTheSmsCode() throws Exception {
        Activity login = start(LoginActivity.class);
        type(login, R.id.login_phone, "13900000008");
        type(login, R.id.login_password, "abc12");
        // Five characters is below the 6-character minimum, so the login is refused with a literal
        // toast.
        tap(login.findViewById(R.id.login_next));
        assertEquals("密码不能少于6位", toast());
        type(login, R.id.login_password, "abc123");
        tap(login.findViewById(R.id.login_next));

        // the server asks for the phone to be checked: the SMS step starts with the code sent
        String code = CCPRestSmsSDK.sentCode("13900000008");
        // For a phone with no account, the app sends a code through CCPRestSmsSDK, starts
        // SMSActivity and passes the same code in the sms extra.
        Intent next = nextStarted(login);
        assertEquals(SMSActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("sms"));
        Activity sms = AppHost.start(next);
        // Picks 1001 when the real code is 1000 and 1000 otherwise, so the typed code always
        // differs from the real one.
        type(sms, R.id.sms, code.equals("1000") ? "1001" : "1000");
        tap(sms.findViewById(R.id.sms_next));
        assertEquals("验证码错误", toast());
        // No user exists until the right code is entered.
        assertNull(server.store().user("13900000008"));

        type(sms, R.id.sms, code);
        tap(sms.findViewById(R.id.sms_next));
        // The right code creates the user with the hashed password and saves the user's info under
        // userInfo.
        Store.User user = server.store().user("13900000008");
        assertEquals(hashed("13900000008", "abc123"), user.password);
        MyUserInfo saved = GsonUtils.getUserInfo(new com.dalnetro.skradio.global.Config(login).getUserInfo("userInfo"));
        assertEquals(user.userUnique, saved.getUserid());
        assertEquals(MyNameActivity.class.getName(), started(sms)); // a new user has no name yet
        assertTrue(sms.isFinishing());
    }

    @Test
    public void oldestLoginWithTheRightPasswordAndAResentCode() throws Exception {
        // Her stored hash matches abc123, so the login finishes at once and her info is saved.
        server.store().user("13800000002").password = hashed("13800000002", "abc123");
        Activity login = start(LoginActivity.class);
        type(login, R.id.login_phone, "13800000002");
        type(login, R.id.login_password, "abc123");
        tap(login.findViewById(R.id.login_next));
        MyUserInfo saved = GsonUtils.getUserInfo(new com.dalnetro.skradio.global.Config(login).getUserInfo("userInfo"));
        assertEquals("小明妈妈", saved.getName());
        assertTrue(login.isFinishing()); // her state is set: nothing more to ask

        // a wrong password goes through the SMS step, where a new code may be asked for
        Activity again = start(LoginActivity.class);
        type(again, R.id.login_phone, "13800000002");
        type(again, R.id.login_password, "zzz999");
        tap(again.findViewById(R.id.login_next));
        // The wrong password leads to the SMS step instead of a refusal.
        Activity sms = AppHost.start(nextStarted(again));
        // Advancing the main looper by 61 seconds runs out the resend countdown, so the timer text
        // turns into the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(sms, R.id.sms_time));
        String first = CCPRestSmsSDK.sentCode("13800000002");
        // Tapping the label sends a new code, and only that second code is typed.
        tap(sms.findViewById(R.id.sms_time));
        String second = CCPRestSmsSDK.sentCode("13800000002");
        type(sms, R.id.sms, second);
        tap(sms.findViewById(R.id.sms_next));
        // After the SMS check the stored password is the newly typed one, so this path replaces
        // the old password.
        assertEquals(hashed("13800000002", "zzz999"), server.store().user("13800000002").password);
        assertTrue(sms.isFinishing());
        // Both sends reached CCPRestSmsSDK and each produced a code.
        assertTrue(first != null && second != null);
    }
}
