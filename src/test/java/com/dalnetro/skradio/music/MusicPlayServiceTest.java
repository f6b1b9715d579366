/*
 * Drives MusicPlayService through MusicPlayUtil's command methods under Robolectric, with the
 * commands handed over by hand and time advanced on the main looper. setUp fills the shared music
 * list from the fake server's "menu-songs" menu, registers each song's length as media info, and
 * logs every listener callback as a short string in heard, so the tests assert on that log. After
 * each util command, deliver must run, because started services only queue in the shadow
 * application until they are drained. pass then advances the main looper's clock so the queued
 * work, including the service's broadcasts, can run.
 */
package com.dalnetro.skradio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.entity.Music;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skradio.server.Store;

/**
 * The second player service: MusicPlayUtil sends it commands (start commands with a media state)
 * and hears from it through its own broadcasts (ACTION_UPDATE_INFO, ACTION_MEDIA_DURATION,
 * ACTION_CURRENT_TIME).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest extends AppTest {
    private Application app;
    private MusicPlayService service;
    private final MusicPlayUtil util = new MusicPlayUtil();
    /**
     * Callbacks in arrival order; duplicates are kept, and a test clears it when it needs only
     * what follows.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Store.Menu menu = server.store().menu("menu-songs");
        List<Music> list = new ArrayList<>();
        for (Store.Song s : menu.songs) {
            // The server gives durations in seconds and media info takes milliseconds, so
            // song-02's 65 comes back as "duration 65" once the listener divides by 1000.
            addMediaInfo(s.url, s.duration * 1000, 0);
            // The position is the song's 1-based place in the menu, so the first song is 1.
            list.add(new Music(s.id, menu.id, s.url, s.lrc, s.title, menu.songs.indexOf(s) + 1, 1, s.free ? 1 : 0, menu.title, 0, 1));
        }
        // The list has to be in place before any command, since startPlay names a song by id only.
        MusicListData.Companion.getInstance().setList(list);
        util.registerReceiver();
        util.setMediaStateChangeListener(new MusicPlayUtil.MediaStateChangeListener() {
            @Override
            public void onMediaInfoChange(String storyId, String name, String groupId) {
                heard.add("info " + storyId + " " + name + " " + groupId);
            }

            @Override
            public void onMediaStateChange(boolean isPlaying) {
                heard.add(isPlaying ? "playing" : "paused");
            }

            @Override
            public void onMediaCurrentTimeChange(int current) {
                // Integer division keeps whole seconds, so 3,000 ms and 3,999 ms both log "time
                // 3".
                heard.add("time " + current / 1000);
            }

            @Override
            public void onMediaDurationTimeChange(int duration) {
                heard.add("duration " + duration / 1000);
            }
        });
    }

    @After
    public void clearList() {
        // The list is the app's own singleton: it outlives a test.
        MusicListData.Companion.getInstance().setList(new ArrayList<>());
    }

    /** Android's part: each command MusicPlayUtil started reaches the service it names. */
    private void deliver() {
        // Drains every queued start, so commands issued back to back are handled in the order they
        // were sent.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            String name = app.getPackageManager().resolveService(command, 0).serviceInfo.name;
            assertEquals(MusicPlayService.class.getName(), name);
            // Only the first command creates the service, and later commands reuse it, so its
            // playback state carries over between steps.
            if (service == null) service = Robolectric.buildService(MusicPlayService.class, command).create().get();
            service.onStartCommand(command, 0, 1);
        }
    }

    private MusicPlayService.MediaBinder binder() {
        return (MusicPlayService.MediaBinder) service.onBind(new Intent());
    }

    private void pass(long millis) {
        // Moves the paused looper's clock forward, running timers and broadcasts due within the
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void commandsPlayTheListAndTheBroadcastsReportIt() {
        util.startPlay("song-02");
        deliver();
        pass(10);
        assertTrue(heard.contains("info song-02 颜色歌 menu-songs"));
        assertTrue(heard.contains("duration 65"));
        assertTrue(binder().isPlaying());

        heard.clear();
        // Three seconds of playback, traced through the truncating division, log "time 3".
        pass(3000);
        assertTrue(heard.contains("time 3"));

        util.changeProgressBar(40_000);
        deliver();
        pass(1000);
        // A seek to 40,000 ms plus one second of play gives 41,000 ms, which logs "time 41".
        assertTrue(heard.contains("time 41"));

        util.stopOrRestartPlay();
        deliver();
        pass(10);
        // Only the last entry is checked, so a "paused" from earlier does not count.
        assertEquals("paused", heard.get(heard.size() - 1));
        assertFalse(binder().isPlaying());
        // The same command played a second time resumes playback.
        util.stopOrRestartPlay();
        deliver();
        pass(10);
        assertTrue(heard.contains("playing"));
        assertTrue(binder().isPlaying());

        util.playNext();
        deliver();
        pass(10);
        assertTrue(heard.contains("info song-03 刷牙歌 menu-songs"));
        util.playPrevious();
        // Two queued previous commands step from song-03 back through song-02 to song-01.
        util.playPrevious();
        deliver();
        pass(10);
        assertTrue(heard.contains("info song-01 数字歌 menu-songs"));
        assertTrue(heard.contains("duration 60"));
        assertTrue(binder().isPlaying());
    }

    @Test
    public void theServiceBindsForItsStateAndGoesOnAtASongsEnd() {
        util.startPlay("song-01");
        deliver();
        pass(10);
        // Makes bindService hand back this running service's binder, so util reads the live state.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayService.class), binder());
        util.bindService(app);
        pass(10);
        assertEquals("song-01", util.getCurrentMusic().getMusicDetailId());
        assertEquals(60_000, util.getDurationTime());
        assertTrue(util.isPlaying());

        // Sixty seconds is song-01's full length, so its end moves playback on to the next song in
        // the list.
        pass(60_000);
        assertEquals("song-02", util.getCurrentMusic().getMusicDetailId());
        assertTrue(util.isPlaying());
    }
}
