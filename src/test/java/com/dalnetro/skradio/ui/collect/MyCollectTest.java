package com.dalnetro.skradio.ui.collect;

import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** My collection: the songs the user collected (on the server), uncollecting, playing, the VIP check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyCollectTest extends AppTest {

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The clickable row that shows this title. */
    static View row(Activity activity, String title) {
        View view = find(activity.findViewById(R.id.rv_content), title);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** The delete button of the swipe menu of the row that shows this title. */
    static View delete(Activity activity, String title) {
        View view = find(activity.findViewById(R.id.rv_content), title);
        while (find(view, "删除") == null) view = (View) view.getParent();
        view = find(view, "删除");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (Media media : MediaListData.Companion.getInstance().getList()) ids.add(media.getId());
        return ids;
    }

    /** Collects the song as the player does: saveUserCollect with the user's token. */
    private void collect(String token, String menu, String song) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/client/tpiUserCollect/saveUserCollect").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", token);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"groupId\":\"" + menu + "\",\"itemId\":\"" + song + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    /** Signs in and starts the main screen, which keeps the user's VIP state for the other screens. */
    private String enter(String phone) throws InterruptedException {
        String token = signIn(phone);
        Activity main = start(MainActivity.class);
        while (AppHost.nextStarted(main) != null) { }
        return token;
    }

    @Test
    public void songCollectedInThePlayerShowsUpAndPlays() throws Exception {
        String token = enter("13800000002");
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        settle();
        Activity collection = controller.get();
        assertTrue(find(collection.getWindow().getDecorView(), "暂无歌单") != null);

        collect(token, "menu-songs", "song-03");
        controller.pause().resume();
        settle();
        row(collection, "刷牙歌").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        assertEquals(Arrays.asList("song-03"), queue());
    }

    @Test
    public void uncollectingRemovesTheSongOnTheServer() throws Exception {
        String token = enter("13800000002");
        collect(token, "menu-songs", "song-01");
        collect(token, "menu-songs", "song-02");
        Activity collection = start(MyCollectActivity.class);

        delete(collection, "颜色歌").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("【颜色歌】移除成功"));
        assertEquals(1, server.store().user("13800000002").collects.size());
        assertEquals("song-01", server.store().user("13800000002").collects.get(0).itemId);
        assertNull(find(collection.findViewById(R.id.rv_content), "颜色歌"));
        assertTrue(find(collection.findViewById(R.id.rv_content), "数字歌") != null);
    }

    @Test
    public void withoutVipOnlyTheFreeSongsPlayAndAMemberPlaysAll() throws Exception {
        String token = enter("13800000002");
        collect(token, "menu-nursery", "song-swallow");
        collect(token, "menu-nursery", "song-star");
        Activity collection = start(MyCollectActivity.class);
        collection.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        assertEquals(Arrays.asList("song-star"), queue());

        row(collection, "小燕子").performClick();
        assertNull(started(collection));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PurchaseMusicPopView);
        assertTrue(popup.isShowing());

        Store.UserVip vip = new Store.UserVip();
        vip.vipManageId = "vip-month";
        vip.createTime = Store.now();
        vip.expireTime = vip.createTime + 30 * 86400L;
        server.store().user("13800000002").vips.add(vip);
        enter("13800000002");
        collection = start(MyCollectActivity.class);
        collection.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(collection));
        assertEquals(Arrays.asList("song-star", "song-swallow"), queue());
    }

    @Test
    public void signedOutAsksToLogIn() throws Exception {
        Activity collection = start(MyCollectActivity.class);
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(MsgLoginActivity.class.getName(), started(collection));
        assertFalse(server.calls.contains("POST /client/tpiUserCollect/queryUserCollect"));
    }
}
