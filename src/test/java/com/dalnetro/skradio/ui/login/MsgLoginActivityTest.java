/*
 * Covers SMS-code sign-in on MsgLoginActivity. askCode types a phone and taps the code button,
 * then reads back from the store the code recorded for that phone under "sms2", which later steps
 * type in. The tests check toasts, whether buttons are enabled, the Hawk token and UserUnique, and
 * the next activity started. The countdown test swaps RxJava's computation scheduler for a
 * TestScheduler so that time moves only by hand, and it resets the plugins in finally so other
 * tests get the default schedulers.
 */
package com.dalnetro.skradio.ui.login;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.widget.CountDownManager;
import com.orhanobut.hawk.Hawk;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Sign-in by SMS code: the code request and its countdown, the login, and the checks on phone and code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MsgLoginActivityTest extends AppTest {

    /** The countdown is one shared instance, and Robolectric destroys no activity between tests. */
    @Before
    @After
    public void stopCountDown() {
        CountDownManager.Companion.getInstance().cancelCallback();
    }

    /** Types the phone and asks for a code; answers the code the server recorded for it. */
    String askCode(Activity login, String phone) throws InterruptedException {
        type(login, R.id.et_number, phone);
        login.findViewById(R.id.tv_verify_code).performClick();
        settle();
        // Returns null when no code was recorded for the phone; the malformed-phone test relies on
        // this to show that no code was sent.
        return server.store().verifyCode(phone, "sms2");
    }

    @Test
    public void codeSignsARegisteredUserInAndRefreshesTheMainScreen() throws Exception {
        // The login screen is reached from the main screen's hint, so the test can check that the
        // main screen, still open, updates after sign-in.
        Activity main = start(MainActivity.class);
        main.findViewById(R.id.tv_please_login_hint).performClick();
        Activity login = AppHost.start(nextStarted(main));
        assertTrue(login instanceof MsgLoginActivity);

        String code = askCode(login, "13800000002");
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The code button is disabled while the countdown runs.
        assertFalse(login.findViewById(R.id.tv_verify_code).isEnabled());
        type(login, R.id.et_verify_code, code);
        // bt_login is disabled while the code is empty (see the empty-code test) and becomes
        // enabled once a code is typed.
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        login.findViewById(R.id.bt_login).performClick();
        settle();

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Store.User user = server.store().user("13800000002");
        // The token kept in Hawk must map back to the same user on the server.
        assertEquals(user, server.store().userByToken(Hawk.get("AccessToken")));
        assertEquals(user.userUnique, Hawk.get("UserUnique"));
        assertEquals(MainActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());
        // main is the instance started at the top of the test; its nickname changes without the
        // screen being restarted.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals("小明", text(main, R.id.tv_nickname));
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenOffersToResend() throws Exception {
        TestScheduler clock = new TestScheduler();
        // From here every request for the computation scheduler gets the TestScheduler, so the
        // countdown advances only through advanceTimeBy. It must be installed before the activity
        // starts the countdown.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            Activity login = start(MsgLoginActivity.class);
            askCode(login, "13800000002");
            // The label reads 60 right after the request; one second later 60 - 1 = 59, after 58
            // more 59 - 58 = 1, and the 60th second ends the countdown and enables the button
            // again.
            assertEquals("60秒后重新获取", text(login, R.id.tv_verify_code));
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            settle();
            assertEquals("59秒后重新获取", text(login, R.id.tv_verify_code));
            clock.advanceTimeBy(58, TimeUnit.SECONDS);
            settle();
            assertEquals("1秒后重新获取", text(login, R.id.tv_verify_code));
            assertFalse(login.findViewById(R.id.tv_verify_code).isEnabled());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            settle();
            assertEquals("重新发送", text(login, R.id.tv_verify_code));
            assertTrue(login.findViewById(R.id.tv_verify_code).isEnabled());
        } finally {
            // Restores the default schedulers even when an assertion above fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void emptyOrMalformedPhoneAndEmptyCodeAreRefusedBeforeAsking() throws Exception {
        Activity login = start(MsgLoginActivity.class);
        // The empty-phone check runs at once on the click, which is why its toast is read without
        // settle().
        login.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        // A seven-digit number fails the format check, so no code is sent and askCode gets null
        // from the store.
        assertNull(askCode(login, "1380000"));
        assertEquals("手机号码不合法！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_number, "13800000002");
        // The login button is disabled with an empty code, yet performClick still runs its click
        // handler, and that handler shows the empty-code toast.
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());
        login.findViewById(R.id.bt_login).performClick();
        settle();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The recorded call list shows that neither the code request nor the login reached the
        // server.
        assertFalse(server.calls.contains("POST /client/common/smsSendVerifyCode"));
        assertFalse(server.calls.contains("POST /client/tpiUser/tpiPhoneLogin"));
    }

    @Test
    public void wrongCodeIsRefusedByTheServer() throws Exception {
        Activity login = start(MsgLoginActivity.class);
        String code = askCode(login, "13800000002");
        // Picks a six-digit code that differs from the real one whatever the real one is.
        type(login, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(Hawk.contains("AccessToken"));
        // On failure no activity is started and the login screen stays open.
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }
}
