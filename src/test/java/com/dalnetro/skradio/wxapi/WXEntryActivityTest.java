/*
 * Plays the part of WeChat in the login flow by building the intent WeChat sends back to
 * WXEntryActivity, with the answer bundled and signed by the SDK's own checksum. A known user,
 * matched through the union id set on the test server's record, is signed in: the token and user
 * key land in Hawk, and the entry and SMS login screens both finish. A second test stops the
 * server so the login request fails, and checks the network toast and that the entry still
 * finishes. The two weChatAnswers helpers are public and static, so they take no state from a test
 * instance.
 */
package com.dalnetro.skradio.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.QTZConstants;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** WeChat login: WeChat answers the app through WXEntryActivity; a known user is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class WXEntryActivityTest extends AppTest {

    /**
     * Plays WeChat: starts WXEntryActivity with the SendAuth answer WeChat sends for this auth code,
     * the answer signed with the message checksum of the SDK's channel (channel.a.a), which handleIntent checks.
     */
    public static Activity weChatAnswers(String code) throws InterruptedException {
        // An ERR_OK answer carrying only the auth code; which user that code leads to is decided
        // by the test server.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        resp.code = code;
        return weChatAnswers(WXEntryActivity.class, resp);
    }

    /** Plays WeChat: starts the app's entry activity with this answer, as WeChat sends it. */
    public static Activity weChatAnswers(Class<?> entry, BaseResp resp) throws InterruptedException {
        Bundle answer = new Bundle();
        // toBundle writes the answer's fields as extras, which the SDK on the app side reads back
        // into a response.
        resp.toBundle(answer);
        // The checksum below is computed over this exact string, so the same value must go into
        // _mmessage_content; changing one without the other makes the check fail.
        String content = "weixin://sendresp?appid=" + QTZConstants.WX_APP_ID;
        Intent intent = intent(entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return AppHost.start(intent);
    }

    @Test
    public void weChatSignsAKnownUserIn() throws Exception {
        Store.User user = server.store().user("13800000002");
        // Giving the stored user a union id is what lets the WeChat answer match an existing
        // account.
        user.unionId = "u_mom";
        // The main screen is started first so that, after the login, its nickname view shows
        // whether it was refreshed.
        Activity main = start(MainActivity.class);
        Activity login = start(MsgLoginActivity.class);
        login.findViewById(R.id.iv_wx_login).performClick();
        // Robolectric has no WeChat app installed, so the button only toasts; the answer is then
        // delivered by hand with weChatAnswers.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        Activity entry = weChatAnswers("mom");
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // The token saved in Hawk must resolve, on the server, to the very user whose union id was
        // set above.
        assertEquals(user, server.store().userByToken(Hawk.get("AccessToken")));
        assertEquals(user.userUnique, Hawk.get("UserUnique"));
        assertTrue(entry.isFinishing());
        // A successful WeChat login closes the SMS login screen too, not only the entry activity.
        assertTrue(login.isFinishing());
        assertEquals("小明", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aLoginRequestThatFailsClosesTheEntry() throws Exception {
        // With the server stopped, the login request the entry sends after reading the answer
        // fails.
        server.stop(); // no server: the request fails
        Activity entry = weChatAnswers("mom");
        assertEquals(entry.getString(R.string.network_connected_exception), ShadowToast.getTextOfLatestToast());
        // The entry finishes even on failure, so it never stays open as an empty screen.
        assertTrue(entry.isFinishing());
    }
}
