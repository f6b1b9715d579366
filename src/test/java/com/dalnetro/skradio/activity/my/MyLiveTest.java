/*
 * Tests the screens reached from MyLiveActivity against the fake live server: the user's own
 * lives, reservations, meeting playbacks, and booking a live from its detail. open() signs the
 * user in, taps a menu row and starts the screen that tap opened. item() climbs from a row's text
 * to the view that takes the tap. myLiveIds() reads the server's rooms so deletions can be checked
 * on the server side as well as on screen.
 */
package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.texts;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.live.LiveDetailActivity;
import com.sollator.ui.LiveLoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.LiveApi;

/** My lives (list, play, delete), my reservations and the meetings' playback, from MyLiveActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MyLiveTest extends OldUserTest {

    /** Signs the mother in and opens this row of MyLiveActivity. */
    Activity open(int row) throws InterruptedException {
        // The menu screen opens its child screens only through the row tap, so the test starts the
        // intent that tap started.
        oldSignIn("13800000002");
        Activity menu = start(MyLiveActivity.class);
        tap(menu.findViewById(row));
        return AppHost.start(nextStarted(menu));
    }

    static View item(Activity screen, String text) {
        // The text view itself takes no tap, so the loop climbs to the nearest ancestor with a
        // click listener. Such an ancestor must exist, or the loop runs out of View parents.
        View v = withText(screen.findViewById(R.id.my_live_list_lv), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    List<String> myLiveIds() {
        List<String> ids = new java.util.ArrayList<>();
        // Lists the file ids of rooms of type 1 that have an owner, in the server's order; this is
        // how deletions are seen on the server.
        for (LiveApi.Room r : live().rooms) if (r.type == 1 && !r.owner.isEmpty()) ids.add(r.fileid);
        return ids;
    }

    @Test
    public void myLivesAreListedPlayedAndTheCheckedOnesDeleted() throws Exception {
        Activity lives = open(R.id.my_live_rl);
        assertEquals(MyLiveChildActivity.class, lives.getClass());
        List<String> shown = texts(lives.findViewById(R.id.my_live_list_lv));
        assertTrue(shown.containsAll(Arrays.asList("小明的睡前故事", "周末手工课")));
        assertFalse(shown.contains("辅食添加入门"));

        tap(item(lives, "小明的睡前故事"));
        Intent play = nextStarted(lives);
        assertEquals(LiveLoginActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("小明的睡前故事", play.getStringExtra("room_title"));
        assertEquals(1, play.getIntExtra("play_type", 0));

        // Switches the list to edit mode. Deleting with no row checked shows delete_fail and
        // leaves both rooms on the server.
        shadowOf(lives).clickMenuItem(R.id.edit_menu);
        settle();
        tap(lives.findViewById(R.id.delete_tv));
        assertEquals(string(R.string.delete_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("rec-mom", "rec-mom2"), myLiveIds());

        // In edit mode a tap checks the row instead of playing it, so only that room is deleted.
        tap(item(lives, "周末手工课"));
        tap(lives.findViewById(R.id.delete_tv));
        assertEquals(Arrays.asList("rec-mom"), myLiveIds());
        shown = texts(lives.findViewById(R.id.my_live_list_lv));
        assertTrue(shown.contains("小明的睡前故事"));
        assertFalse(shown.contains("周末手工课"));
    }

    @Test
    public void deletingFromTheSecondPageShowsTheFirstPageAgain() throws Exception {
        // Adds ten more lives owned by the same user, so there are 12 with the two already there.
        for (int i = 1; i <= 10; i++) {
            LiveApi.Room room = new LiveApi.Room();
            room.type = 1;
            room.owner = server.store().user("13800000002").userUnique;
            room.fileid = "rec-more-" + i;
            room.title = "更多直播" + i;
            live().rooms.add(room);
        }
        Activity lives = open(R.id.my_live_rl);
        ListView list = lives.findViewById(R.id.my_live_list_lv);
        // After the second page loads, the adapter holds all 12. Deleting one reloads the first
        // page only, which leaves 10.
        scrollToSecondPage(list);
        assertEquals(12, list.getAdapter().getCount());

        shadowOf(lives).clickMenuItem(R.id.edit_menu);
        tap(item(lives, "小明的睡前故事"));
        tap(lives.findViewById(R.id.delete_tv));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void myReservationsShowTheirStateAndOpenTheirDetail() throws Exception {
        Activity reservations = open(R.id.reservation_live_rl);
        assertEquals(MyReservationActivity.class, reservations.getClass());
        List<String> shown = texts(reservations.findViewById(R.id.my_live_list_lv));
        // The three reservations show their date and the reserved, live and ended states.
        assertEquals(3, reservations.<android.widget.ListView>findViewById(R.id.my_live_list_lv).getCount());
        assertTrue(shown.containsAll(Arrays.asList("2027-01-10 19:30", string(R.string.already_reservation),
                string(R.string.living), string(R.string.already_end))));

        tap(item(reservations, "2027-01-10 19:30"));
        Activity detail = AppHost.start(nextStarted(reservations));
        assertEquals(LiveDetailActivity.class, detail.getClass());
        assertEquals("亲子共读小技巧", AppHost.text(detail, R.id.tv_screens_live_title));
        // For a booked live the detail shows the booked label and disables the action button.
        assertEquals(string(R.string.screens_live_booked), AppHost.text(detail, R.id.btn_screens_live_action));
        assertFalse(detail.findViewById(R.id.btn_screens_live_action).isEnabled());
    }

    @Test
    public void anOpenLiveIsBookedFromItsDetail() throws Exception {
        // oldSignIn returns the signed-in user, whose id is the one the booking must record.
        String me = oldSignIn("13800000002").getUserid();
        Activity detail = AppHost.start(intent(LiveDetailActivity.class).putExtra("preview_id", "pv-sleep"));
        tap(detail.findViewById(R.id.btn_screens_live_action));
        // Checks the booking on the first preview of the fake live server's list, the one the
        // detail was opened for.
        assertTrue(live().previews.get(0).bookers.contains(me));
        assertEquals(string(R.string.screens_live_booked), AppHost.text(detail, R.id.btn_screens_live_action));
        Activity reservations = start(MyReservationActivity.class);
        // After the booking the reservations list holds one more row than the three seen before.
        assertEquals(4, reservations.<android.widget.ListView>findViewById(R.id.my_live_list_lv).getCount());
    }

    @Test
    public void meetingPlaybacksAreListedAndPlayed() throws Exception {
        Activity meetings = open(R.id.rl_meeting_playback);
        assertEquals(MeetingPlaybackActivity.class, meetings.getClass());
        tap(item(meetings, "新学期家长会"));
        Intent play = nextStarted(meetings);
        assertEquals(LiveLoginActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("新学期家长会", play.getStringExtra("room_title"));
        // nextStarted returns null here, so the tap on the meeting started only the one intent
        // checked above.
        assertNull(nextStarted(meetings));
    }
}
