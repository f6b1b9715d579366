/*
 * Drives MainActivity against the server's store: each test edits the store (menu titles, tokens,
 * popup entries) or stops the server, starts the screen, then checks the feed text, the sign-in
 * values kept in Hawk, toasts and dialogs. hottestMenu picks the menu with the largest heat, and
 * the feed tests expect that menu's title in the feed. They change the title before starting the
 * screen or before a refresh, so finding the new text shows where the feed got its data. settle()
 * is called after each asynchronous step and before any assertion.
 */
package com.dalnetro.skradio.ui.index;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.UserInfo;
import com.dalnetro.skradio.entity.UserVipInfo;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** The main screen: the home feed from the server, the signed-in state and the free-VIP popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class IndexTest extends AppTest {

    /**
     * Linear scan that keeps a menu only when its heat is strictly larger, so on a tie the earlier
     * menu wins: heats 5, 9, 9 give the second menu. An empty menu list returns null, and callers
     * reading .title would then throw.
     */
    private Store.Menu hottestMenu() {
        Store.Menu hottest = null;
        for (Store.Menu menu : server.store().catalogue.menus) {
            if (hottest == null || menu.heat > hottest.heat) hottest = menu;
        }
        return hottest;
    }

    @Test
    public void homeFeedShowsTheServersCatalogueAndReloadsOnPull() throws Exception {
        // The title is set before the activity starts, so finding it in the feed shows the feed is
        // built from the store's catalogue at launch.
        hottestMenu().title = "今天的歌单";
        Activity main = start(MainActivity.class);
        View feed = main.findViewById(R.id.fly_container);
        assertTrue(texts(feed).contains("今天的歌单"));
        assertTrue(texts(feed).contains(server.store().catalogue.videoAlbums.get(0).title));

        hottestMenu().title = "明天的歌单";
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_refresh);
        // setRefreshing does not call the listener, so the listener is read from
        // SwipeRefreshLayout's private mListener field and called directly, as a swipe would; this
        // depends on the library keeping that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle();
        assertTrue(texts(feed).contains("明天的歌单"));
        // The spinner must be turned off once the reload has finished.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void serverDownShowsRetryThatLoadsOnceItAnswers() throws Exception {
        // With the server stopped the first load fails, so the screen shows the retry button
        // instead of the feed.
        server.stop();
        Activity main = start(MainActivity.class);
        View retry = main.findViewById(R.id.bt_refresh);
        assertNotNull(retry);
        assertFalse(texts(main.findViewById(R.id.fly_container)).contains(hottestMenu().title));

        startServer();
        retry.performClick();
        settle();
        // After a successful load the retry view is gone from the hierarchy, not just hidden,
        // hence assertNull.
        assertNull(main.findViewById(R.id.bt_refresh));
        assertTrue(texts(main.findViewById(R.id.fly_container)).contains(hottestMenu().title));
    }

    @Test
    public void signedInUserIsStoredAndShownInTheTopBar() throws Exception {
        signIn("13800000002");
        Activity main = start(MainActivity.class);
        UserInfo user = Hawk.get("User_Info");
        assertEquals("13800000002", user.getPhone());
        assertNotNull(Hawk.<UserVipInfo>get("VipInfo"));
        TextView nickname = main.findViewById(R.id.tv_nickname);
        assertEquals(View.VISIBLE, nickname.getVisibility());
        assertEquals("小明", nickname.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_please_login_hint).getVisibility());
    }

    @Test
    public void refusedTokenLogsOut() throws Exception {
        signIn("13800000002");
        // UserUnique is put by hand so the test can check that logging out removes it along with
        // the token.
        Hawk.put("UserUnique", server.store().user("13800000002").userUnique);
        // Clearing the server's tokens leaves the stored AccessToken unknown to the server; the
        // app reacts with the toast, the logout and the jump to MsgLoginActivity checked below.
        server.store().tokens.clear();
        Activity main = start(MainActivity.class);
        assertFalse(Hawk.contains("AccessToken"));
        assertFalse(Hawk.contains("UserUnique"));
        assertEquals("你的账号在别处登录了", ShadowToast.getTextOfLatestToast());
        assertEquals(MsgLoginActivity.class.getName(), started(main));
    }

    @Test
    public void freeVipPopupGivesTheMembership() throws Exception {
        signIn("13800000002");
        start(MainActivity.class);
        // getLatestDialog gives the most recent dialog shown in this test; its description must be
        // the first popup entry's title.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(server.store().catalogue.popups.get(0).title,
                ((TextView) popup.findViewById(R.id.tv_desc)).getText().toString());

        popup.findViewById(R.id.bt_update_now).performClick();
        settle();
        assertFalse(popup.isShowing());
        Store.User user = server.store().user("13800000002");
        // Exactly one membership is added, and it is linked to the popup entry's vipManage id.
        assertEquals(1, user.vips.size());
        assertEquals(server.store().catalogue.popups.get(0).vipManage, user.vips.get(0).vipManageId);
    }

    @Test
    public void noPopupEntryShowsNoPopup() throws Exception {
        // With the popup list empty no dialog is created at all, so getLatestDialog gives null.
        server.store().catalogue.popups.clear();
        signIn("13800000002");
        start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
