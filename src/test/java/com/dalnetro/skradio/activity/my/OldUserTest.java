package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.global.Resolve;
import com.google.gson.Gson;
import com.sollator.logic.TCLoginMgr;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import skradio.server.LiveApi;
import skradio.server.OldMyApi;

/**
 * Base of the old "my" and old sign-in tests: the old versions keep the IM login in a process-wide
 * singleton, which Robolectric keeps from one test to the next; each test starts without it, and with no
 * platform app installed (AppTest signs the old user out).
 */
public abstract class OldUserTest extends AppTest {

    @Before
    @After
    public void dropImCallbackAndPlatformApps() {
        TCLoginMgr.getInstance().removeTCLoginCallback();
        UMShareAPI.uninstallAll();
    }

    /** Signs this user in as old-A's login leaves the app: the record in global.Config's "userInfo" and "userId". */
    protected MyUserInfo signInOldA(String phone) {
        MyUserInfo info = oldRecord(server.store().user(phone));
        Context context = RuntimeEnvironment.getApplication();
        com.dalnetro.skradio.global.Config config = new com.dalnetro.skradio.global.Config(context);
        config.setUserInfo(new Gson().toJson(info), "userInfo");
        config.setUserInfo(info.getUserid(), "userId");
        return info;
    }

    protected LiveApi live() {
        return server.api(LiveApi.class);
    }

    /** Taps the view as a user would, after the double-click guard's second has passed. */
    protected static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The dialog of this type shown last, or null. */
    protected static <T extends Dialog> T dialog(Class<T> type) {
        T last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) last = type.cast(d);
        return last;
    }

    protected OldMyApi my() {
        return server.api(OldMyApi.class);
    }

    /** The password as the old screens send it for this phone (what the server keeps). */
    protected static String hashed(String phone, String password) {
        return Resolve.getMD5(phone.substring(1, 4) + password + phone.substring(6, 10));
    }
}
