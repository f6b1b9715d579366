/*
 * Follows ImproveUserInfoActivity's step fragments from three entry points: a code login for an
 * unknown phone, a code login for an old member, and WeChat's answer for a new user (through
 * WXEntryActivityTest.weChatAnswers). loginWithCode runs the SMS login with the store's "sms2"
 * code, and newWeChatUserAsksCode enters a phone and requests a "bind1" code. completeProfile then
 * taps through the parent, child, name and birthday steps. assertSignedIn checks the closing
 * toast, the token, UserUnique and the jump to MainActivity. shown(improve) tells which step
 * fragment is current.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.type;
import static com.dalnetro.skradio.wxapi.WXEntryActivityTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Completing the profile: new phone, old member and new WeChat user, step by step to registration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ImproveUserInfoActivityTest extends AppTest {

    /**
     * Returns the login screen; for an unknown phone or an old member it finishes, and
     * ImproveUserInfoActivity is the next intent.
     */
    private Activity loginWithCode(String phone) throws InterruptedException {
        Activity login = start(MsgLoginActivity.class);
        type(login, R.id.et_number, phone);
        login.findViewById(R.id.tv_verify_code).performClick();
        settle();
        type(login, R.id.et_verify_code, server.store().verifyCode(phone, "sms2"));
        login.findViewById(R.id.bt_login).performClick();
        settle();
        return login;
    }

    private static void click(Activity improve, int id) throws InterruptedException {
        improve.findViewById(id).performClick();
        settle();
    }

    /** Mother, girl, the name, 2020-05-01 in the birthday picker, finish. */
    private static void completeProfile(Activity improve, String name) throws InterruptedException {
        click(improve, R.id.iv_mother);
        click(improve, R.id.iv_girl);
        type(improve, R.id.et_baby_name, name);
        click(improve, R.id.bt_baby_name_next);
        click(improve, R.id.tv_baby_birth_day);
        // The picker is a child fragment of the current step, found by its tag.
        DialogFragment picker = (DialogFragment) shown(improve).getChildFragmentManager().findFragmentByTag("year_month_day");
        ViewGroup sheet = (ViewGroup) picker.getView(); // the bar (cancel, title, sure), the picked day, the picker
        ((DatePicker) sheet.getChildAt(2)).updateDate(2020, 4, 1);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(2).performClick(); // 确定
        settle();
        click(improve, R.id.tv_baby_birth_finish);
    }

    private void assertSignedIn(Activity improve, Store.User user) {
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The token must resolve on the server to the expected user.
        assertEquals(user, server.store().userByToken(Hawk.get("AccessToken")));
        assertEquals(user.userUnique, Hawk.get("UserUnique"));
        assertEquals(MainActivity.class.getName(), started(improve));
        assertTrue(improve.isFinishing());
    }

    @Test
    public void unknownPhoneRegistersThroughTheSteps() throws Exception {
        Activity login = loginWithCode("13900000009");
        assertEquals("该手机号未注册，请先完善信息", ShadowToast.getTextOfLatestToast());
        // The login screen closes itself and hands over to the profile steps.
        assertTrue(login.isFinishing());
        Activity improve = AppHost.start(nextStarted(login));
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.ImproveParentFragment);

        completeProfile(improve, "小红");
        Store.User user = server.store().user("13900000009");
        assertSignedIn(improve, user);
        assertEquals("妈妈", user.role);
        // The iv_mother choice is stored as the role 妈妈, and iv_girl as sex 2.
        assertEquals("小红", user.children.get(0).name);
        assertEquals(2, user.children.get(0).sex);
        assertEquals("2020-05-01", new SimpleDateFormat("yyyy-MM-dd").format(user.children.get(0).birthday));
    }

    @Test
    public void oldMemberSeesTheTipThenCompletesTheChild() throws Exception {
        Store.User user = server.store().user("13800000001");
        Activity improve = AppHost.start(nextStarted(loginWithCode("13800000001")));
        // An existing member first sees the tip step; finishing it leads to the parent step.
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.OldMemberTipFragment);
        click(improve, R.id.tv_member_tip_finish);
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.ImproveParentFragment);

        completeProfile(improve, "小红");
        assertSignedIn(improve, user);
        // The child is added to the member's existing account, after which the store reports state
        // 2 for the user.
        assertEquals(1, user.children.size());
        assertEquals(2, server.store().userState(user));
    }

    @Test
    public void blankNameDoesNotMoveOn() throws Exception {
        Activity improve = AppHost.start(nextStarted(loginWithCode("13900000009")));
        click(improve, R.id.iv_father);
        click(improve, R.id.iv_boy);
        // Whitespace counts as blank: the next button stays disabled, and a forced click leaves
        // the name step showing.
        type(improve, R.id.et_baby_name, "  ");
        assertFalse(improve.findViewById(R.id.bt_baby_name_next).isEnabled());
        click(improve, R.id.bt_baby_name_next);
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.ImproveNameFragment);
    }

    /** Opens the phone step as WeChat's answer for a new user does, and asks a code for the phone. */
    private Activity newWeChatUserAsksCode(String phone) throws InterruptedException {
        // WeChat's answer for "kid" passes origin 2 and the ids o_kid and u_kid on as extras.
        Intent next = nextStarted(weChatAnswers("kid"));
        assertEquals(2, next.getIntExtra("origin", 0));
        assertEquals("o_kid", next.getStringExtra("openId"));
        assertEquals("u_kid", next.getStringExtra("unionId"));
        Activity improve = AppHost.start(next);
        // A new WeChat user is not signed in until registration ends.
        assertFalse(Hawk.contains("AccessToken"));
        type(improve, R.id.et_set_phone, phone);
        click(improve, R.id.bt_set_phone_next);
        click(improve, R.id.tv_verify_code);
        return improve;
    }

    @Test
    public void newWeChatUserBindsAPhoneAndRegisters() throws Exception {
        Activity improve = newWeChatUserAsksCode("13900000007");
        // Codes for binding are recorded under "bind1", apart from the "sms2" login codes.
        type(improve, R.id.et_confirm_verify_code, server.store().verifyCode("13900000007", "bind1"));
        click(improve, R.id.bt_verify_code_next);
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.ImproveParentFragment);

        completeProfile(improve, "小红");
        Store.User user = server.store().user("13900000007");
        assertSignedIn(improve, user);
        // The new account keeps the WeChat ids passed in the intent.
        assertEquals("o_kid", user.openId);
        assertEquals("u_kid", user.unionId);
    }

    @Test
    public void wrongCodeKeepsTheVerifyStep() throws Exception {
        Activity improve = newWeChatUserAsksCode("13900000007");
        String code = server.store().verifyCode("13900000007", "bind1");
        type(improve, R.id.et_confirm_verify_code, code.equals("000000") ? "111111" : "000000");
        click(improve, R.id.bt_verify_code_next);
        assertTrue(shown(improve) instanceof ImproveUserInfoActivity.ImproveVerifyFragment);
        // A refused code creates no account.
        assertNull(server.store().user("13900000007"));
    }
}
