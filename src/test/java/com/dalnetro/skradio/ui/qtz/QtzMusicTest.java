/*
 * Runs the QTZ music screens against the fake server from AppTest. Categories become tabs, a
 * tapped menu opens QtzMusicDetailActivity with its songs, and what a song tap does depends on
 * sign-in and VIP state. Each test first signs in, grants VIP or stays signed out, then taps rows
 * or buttons. It then reads which activity was started, the play queue or the popup shown. Store
 * data edited before a screen loads shows up in its lists, and the tall screen qualifier applies
 * to every test in the class.
 */
package com.dalnetro.skradio.ui.qtz;

import static com.dalnetro.skradio.AppHost.row;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.search.SearchActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The QTZ (星光专区) music: its categories and menus, a menu's songs, playing, the VIP check and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QtzMusicTest extends AppTest {

    @Test
    public void categoriesMakeTheTabsAndAMenuOpensItsSongs() throws Exception {
        signIn("13800000002");
        Activity qtz = start(QtzMusicActivity.class);
        assertTrue(withText(qtz.findViewById(R.id.top_indicator), "百科问答") != null);
        assertTrue(withText(qtz.findViewById(R.id.top_indicator), "英语启蒙") != null);
        // The song is renamed after the category screen has loaded but before the detail opens, so
        // seeing the new title shows the detail's list reflects the store as it is when the detail
        // opens.
        server.store().menu("menu-why").songs.get(0).title = "天空的颜色";

        row(qtz, "十万个为什么").performClick();
        // nextStarted takes the intent fired by the click and AppHost.start launches it, since
        // Robolectric only records started intents.
        Activity detail = AppHost.start(AppHost.nextStarted(qtz));
        assertEquals(QtzMusicDetailActivity.class, detail.getClass());
        assertEquals("十万个为什么", ((TextView) detail.findViewById(R.id.tv_list_title)).getText().toString());
        View songs = detail.findViewById(R.id.rv_content);
        assertTrue(withText(songs, "天空的颜色") != null);
        assertTrue(withText(songs, "雨是从哪里来的") != null);
    }

    @Test
    public void userWithoutVipPlaysTheFreeSongsAndIsOfferedTheVipOnes() throws Exception {
        signIn("13800000002");
        Activity detail = openFrom(QtzMusicActivity.class, "十万个为什么");
        detail.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        // The menu holds why-sky, why-dino and why-rain; for a user without VIP, play all queues
        // only the free why-sky.
        assertEquals(Arrays.asList("why-sky"), queue());

        row(detail, "恐龙去哪儿了").performClick();
        // A VIP song tapped by a signed-in user without VIP starts nothing and shows the purchase
        // popup instead.
        assertNull(started(detail));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());
    }

    @Test
    public void vipMemberPlaysTheWholeMenuFromTheTappedSong() throws Exception {
        // VIP is granted on the server before enter, so the app can see the membership when the
        // user comes in.
        giveVip("13800000002", "vip-month", 30).title = "蓝鲸会员月卡";
        enter("13800000002");

        Activity detail = openFrom(QtzMusicActivity.class, "十万个为什么");
        row(detail, "恐龙去哪儿了").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        // A member's tap queues the whole menu in its order, not just the songs from the tapped
        // one onward, and makes the tapped song current.
        assertEquals(Arrays.asList("why-sky", "why-dino", "why-rain"), queue());
        assertEquals("why-dino", MediaListData.Companion.getInstance().getCurMedia().getId());
    }

    @Test
    public void signedOutTheMenusAskForLoginAndShowOnceSignedIn() throws Exception {
        // Built directly instead of with start() so that the same controller can be paused and
        // resumed after signing in.
        ActivityController<QtzMusicActivity> controller = Robolectric.buildActivity(QtzMusicActivity.class).setup();
        settle();
        Activity qtz = controller.get();
        // Signed out, the category screen shows no menu rows.
        assertNull(withText(qtz.getWindow().getDecorView(), "十万个为什么"));
        qtz.findViewById(R.id.bt_status_login).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(qtz));

        signIn("13800000002");
        // A pause and resume makes the same activity instance show the menus, without recreating
        // it.
        controller.pause().resume();
        settle();
        assertTrue(withText(qtz.getWindow().getDecorView(), "十万个为什么") != null);
    }

    @Test
    public void signedOutTapOnAVipSongOpensLogin() throws Exception {
        // The detail is reached through search, because the signed-out category screen has no menu
        // rows to tap.
        Activity search = start(SearchActivity.class);
        ((SearchActivity) search).search("为什么");
        settle();
        row(search, "十万个为什么").performClick();
        Activity detail = AppHost.start(AppHost.nextStarted(search));
        assertEquals(QtzMusicDetailActivity.class, detail.getClass());

        row(detail, "恐龙去哪儿了").performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(detail));
    }

    @Test
    public void shareSendsTheMenuPageToWeChat() throws Exception {
        signIn("13800000002");
        Activity detail = openFrom(QtzMusicActivity.class, "十万个为什么");
        detail.findViewById(R.id.iv_share).performClick();
        // Before FakeWeChat.install, sharing only shows a toast saying WeChat is not installed.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        FakeWeChat weChat = FakeWeChat.install();
        detail.findViewById(R.id.iv_share).performClick();
        // The WeChat item in the share popup opens a confirmation dialog, and the message reaches
        // the fake only after confirming and settling.
        popup().getContentView().findViewById(R.id.iv_share_wechat).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals(1, weChat.sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, weChat.shared(0).scene);
        assertEquals("十万个为什么", weChat.shared(0).message.title);
        // The shared link carries the menu id as the musicMenuId query parameter.
        assertEquals("https://share.example/songmenu?musicMenuId=menu-why",
                ((WXWebpageObject) weChat.shared(0).message.mediaObject).webpageUrl);
    }
}
