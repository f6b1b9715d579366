/*
 * Tests of the album player screen, opened with only an album id. It fetches the album's episodes
 * from the test server and plays them on Robolectric's MediaPlayer. Every video URL is registered
 * with the media player before each test, so playback can start. Playing is judged from the player
 * view's title and its start button image. VIP episodes open a membership pop for a user without
 * membership and play once a membership order is paid.
 */
package com.dalnetro.skradio.ui.featured;

import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import skradio.server.Store;

/**
 * The album player: the album's episodes from the server, played in the GSY player on Android's
 * MediaPlayer; VIP episodes are locked for a user without membership.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VideoPlayerTest extends AppTest {

    @Before
    public void mediaInfo() {
        // Robolectric's MediaPlayer plays only sources it was told about: a minute of video each.
        for (Store.Album album : server.store().catalogue.videoAlbums)
            for (Store.Video video : album.videos)
                addMediaInfo(video.url, 60_000, 10);
    }

    /** Opens the album as the home cards and search do: with its id only. */
    private Activity openAlbum(String id) throws InterruptedException {
        // The only extra is the album id; everything else comes from the album detail fetch.
        return AppHost.start(intent(VideoPlayerActivity.class).putExtra("videoAlbumId", id));
    }

    private static void tapEpisode(Activity player, int index) throws InterruptedException {
        RecyclerView episodes = player.findViewById(R.id.rv_content);
        // Rows are picked by child index, so the index is the episode's position in the list.
        episodes.getChildAt(index).performClick();
        settle();
    }

    /** The title the player shows and whether it plays (its start button then shows pause). */
    private static String playing(Activity activity) {
        // Scans only the player's direct children; the last TextView gives the title and the last
        // ImageView decides whether the pause image is shown.
        ViewGroup player = activity.findViewById(R.id.video_player);
        String title = null;
        boolean pause = false;
        for (int i = 0; i < player.getChildCount(); i++) {
            View child = player.getChildAt(i);
            if (child instanceof TextView) title = ((TextView) child).getText().toString();
            if (child instanceof ImageView)
                pause = shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == android.R.drawable.ic_media_pause;
        }
        // null when the player is not playing, even if a title is shown.
        return pause ? title : null;
    }

    @Test
    public void albumShowsItsEpisodesAndAFreeOnePlays() throws Exception {
        // Changed before the screen opens, so the description shown must come from the server.
        server.store().album("album-craft").description = "今天做纸船";
        signIn("13800000002");
        Activity player = openAlbum("album-craft");
        assertEquals("亲子手工", ((TextView) player.findViewById(R.id.toolbar).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("今天做纸船", ((TextView) player.findViewById(R.id.tv_album_description)).getText().toString());
        RecyclerView episodes = player.findViewById(R.id.rv_content);
        assertEquals(2, episodes.getChildCount());
        assertEquals("彩泥小动物", ((TextView) episodes.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Nothing plays until an episode is tapped.
        assertNull(playing(player));

        tapEpisode(player, 1);
        assertEquals("彩泥小动物", playing(player));
        // The tapped row becomes the selected one and the first row is not.
        assertTrue(episodes.getChildAt(1).isSelected());
        assertFalse(episodes.getChildAt(0).isSelected());
    }

    @Test
    public void vipEpisodeOffersMembershipToAUserWithoutIt() throws Exception {
        signIn("13800000002");
        Activity player = openAlbum("album-english");
        tapEpisode(player, 0);
        // Episode 0 of album-english is free and plays.
        assertEquals("Colors", playing(player));

        tapEpisode(player, 1);
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        // A locked episode shows the pop and leaves the current episode playing.
        assertEquals("Colors", playing(player));
        pop.getContentView().findViewById(R.id.iv_order_close).performClick();
        assertFalse(pop.isShowing());
        // Closing the pop starts nothing.
        assertNull(started(player));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pop ignores a second tap within a second
        tapEpisode(player, 2);
        assertTrue(pop.isShowing());
        // Buying from the pop closes it and opens the membership purchase screen.
        pop.getContentView().findViewById(R.id.tv_purchase).performClick();
        assertFalse(pop.isShowing());
        assertEquals(MemberPurchaseActivity.class.getName(), started(player));
    }

    @Test
    public void vipEpisodesStayLockedWhileTheOrderIsUnpaidAndPlayOncePaid() throws Exception {
        // Lets the membership order be placed through the fake WeChat payment, which leaves the
        // order unpaid.
        FakeWeChat.install();
        signIn("13800000002");
        Store.Order order = buyMembership();
        Activity player = openAlbum("album-english");
        tapEpisode(player, 1);
        assertTrue(popup().isShowing());
        // While the order is unpaid the VIP episode stays locked and nothing plays.
        assertNull(playing(player));

        order.state = 2; // billing confirmed the payment
        // Reopened so the album is fetched again with the paid order.
        player = openAlbum("album-english");
        tapEpisode(player, 1);
        assertEquals("Animals", playing(player));
    }

    @Test
    public void withoutLoginThePlayerOpensTheLoginAndLoadsOnceLoggedIn() throws Exception {
        // Built without a sign-in; the player goes to the login screen and skips the album detail
        // request.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
                intent(VideoPlayerActivity.class).putExtra("videoAlbumId", "album-craft")).setup();
        settle();
        Activity player = controller.get();
        assertEquals(MsgLoginActivity.class.getName(), started(player));
        assertFalse(server.calls.contains("POST /client/tpiVideoAlbum/videoAlbumDetail"));

        signIn("13800000002");
        // Pausing and resuming after the sign-in loads the album's two episodes.
        controller.pause().resume();
        settle();
        assertEquals(2, ((RecyclerView) player.findViewById(R.id.rv_content)).getChildCount());
    }
}
