/*
 * Covers the live section against the test server's LiveApi data: the list in LiveActivity with
 * live, preview and recording rows, booking a preview through the reminder dialog, and the IM
 * login screen that must come before watching or pushing a live. It also covers the player and
 * detail screens, opening a live from the publish settings, and two other screens that load the
 * same list. OldUserTest supplies oldSignIn; noImLogin runs before and after every test, so none
 * of them begins IM-logged-in. The very tall screen qualifier lets the list lay out its rows
 * without scrolling, so texts and row find them.
 */
package com.sollator;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.texts;
import static com.dalnetro.skradio.AppHost.type;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.LiveActivity;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.dalnetro.skradio.activity.my.OldUserTest;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.DateUtil;
import com.sollator.logic.TCLoginMgr;
import com.sollator.ui.LiveLoginActivity;
import com.sollator.ui.TCLinkMicLivePlayActivity;
import com.sollator.ui.TCLinkMicLivePushActivity;
import com.sollator.ui.TCLivePlayerActivity;
import com.sollator.ui.TCMainActivity;
import com.sollator.ui.TCPublishSettingActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.LiveApi;
import skradio.server.Store;
import android.support.v4.widget.SwipeRefreshLayout;
import skradio.server.StubServer;

/** The live list (TCMainFragment in LiveActivity), booking a live, the live login, watching and opening a live. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h10000dp")
public class LiveTest extends OldUserTest {

    /**
     * Phone number of the test server's user that most tests sign in as; the booking dialog shows
     * its first three and last four digits.
     */
    static final String MOM = "13800000002";

    @Before
    @After
    public void noImLogin() {
        TCLoginMgr.getInstance().logout();
        // The flag in UserManage is cleared as well as the TCLoginMgr session, since the app
        // checks the flag separately.
        UserManage.getUserManage().setTcIsLogin(false);
    }

    /** The row of the live list that shows this title. */
    static View row(Activity list, String title) {
        // Climbs from the view showing the title up to the row's root layout. If the text is not
        // inside an rl_root row, the climb leaves the view tree and the cast throws; if no view
        // shows the title, v is null and the loop throws.
        View v = withText(list.findViewById(R.id.rv_list), title);
        while (v.getId() != R.id.rl_root) v = (View) v.getParent();
        return v;
    }

    @Test
    public void theListShowsLivesPreviewsAndRecordingsAndBooksALive() throws Exception {
        // The user id is kept to check that the booking recorded this user.
        String me = oldSignIn(MOM).getUserid();
        Activity list = start(LiveActivity.class);
        List<String> shown = texts(list.findViewById(R.id.rv_list));
        assertTrue(shown.contains(string(R.string.being_live)));
        assertTrue(shown.contains("童谣大家唱"));
        assertTrue(shown.contains("小明的睡前故事"));
        assertTrue(shown.contains("辅食添加入门"));
        assertEquals(string(R.string.already_reservation), text(row(list, "亲子共读小技巧"), R.id.tv_live_state));
        assertEquals(string(R.string.already_end), text(row(list, "辅食添加入门"), R.id.tv_live_state));

        View sleep = row(list, "宝宝睡眠习惯怎么养");
        assertEquals(string(R.string.immediate_reservation), text(sleep, R.id.tv_live_state));
        tap(sleep.findViewById(R.id.tv_live_state));
        Dialog booking = ShadowDialog.getLatestDialog();
        assertEquals("138", text(booking.findViewById(android.R.id.content), R.id.phone1_tv));
        assertEquals("0002", text(booking.findViewById(android.R.id.content), R.id.phone3_tv));
        // Confirming the reminder sends the booking to the server.
        tap(booking.findViewById(R.id.open_remind_btn));

        LiveApi.Preview p = live().previews.get(0);
        assertTrue(p.bookers.contains(me));
        // The preview starts at 12 bookings (as the next test shows), so one booking makes 13.
        assertEquals(13, p.booking_count);
        // Looked up again because the list rebinds its rows after the booking, and the old view
        // may no longer be the row.
        sleep = row(list, "宝宝睡眠习惯怎么养");
        assertEquals(string(R.string.already_reservation), text(sleep, R.id.tv_live_state));
        assertEquals(string(R.string.reservation_count_, 13), text(sleep, R.id.tv_person_count));
    }

    @Test
    public void withTwoLivesOnAirEachRowShowsItsOwnLiveOrRecordingAndWhenItBegan() throws Exception {
        oldSignIn(MOM);
        LiveApi.Room second = new LiveApi.Room();
        second.fileid = "room-hands";
        second.groupid = "grp-hands";
        second.title = "手指操";
        second.nickname = "王老师";
        second.playurl = server.baseUrl() + "/media/live/room-hands.flv";
        second.timestamp = Store.now() - 60;
        // Inserted at index 1, between the existing rooms, and begun 60 seconds before the
        // server's current time.
        live().rooms.add(1, second);
        Activity list = start(LiveActivity.class);
        List<String> shown = texts(list.findViewById(R.id.rv_list));
        // The second live appears exactly once, so the two on-air rooms give two distinct rows.
        assertEquals(1, Collections.frequency(shown, "手指操"));
        assertTrue(shown.containsAll(Arrays.asList("00:25:10", "00:40:02", "01:02:30"))); // each recording's length
        View song = row(list, "童谣大家唱");
        assertEquals(View.VISIBLE, song.findViewById(R.id.tv_living).getVisibility());
        // The room timestamp is in seconds; multiplying by 1000 gives the milliseconds formatDate
        // takes.
        assertEquals(DateUtil.formatDate(live().rooms.get(0).timestamp * 1000), text(song, R.id.tv_time));
    }

    @Test
    public void aLiveThatHasBegunMeanwhileIsNotBooked() throws Exception {
        oldSignIn(MOM);
        Activity list = start(LiveActivity.class);
        // Changed on the server after the list has loaded, so the row still offers booking but the
        // server now refuses it.
        live().previews.get(0).status = 2;
        tap(row(list, "宝宝睡眠习惯怎么养").findViewById(R.id.tv_live_state));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.open_remind_btn));
        assertEquals(string(R.string.handle_fail), ShadowToast.getTextOfLatestToast());
        // The refused booking leaves the count at 12 and the row's label unchanged.
        assertEquals(12, live().previews.get(0).booking_count);
        assertEquals(string(R.string.immediate_reservation), text(row(list, "宝宝睡眠习惯怎么养"), R.id.tv_live_state));
    }

    @Test
    public void aLiveIsWatchedAfterTheImLogin() throws Exception {
        String me = oldSignIn(MOM).getUserid();
        Activity list = start(LiveActivity.class);
        tap(row(list, "童谣大家唱"));
        Intent login = nextStarted(list);
        // Watching a live goes through LiveLoginActivity first, not straight to the player.
        assertEquals(LiveLoginActivity.class.getName(), login.getComponent().getClassName());

        Activity loginScreen = AppHost.start(login);
        // Starting the login screen completes the IM login at once, with the app user's id as the
        // IM identifier.
        assertTrue(UserManage.getUserManage().isTcIsLogin());
        assertEquals(me, TCLoginMgr.getInstance().getLastUserInfo().identifier);
        Intent play = nextStarted(loginScreen);
        assertEquals(TCLinkMicLivePlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(loginScreen.isFinishing());

        // Gives the play URL a 60000 length so the player can open the stream.
        addMediaInfo(play.getStringExtra("play_url"), 60000, 0);
        Activity player = AppHost.start(play);
        assertFalse(player.isFinishing());
        assertEquals("童谣大家唱", text(player, R.id.tv_screens_room_title));
        assertEquals("童谣哥哥", text(player, R.id.tv_screens_pusher_name));
    }

    @Test
    public void theLiveLoginNeedsTheAppLoginAndTheImSignature() throws Exception {
        Activity list = start(LiveActivity.class);
        tap(row(list, "童谣大家唱"));
        // Without an app login, tapping a live leads to SMS login instead.
        assertEquals(MsgLoginActivity.class.getName(), started(list));

        Activity login = start(LiveLoginActivity.class);
        assertEquals(MsgLoginActivity.class.getName(), started(login));
        assertTrue(login.isFinishing());

        // Signed in but with a blank IM signature, the login screen closes without logging in or
        // starting anything.
        oldSignIn(MOM).setImsign("");
        login = start(LiveLoginActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(UserManage.getUserManage().isTcIsLogin());
        assertNull(nextStarted(login));
    }

    @Test
    public void aRecordingOpensItsDetailWhichCountsTheViewAndPlays() throws Exception {
        oldSignIn(MOM);
        Activity list = start(LiveActivity.class);
        tap(row(list, "周末手工课"));
        Activity detail = AppHost.start(nextStarted(list));
        assertEquals(LiveDetailActivity.class, detail.getClass());
        assertEquals("周末手工课", text(detail, R.id.tv_screens_live_title));
        tap(detail.findViewById(R.id.btn_screens_live_action));
        // Opening the recording from the detail screen raises the third room's viewer count on the
        // server.
        assertEquals(10, live().rooms.get(2).viewercount);
        Intent play = nextStarted(detail);
        assertEquals(TCLivePlayerActivity.class.getName(), play.getComponent().getClassName());
        // play_type 1 is what the detail screen passes for a recording.
        assertEquals(1, play.getIntExtra("play_type", 0));
    }

    @Test
    public void aUserOpensALiveWhichListsAndEndsAsARecording() throws Exception {
        String me = oldSignIn(MOM).getUserid();
        Activity settings = start(TCPublishSettingActivity.class);
        type(settings, R.id.et_screens_room_title, "一起做手工");
        tap(settings.findViewById(R.id.btn_screens_start_live));
        Activity login = AppHost.start(nextStarted(settings));
        Intent push = nextStarted(login);
        assertEquals(TCLinkMicLivePushActivity.class.getName(), push.getComponent().getClassName());

        // Opened as a controller so the test can end its lifecycle later.
        org.robolectric.android.controller.ActivityController<Activity> pusher = AppHost.open(push);
        // Opening a live puts the new room first in the server's list, owned by this user, with
        // type 0 while on air.
        LiveApi.Room room = live().rooms.get(0);
        assertEquals(me, room.owner);
        assertEquals("一起做手工", room.title);
        assertEquals(0, room.type);
        assertFalse(pusher.get().isFinishing());
        Activity list = start(LiveActivity.class);
        assertNotNull(withText(list.findViewById(R.id.rv_list), "一起做手工"));

        // Pausing, stopping and destroying the pusher ends the live; once settled, the server has
        // changed the room to type 1.
        pusher.pause().stop().destroy();
        settle();
        assertEquals(1, room.type);
    }

    @Test
    public void theOldMainScreensLiveFragmentShowsItsTabsWithTheLiveList() throws Exception {
        Activity main = start(com.dalnetro.skradio.activity.home.MainActivity.class);
        ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.dalnetro.skradio.fragment.live.LiveFragment()).commitNow();
        settle();
        List<String> tabs = texts(main.findViewById(R.id.tab_stl));
        assertTrue(tabs.containsAll(java.util.Arrays.asList(string(R.string.live), string(R.string.video), string(R.string.square))));
        assertNotNull(withText(main.findViewById(R.id.content_vp), "童谣大家唱"));
    }

    @Test
    public void theDemoMainScreenLoadsTheLiveList() throws Exception {
        start(TCMainActivity.class);
        // Starting the screen alone is enough to send the list request to the server.
        assertTrue(server.calls.contains("POST /sollator/interface.php"));
    }

    @Test
    public void aBlankLiveListAnswerStillShowsThePreviewsAndStopsTheSpinner() throws Exception {
        // An empty 200 body stands for a blank answer; the list must not break on it.
        server.route("/sollator/interface.php", r -> new StubServer.Raw(200, "application/json; charset=utf-8", new byte[0]));
        Activity list = start(LiveActivity.class);
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.srl_refresh)).isRefreshing());
        // The previews are still listed even though the live list answer held nothing.
        assertTrue(texts(list.findViewById(R.id.rv_list)).contains("宝宝睡眠习惯怎么养"));
    }
}
