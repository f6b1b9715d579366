package com.dalnetro.skradio.ui.download;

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
import com.dalnetro.skradio.entity.db.DownloadMusic;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.utils.FileUtilsKt;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** My downloads: the songs the player saved (Hawk downloadList and their files), deleting, playing offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyDownloadTest extends AppTest {

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static View row(Activity activity, String title) {
        return clickable(find(activity.findViewById(R.id.rv_content), title));
    }

    /** The delete button of the swipe menu of the row that shows this title. */
    static View delete(Activity activity, String title) {
        View view = find(activity.findViewById(R.id.rv_content), title);
        while (find(view, "删除") == null) view = (View) view.getParent();
        return clickable(find(view, "删除"));
    }

    static List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (Media media : MediaListData.Companion.getInstance().getList()) ids.add(media.getId());
        return ids;
    }

    /** Keeps the song's file and its entry, newest first, as the player does when a download completes. */
    private File downloaded(String songId) throws Exception {
        Store.Song song = server.store().song(songId);
        Store.Menu menu = server.store().menuOf(song);
        File file = new File(FileUtilsKt.getExternalAppMusicPath(), songId + ".mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        ArrayList<DownloadMusic> list = Hawk.get("downloadList", new ArrayList<>());
        list.add(0, new DownloadMusic(song.id, menu.cover, song.url, song.lrc, song.title, "", 1, song.free ? 1 : 0, 0,
                menu.id, menu.vip ? 0 : 1, menu.title, menu.subTitle, file.getPath()));
        Hawk.put("downloadList", list);
        return file;
    }

    /** Starts the main screen, which keeps the user's VIP state for the other screens. */
    private void enter() throws InterruptedException {
        signIn("13800000002");
        Activity main = start(MainActivity.class);
        while (AppHost.nextStarted(main) != null) { }
    }

    @Test
    public void downloadsAreListedAndPlayFromTheirFiles() throws Exception {
        enter();
        File star = downloaded("song-star");
        downloaded("song-01");
        Activity downloads = start(MyDownloadActivity.class);
        row(downloads, "小星星").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        Media playing = MediaListData.Companion.getInstance().getCurMedia();
        assertEquals("song-star", playing.getId());
        assertEquals(star.getPath(), playing.getLocalPath());
        assertEquals(Arrays.asList("song-01", "song-star"), queue());
    }

    @Test
    public void deletingRemovesTheFileAndTheEntry() throws Exception {
        File star = downloaded("song-star");
        File first = downloaded("song-01");
        Activity downloads = start(MyDownloadActivity.class);
        delete(downloads, "小星星").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(star.exists());
        assertTrue(first.exists());
        List<DownloadMusic> kept = Hawk.get("downloadList");
        assertEquals(1, kept.size());
        assertEquals("song-01", kept.get(0).getMusicDetailId());
        assertNull(find(downloads.findViewById(R.id.rv_content), "小星星"));
    }

    @Test
    public void withoutVipOnlyTheFreeSongsPlayAndAMemberPlaysAll() throws Exception {
        enter();
        downloaded("song-swallow");
        downloaded("song-star");
        Activity downloads = start(MyDownloadActivity.class);
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        assertEquals(Arrays.asList("song-star"), queue());

        row(downloads, "小燕子").performClick();
        assertNull(started(downloads));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PurchaseMusicPopView);
        assertTrue(popup.isShowing());

        Store.UserVip vip = new Store.UserVip();
        vip.vipManageId = "vip-month";
        vip.createTime = Store.now();
        vip.expireTime = vip.createTime + 30 * 86400L;
        server.store().user("13800000002").vips.add(vip);
        enter();
        downloads = start(MyDownloadActivity.class);
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        assertEquals(Arrays.asList("song-star", "song-swallow"), queue());
    }

    @Test
    public void noDownloadsShowTheEmptyPage() throws Exception {
        Activity downloads = start(MyDownloadActivity.class);
        assertTrue(find(downloads.getWindow().getDecorView(), "暂无歌单") != null);
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertTrue(ShadowToast.showedToast("暂无下载歌曲"));
        assertNull(started(downloads));
    }
}
