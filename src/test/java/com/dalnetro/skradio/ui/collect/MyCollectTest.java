/*
 * Checks the collection screen against the collections the fake server stores. collect posts a
 * collection the way the player does. Each test then opens MyCollectActivity and asserts on its
 * rows, the activity it starts, the play queue, its toasts and the server's recorded state.
 */
package com.dalnetro.skradio.ui.collect;

import static com.dalnetro.skradio.AppHost.deleteButton;
import static com.dalnetro.skradio.AppHost.row;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My collection: the songs the user collected (on the server), uncollecting, playing, the VIP check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyCollectTest extends AppTest {

    /** Collects the song as the player does: saveUserCollect with the user's token. */
    private void collect(String token, String menu, String song) throws Exception {
        // Goes straight to the server rather than through the app, so the collection exists
        // whatever screen is open.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/client/tpiUserCollect/saveUserCollect").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The token is sent exactly as the login returned it.
        post.setRequestProperty("Authorization", token);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = post.getOutputStream()) {
            // The JSON is built by string concatenation, so ids containing quotes would break it.
            out.write(("{\"groupId\":\"" + menu + "\",\"itemId\":\"" + song + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request, and any status but 200 fails the test here.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void songCollectedInThePlayerShowsUpAndPlays() throws Exception {
        String token = enter("13800000002");
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        settle();
        Activity collection = controller.get();
        // A fresh account starts with an empty collection, which shows the empty-list text.
        assertTrue(withText(collection.getWindow().getDecorView(), "暂无歌单") != null);

        collect(token, "menu-songs", "song-03");
        // The collection is added after the screen loaded, so pausing and resuming must reload it
        // for the row to appear.
        controller.pause().resume();
        settle();
        // Tapping one row opens the player with just that song queued.
        row(collection.findViewById(R.id.rv_content), "刷牙歌").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        assertEquals(Arrays.asList("song-03"), queue());
    }

    @Test
    public void uncollectingRemovesTheSongOnTheServer() throws Exception {
        String token = enter("13800000002");
        collect(token, "menu-songs", "song-01");
        collect(token, "menu-songs", "song-02");
        // Both songs are collected before the screen opens, so its first load lists them.
        Activity collection = start(MyCollectActivity.class);

        deleteButton(collection.findViewById(R.id.rv_content), "颜色歌").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("【颜色歌】移除成功"));
        // The removal must reach the server, leaving only song-01 in the user's collects.
        assertEquals(1, server.store().user("13800000002").collects.size());
        assertEquals("song-01", server.store().user("13800000002").collects.get(0).itemId);
        assertNull(withText(collection.findViewById(R.id.rv_content), "颜色歌"));
        assertTrue(withText(collection.findViewById(R.id.rv_content), "数字歌") != null);
    }

    @Test
    public void withoutVipOnlyTheFreeSongsPlayAndAMemberPlaysAll() throws Exception {
        String token = enter("13800000002");
        collect(token, "menu-nursery", "song-swallow");
        collect(token, "menu-nursery", "song-star");
        Activity collection = start(MyCollectActivity.class);
        // Without VIP, play-all queues only the free song from the two collected.
        collection.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        assertEquals(Arrays.asList("song-star"), queue());

        // Tapping a song that isn't free starts nothing and shows the purchase popup instead.
        row(collection.findViewById(R.id.rv_content), "小燕子").performClick();
        assertNull(started(collection));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());

        giveVip("13800000002", "vip-month", 30);
        // Logging in again picks up the new membership, and a new screen is started to load with
        // it.
        enter("13800000002");
        collection = start(MyCollectActivity.class);
        collection.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        // With VIP, both songs are queued in the order they were collected.
        assertEquals(Arrays.asList("song-star", "song-swallow"), queue());
    }

    @Test
    public void signedOutAsksToLogIn() throws Exception {
        // No login happens first, so the screen opens signed out.
        Activity collection = start(MyCollectActivity.class);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(MsgLoginActivity.class.getName(), started(collection));
        assertTrue(collection.isFinishing()); // backing out of the login does not open it again
        // The collection is never queried while signed out.
        assertFalse(server.calls.contains("POST /client/tpiUserCollect/queryUserCollect"));
    }
}
