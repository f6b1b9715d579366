/*
 * Robolectric tests that drive the growth lecture screens against the test server inherited from
 * AppTest: the lesson list, the purchase page with its order popup and pay-way dialog, and the
 * audio and video players. Each test starts screens through AppHost, clicks views, and then checks
 * three things: the intents the screens start, the calls recorded in server.calls, and the records
 * in server.store(). Tests that need the lecture to reload keep the list's ActivityController,
 * stop it and restart it. Player tests move playback forward with OkyaHost.play instead of
 * waiting.
 */
package com.dalnetro.skradio.ui.okya.growth;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static com.dalnetro.skradio.ui.okya.OkyaHost.play;
import static com.dalnetro.skradio.ui.okya.OkyaHost.rowOf;
import static com.dalnetro.skradio.ui.okya.OkyaHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.LessonListResultItem;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.okya.OkyaHost;
import com.dalnetro.skradio.ui.protocol.ProtocolActivity;
import com.dalnetro.skradio.widget.dialog.PayWayChoiceDialog;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import skradio.server.Store;

/**
 * Growth lectures: their lessons from the server, buying one (the order stays unpaid: payment is
 * WeChat's and the billing service's), and the lesson players. Lesson videos last 30 s, audio 60 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GrowthTest extends AppTest {

    /**
     * The signed-in user's number; signIn is called with it before every test that needs the
     * member endpoints instead of the visitor ones.
     */
    private static final String PHONE = "13800000002";

    /**
     * Runs before every test so that each player started in it gets these durations; resetClock
     * undoes it through OkyaHost.reset after the test.
     */
    @Before
    public void media() {
        OkyaHost.media(30_000, 60_000);
    }

    @After
    public void resetClock() {
        OkyaHost.reset();
    }

    /**
     * The list screen reads the lecture from this "lectureUnique" extra, the same key OkyaTest
     * sees the hub send when a lecture is tapped.
     */
    private static Intent lecture(String lectureUnique) {
        return intent(GrowthListActivity.class).putExtra("lectureUnique", lectureUnique);
    }

    /**
     * Returns the cv_root card inside the rec_content row that shows this title; the card, not the
     * row, is what the tests click to open a lesson.
     */
    private static View lesson(Activity list, String title) {
        return rowOf(list.findViewById(R.id.rec_content), title, R.id.cv_root).findViewById(R.id.cv_root);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The player receives its playlist as a Serializable under "music_list", so the cast cannot be
     * checked; the tests only read its size and the medium URLs.
     */
    @SuppressWarnings("unchecked")
    private static List<LessonListResultItem> playlist(Intent player) {
        return (List<LessonListResultItem>) player.getSerializableExtra("music_list");
    }

    @Test
    public void visitorHearsTheTrialLessonAndIsSentToLoginForTheOthers() throws Exception {
        server.store().lecture("lecture-parent").lessons.get(1).published = false;
        Activity list = AppHost.start(lecture("lecture-parent"));
        assertTrue(server.calls.contains("POST /client/lecture/queryLectureLessonListPagesVisitor"));
        assertEquals("家长成长课", text(list.findViewById(R.id.toolbar), R.id.tv_title));
        assertNull(withText(list.findViewById(R.id.rec_content), "如何陪孩子阅读"));
        assertTrue(shown(list, R.id.tv_purchase_course));
        assertFalse(shown(list, R.id.tv_course_desc));

        // For a visitor, a locked lesson opens the login screen and not the purchase offer that a
        // signed-in user gets.
        lesson(list, "好习惯怎样养成").performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(list));

        lesson(list, "读懂孩子的情绪").performClick();
        Intent player = nextStarted(list);
        assertEquals(MusicPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("读懂孩子的情绪", player.getStringExtra("play_title"));
        assertEquals(1, playlist(player).size());
        assertEquals(server.baseUrl() + "/media/lp-1.mp3", playlist(player).get(0).getMediumUrl());
    }

    @Test
    public void lockedLessonOffersThePurchase() throws Exception {
        signIn(PHONE);
        Activity list = AppHost.start(lecture("lecture-parent"));
        assertTrue(server.calls.contains("POST /client/lecture/queryLectureLessonListPages"));
        lesson(list, "好习惯怎样养成").performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您还没开通课程，请点击购买", text(offer.getWindow().getDecorView(), R.id.tv_title));
        offer.findViewById(R.id.bt_confirm).performClick();
        Intent purchase = nextStarted(list);
        assertEquals(GrowthPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("lecture-parent", purchase.getStringExtra("itemUnique"));

        list.findViewById(R.id.tv_purchase_course).performClick();
        assertEquals("lecture-parent", nextStarted(list).getStringExtra("itemUnique"));
    }

    @Test
    public void freeLectureOpensEveryLesson() throws Exception {
        signIn(PHONE);
        Activity list = AppHost.start(lecture("lecture-talk"));
        assertFalse(shown(list, R.id.tv_purchase_course));
        assertTrue(shown(list, R.id.tv_course_desc));
        lesson(list, "表扬的艺术").performClick();
        Intent player = nextStarted(list);
        assertEquals("表扬的艺术", player.getStringExtra("play_title"));
        assertEquals(2, playlist(player).size());
    }

    @Test
    public void lectureOrderGoesToWeChatPayThenAPaidOneOpensEveryLesson() throws Exception {
        FakeWeChat.installApp(true);
        signIn(PHONE);
        // open keeps the controller so the list can be paused, stopped and restarted later, which
        // is what makes it reload the lecture's paid state.
        ActivityController<Activity> list = AppHost.open(lecture("lecture-parent"));
        list.get().findViewById(R.id.tv_purchase_course).performClick();
        // Stops the list as the system does when a new screen covers it, so that restart and
        // resume later take the same path as coming back.
        list.pause().stop();
        Activity page = AppHost.start(nextStarted(list.get()));
        assertEquals("课程介绍", text(page.findViewById(R.id.toolbar), R.id.tv_title));
        assertEquals("¥99.0", text(page.getWindow().getDecorView(), R.id.tv_main_favour_actually));

        page.findViewById(R.id.bt_main_favor_purchase).performClick();
        View order = popup().getContentView();
        assertEquals("家长成长课", text(order, R.id.tv_course_name));
        assertEquals("3节", text(order, R.id.tv_course_count));
        assertEquals("¥99.0", text(order, R.id.tv_actually_paid));
        order.findViewById(R.id.tv_agree_protocol).performClick();
        Intent protocol = nextStarted(page);
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(1, protocol.getIntExtra("kind", -1));
        order.findViewById(R.id.cb_agree).performClick();
        // The idle second lets the click guard accept the buy tap that follows the checkbox tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // NoDoubleClickListener
        order.findViewById(R.id.bt_purchase).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        assertTrue(payWay instanceof PayWayChoiceDialog);
        // Confirming the pay way is what makes the server create the order, so the store has no
        // order before this line.
        payWay.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals(1, server.store().orders.size());
        Store.Order made = server.store().orders.get(0);
        assertEquals(2, made.itemType);
        assertEquals("lecture-parent", made.itemUnique);
        assertEquals(9900, made.currentPrice);
        assertEquals(0, made.state);
        // The prepay id of the store's new order travels in the intent handed to WeChat.
        assertEquals(made.prepayId, nextStarted(page).getStringExtra("_wxapi_payreq_prepayid"));

        // Finishing the page without paying and restarting the list must leave the lecture locked:
        // the bar is still shown and the locked lesson still gets the offer dialog.
        page.finish(); // back from WeChat unpaid
        list.restart().resume();
        settle();
        assertTrue(shown(list.get(), R.id.tv_purchase_course));
        lesson(list.get(), "好习惯怎样养成").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();

        list.pause().stop();
        made.state = 1; // the billing service's part
        list.restart().resume();
        settle();
        assertFalse(shown(list.get(), R.id.tv_purchase_course));
        assertTrue(shown(list.get(), R.id.tv_course_desc));
        lesson(list.get(), "如何陪孩子阅读").performClick();
        assertEquals(2, playlist(nextStarted(list.get())).size());
        lesson(list.get(), "好习惯怎样养成").performClick();
        Intent video = nextStarted(list.get());
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/media/lp-3.mp4", video.getStringExtra("video_url"));
        assertEquals("好习惯怎样养成", video.getStringExtra("video_name"));
    }

    @Test
    public void visitorSeesTheLectureWithoutThePurchaseBar() throws Exception {
        // Opened directly without signIn, the page asks the visitor detail endpoint and hides the
        // bottom purchase bar.
        Activity page = AppHost.start(intent(GrowthPurchaseActivity.class).putExtra("itemUnique", "lecture-parent"));
        assertTrue(server.calls.contains("POST /client/lecture/queryLectureDetailVisitor"));
        assertFalse(shown(page, R.id.cly_bottom));
    }

    @Test
    public void audioLessonSkipsTenSecondsEitherWayAndGoesOnToTheNext() throws Exception {
        signIn(PHONE);
        // A distinct title for the second lesson shows when playback has moved on to it on its
        // own.
        server.store().lecture("lecture-talk").lessons.get(1).title = "第二课";
        Activity list = AppHost.start(lecture("lecture-talk"));
        lesson(list, "倾听的力量").performClick();
        ShadowChoreographer.setPaused(true); // the turning disc moves no clock
        Activity player = AppHost.start(nextStarted(list));
        View screen = player.getWindow().getDecorView();
        assertEquals("倾听的力量", text(player.findViewById(R.id.toolbar), R.id.tv_title));
        // The clock shows whole seconds: after 2.5 s it reads 00:02, and the 60 s audio shows
        // 01:00.
        play(2_500);
        assertEquals("00:02", text(screen, R.id.tv_cur));
        assertEquals("01:00", text(screen, R.id.tv_duration));

        // Forward 10 s from 2.5 s, then 1 s more: 13.5 s, shown as 00:13. Back 10 s and 1 s more
        // gives 4.5 s, shown as 00:04.
        assertTrue(tap(player.findViewById(R.id.iv_speed_10s)));
        play(1_000);
        assertEquals("00:13", text(screen, R.id.tv_cur));
        assertTrue(tap(player.findViewById(R.id.iv_back_10s)));
        play(1_000);
        assertEquals("00:04", text(screen, R.id.tv_cur));
        // Going back from 4.5 s stops at 0 rather than going negative, so 1 s later the clock
        // shows 00:01.
        assertTrue(tap(player.findViewById(R.id.iv_back_10s)));
        play(1_000);
        assertEquals("00:01", text(screen, R.id.tv_cur));

        // 60 s more passes the end of the first lesson, and the player loads the second; from the
        // last of the two lessons, next goes round to the first.
        play(60_000); // to the end, then the next lesson
        assertEquals("第二课", text(player.findViewById(R.id.toolbar), R.id.tv_title));
        assertTrue(tap(player.findViewById(R.id.iv_next)));
        assertEquals("倾听的力量", text(player.findViewById(R.id.toolbar), R.id.tv_title));
    }

    @Test
    public void videoLessonPlaysAndPauses() throws Exception {
        // The video player needs only the two extras, so it is started here without the list or
        // the server's lesson data.
        Activity player = AppHost.start(intent(VideoPlayActivity.class)
                .putExtra("video_url", server.baseUrl() + "/media/lp-3.mp4").putExtra("video_name", "好习惯怎样养成"));
        assertEquals("好习惯怎样养成", text(player.getWindow().getDecorView(), R.id.tv_name));
        // iv_play is selected while the video plays: it starts selected, clears on the pause tap,
        // and clears again at the end.
        assertTrue(player.findViewById(R.id.iv_play).isSelected());
        play(3_000);
        android.widget.SeekBar bar = player.findViewById(R.id.bar_play_time);
        assertEquals(30_000, bar.getMax());
        // A lower bound of 2 s after 3 s of play leaves room for the progress updates to run
        // behind the clock.
        assertTrue(bar.getProgress() >= 2_000);

        player.findViewById(R.id.iv_play).performClick();
        assertFalse(player.findViewById(R.id.iv_play).isSelected());
        int paused = bar.getProgress();
        play(3_000);
        // While paused the bar does not move, even though 3 s of play time pass.
        assertEquals(paused, bar.getProgress());
        player.findViewById(R.id.iv_play).performClick();
        // 30 s from resume goes past the end, so the bar sits at its 30000 maximum and the play
        // button is cleared.
        play(30_000);
        assertFalse(player.findViewById(R.id.iv_play).isSelected());
        assertEquals(30_000, bar.getProgress());
    }
}
