/*
 * Tests that run the music list screens under Robolectric against the stub server held in the
 * inherited server field. Each test either signs in or stays signed out, then opens the category
 * list, the home feed or a menu's detail. It clicks rows found by their shown text and checks the
 * result: the intent started next, the shared play queue, the latest popup, or the request handed
 * to the fake WeChat. Some tests change the server's store or routes before a screen loads, so
 * that what the screen shows can only have come from the server's answer.
 */
package com.dalnetro.skradio.ui.music;

import static com.dalnetro.skradio.AppHost.row;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import skradio.server.StubServer;

/** The growth music lists: categories, the menus of each (MusicMenusLoader), a menu's songs, playing, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MusicListTest extends AppTest {

    @Test
    public void categoriesMakeTheTabsAndAMenuOpensItsSongs() throws Exception {
        signIn("13800000002");
        // The menu is renamed in the server's store before the screen starts, so the title checked
        // later on the detail page must have come from the server.
        server.store().menu("menu-nursery").title = "童谣精选";
        Activity lists = start(MusicListActivity.class);
        // withText returns null when no view under the given root shows the text, so these checks
        // mean each category name is shown as a tab of the top indicator.
        assertTrue(withText(lists.findViewById(R.id.top_indicator), "经典儿歌") != null);
        assertTrue(withText(lists.findViewById(R.id.top_indicator), "睡前故事") != null);
        // A menu of the first category is already shown before any tab is tapped.
        assertTrue(withText(lists.getWindow().getDecorView(), "宝宝每日儿歌") != null);

        row(lists, "童谣精选").performClick();
        // The click only records an intent; nextStarted reads that intent and AppHost.start builds
        // the detail activity from it.
        Activity detail = AppHost.start(AppHost.nextStarted(lists));
        assertEquals(MusicListDetailActivity.class, detail.getClass());
        // The title shown here is the name written into the store above, not the menu's default
        // name.
        assertEquals("童谣精选", ((TextView) detail.findViewById(R.id.tv_list_title)).getText().toString());
        assertTrue(withText(detail.findViewById(R.id.rv_content), "小星星") != null);
        assertTrue(withText(detail.findViewById(R.id.rv_content), "拔萝卜") != null);
    }

    @Test
    public void userWithoutVipPlaysTheFreeSongsAndIsOfferedTheVipOnes() throws Exception {
        signIn("13800000002");
        Activity detail = openFrom(MusicListActivity.class, "经典童谣");
        // Play-all queues only the free songs: the expected queue has two ids and leaves out the
        // VIP song that is tapped further down.
        detail.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        assertEquals(Arrays.asList("song-star", "song-tigers"), queue());

        row(detail, "两只老虎").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        // Tapping a free row starts the player with that song as the current media of the shared
        // MediaListData singleton.
        assertEquals("song-tigers", MediaListData.Companion.getInstance().getCurMedia().getId());

        row(detail, "小燕子").performClick();
        // A VIP song tapped by a user without VIP starts nothing and shows the purchase popup
        // instead.
        assertNull(started(detail));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());
    }

    @Test
    public void signedOutTheMenusAskForLoginAndShowOnceSignedIn() throws Exception {
        // The activity is built here, not through start(), so the test keeps its controller and
        // can pause and resume this same instance after signing in.
        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        settle();
        Activity lists = controller.get();
        assertNull(withText(lists.getWindow().getDecorView(), "经典童谣"));
        lists.findViewById(R.id.bt_status_login).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(lists));

        signIn("13800000002");
        // The test relies on the pause and resume to make the same screen load the menus again,
        // now for the signed-in user.
        controller.pause().resume();
        settle();
        assertTrue(withText(lists.getWindow().getDecorView(), "经典童谣") != null);
    }

    @Test
    public void menuForSignedInUsersSendsASignedOutUserToLogin() throws Exception {
        Activity main = start(MainActivity.class);
        // This feed card's menu is open to visitors: its songs are listed without a sign-in, and
        // only play-all asks for login.
        row(main, "晚安故事").performClick(); // a growth card of the home feed
        Activity detail = AppHost.start(AppHost.nextStarted(main));
        assertTrue(withText(detail.findViewById(R.id.rv_content), "月亮船") != null);

        // The shared play list is emptied first, so the empty queue checked after the tap shows
        // that play-all added nothing.
        MediaListData.Companion.getInstance().setList(new ArrayList<>());
        detail.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(detail));
        assertTrue(queue().isEmpty());
    }

    @Test
    public void malformedMenuShowsRetryThatLoadsTheSongs() throws Exception {
        Activity main = start(MainActivity.class);
        // The menu detail route answers status 200 with a truncated JSON body, so parsing fails
        // and the page shows its retry button instead of the songs.
        server.route("/client/tpiMusicMenu/musicMenuDetail", r -> new StubServer.Raw(200, "application/json", "{".getBytes()));
        row(main, "晚安故事").performClick();
        Activity detail = AppHost.start(AppHost.nextStarted(main));
        View retry = detail.findViewById(R.id.bt_refresh);
        assertNotNull(retry);
        server.stop();
        // The restarted server no longer has the broken route, so the retry gets the normal menu
        // answer.
        startServer(); // a fresh server, with its own answer again
        retry.performClick();
        settle();
        assertTrue(withText(detail.findViewById(R.id.rv_content), "月亮船") != null);
    }

    @Test
    public void shareSendsTheMenuPageToWeChatMoments() throws Exception {
        signIn("13800000002");
        Activity detail = openFrom(MusicListActivity.class, "经典童谣");
        // The fake is installed after the detail page is open and before the share tap, so the
        // request it records is the one this share makes.
        FakeWeChat weChat = FakeWeChat.install();
        detail.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_share_circle).performClick();
        // A confirm dialog comes between choosing moments and sending; the request goes out only
        // after confirming and settling.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals(1, weChat.sent.size());
        // WXSceneTimeline is the moments scene. The shared link carries the menu's id as its
        // musicMenuId parameter.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat.shared(0).scene);
        assertEquals("经典童谣", weChat.shared(0).message.title);
        assertEquals("https://share.example/share/songmenu?musicMenuId=menu-nursery",
                ((WXWebpageObject) weChat.shared(0).message.mediaObject).webpageUrl);
    }
}
