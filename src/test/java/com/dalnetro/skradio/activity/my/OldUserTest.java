package com.dalnetro.skradio.activity.my;

import android.content.Context;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.manage.UserManage;
import com.google.gson.Gson;
import com.sollator.logic.TCLoginMgr;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import skradio.server.OldMyApi;
import skradio.server.Store;
import skradio.server.StubServer;

/**
 * Base of the old "my" and old sign-in tests: the old versions keep the signed-in user in process-wide
 * singletons (UserManage, the IM login), which Robolectric keeps from one test to the next; each test
 * starts signed out, with no platform app installed.
 */
public abstract class OldUserTest extends AppTest {

    @Before
    @After
    public void signOut() {
        UserManage.getUserManage().setUserInfo(null);
        TCLoginMgr.getInstance().removeTCLoginCallback();
        UMShareAPI.uninstallAll();
    }

    /** The old user record of the server's user with this phone, as the old logins answer it. */
    protected MyUserInfo record(String phone) {
        return record(server.store().user(phone));
    }

    protected MyUserInfo record(Store.User user) {
        return new Gson().fromJson(StubServer.GSON.toJson(my().record(user)), MyUserInfo.class);
    }

    /** Signs this user in as an old-B login leaves the app: the record in UserManage and app.Config. */
    protected MyUserInfo signInOld(String phone) {
        return signInOld(server.store().user(phone));
    }

    protected MyUserInfo signInOld(Store.User user) {
        MyUserInfo info = record(user);
        Config.setUserInfo(info);
        UserManage.getUserManage().setUserInfo(info);
        return info;
    }

    /** Signs this user in as old-A's login leaves the app: the record in global.Config's "userInfo" and "userId". */
    protected MyUserInfo signInOldA(String phone) {
        MyUserInfo info = record(phone);
        Context context = RuntimeEnvironment.getApplication();
        com.dalnetro.skradio.global.Config config = new com.dalnetro.skradio.global.Config(context);
        config.setUserInfo(new Gson().toJson(info), "userInfo");
        config.setUserInfo(info.getUserid(), "userId");
        return info;
    }

    protected OldMyApi my() {
        return server.api(OldMyApi.class);
    }

    /** The password as the old screens send it for this phone (what the server keeps). */
    protected static String hashed(String phone, String password) {
        return Resolve.getMD5(phone.substring(1, 4) + password + phone.substring(6, 10));
    }
}
