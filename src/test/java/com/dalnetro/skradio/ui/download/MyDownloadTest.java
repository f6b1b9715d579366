/*
 * Tests of the downloads screen, seeded the way the player records a finished download. Each
 * seeded song gets a DownloadMusic entry in Hawk's "downloadList" and an empty file under the
 * app's music path. The screen lists those entries and plays songs from the saved files. The tests
 * also check deleting an entry and its file, the VIP gate on non-free songs, and the empty page.
 * queue() gives the play queue as song ids, so the expected lists follow the order the entries are
 * stored in.
 */
package com.dalnetro.skradio.ui.download;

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
import com.dalnetro.skradio.entity.db.DownloadMusic;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** My downloads: the songs the player saved (Hawk downloadList and their files), deleting, playing offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyDownloadTest extends AppTest {

    /** Keeps the song's file and its entry, newest first, as the player does when a download completes. */
    private File downloaded(String songId) throws Exception {
        // The entry copies the song's and its menu's fields from the test server's store.
        Store.Song song = server.store().song(songId);
        Store.Menu menu = server.store().menuOf(song);
        File file = new File(FileUtilsKt.getExternalAppMusicPath(), songId + ".mp3");
        // The music directory may not exist yet in a fresh test.
        file.getParentFile().mkdirs();
        // createNewFile fails if the file already exists, so each song can be seeded only once per
        // test.
        assertTrue(file.createNewFile());
        ArrayList<DownloadMusic> list = Hawk.get("downloadList", new ArrayList<>());
        // Inserted at 0, so the song seeded last is listed first; song.free becomes 1 or 0,
        // menu.vip the reverse, and the file path becomes the entry's local path.
        list.add(0, new DownloadMusic(song.id, menu.cover, song.url, song.lrc, song.title, "", 1, song.free ? 1 : 0, 0,
                menu.id, menu.vip ? 0 : 1, menu.title, menu.subTitle, file.getPath()));
        // Written back with put so the screen reads the new list.
        Hawk.put("downloadList", list);
        return file;
    }

    @Test
    public void downloadsAreListedAndPlayFromTheirFiles() throws Exception {
        enter("13800000002");
        // song-star is seeded first and song-01 second, so song-01 is listed on top.
        File star = downloaded("song-star");
        downloaded("song-01");
        Activity downloads = start(MyDownloadActivity.class);
        row(downloads.findViewById(R.id.rv_content), "小星星").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        Media playing = MediaListData.Companion.getInstance().getCurMedia();
        assertEquals("song-star", playing.getId());
        // Played from the saved file, not the server URL.
        assertEquals(star.getPath(), playing.getLocalPath());
        // The queue follows the list order: song-01 first, then song-star.
        assertEquals(Arrays.asList("song-01", "song-star"), queue());
    }

    @Test
    public void deletingRemovesTheFileAndTheEntry() throws Exception {
        // No sign-in here; deleting needs none.
        File star = downloaded("song-star");
        File first = downloaded("song-01");
        Activity downloads = start(MyDownloadActivity.class);
        deleteButton(downloads.findViewById(R.id.rv_content), "小星星").performClick();
        settle();
        // Only the chosen song is removed: its file, its Hawk entry and its row, while song-01's
        // file and entry remain.
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(star.exists());
        assertTrue(first.exists());
        List<DownloadMusic> kept = Hawk.get("downloadList");
        assertEquals(1, kept.size());
        assertEquals("song-01", kept.get(0).getMusicDetailId());
        assertNull(withText(downloads.findViewById(R.id.rv_content), "小星星"));
        downloads.findViewById(R.id.lly_play_all).performClick();
        // Play-all then queues the one song that is left.
        assertEquals(Arrays.asList("song-01"), queue());
    }

    @Test
    public void withoutVipOnlyTheFreeSongsPlayAndAMemberPlaysAll() throws Exception {
        enter("13800000002");
        // song-swallow is not free and song-star is, so without VIP only song-star is queued.
        downloaded("song-swallow");
        downloaded("song-star");
        Activity downloads = start(MyDownloadActivity.class);
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        assertEquals(Arrays.asList("song-star"), queue());

        row(downloads.findViewById(R.id.rv_content), "小燕子").performClick();
        // Tapping a song the user may not play starts nothing and opens the purchase pop instead.
        assertNull(started(downloads));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());

        giveVip("13800000002", "vip-month", 30);
        // Entering again and reopening the screen picks up the new membership.
        enter("13800000002");
        downloads = start(MyDownloadActivity.class);
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(downloads));
        // With VIP both play, in list order: song-star was seeded last, so it comes first.
        assertEquals(Arrays.asList("song-star", "song-swallow"), queue());
    }

    @Test
    public void noDownloadsShowTheEmptyPage() throws Exception {
        Activity downloads = start(MyDownloadActivity.class);
        assertTrue(withText(downloads.getWindow().getDecorView(), "暂无歌单") != null);
        // With no entries, play-all only shows a toast.
        downloads.findViewById(R.id.lly_play_all).performClick();
        assertTrue(ShadowToast.showedToast("暂无下载歌曲"));
        assertNull(started(downloads));
    }
}
