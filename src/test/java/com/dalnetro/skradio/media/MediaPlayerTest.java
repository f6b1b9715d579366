/*
 * Tests the music player screen, its background service and the screen's actions against the test
 * server's song catalogue. setUp registers every catalogue song with the media player under both
 * its stream URL and its download path, runs Schedulers.io() work on the calling thread and pauses
 * the choreographer, so time moves only through pass and the local settle. A test calls
 * startService, which starts the main screen and builds the service it asked for, and then
 * playFromList. playFromList fills the shared MediaListData queue, broadcasts the play action and
 * opens the player screen. stopPlaying stops the player, clears the queue and cancels the timer
 * after each test.
 */
package com.dalnetro.skradio.media;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.db.DownloadMusic;
import com.dalnetro.skradio.music.MusicPlayGuideActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.FileUtilsKt;
import com.dalnetro.skradio.utils.ToolsKt;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.wcy.lrcview.LrcView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The music player of the current version: the player screen, the background service it drives
 * by broadcasts, and the screen's actions (collect, download, share, queue, sleep timer, guide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MediaPlayerTest extends AppTest {
    private Application app;
    /**
     * Set by startService, and used by the test that reopens the player from the main screen's
     * play bar.
     */
    private Activity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The disc turns without end; with Robolectric's choreographer running, every idle would
        // move the clock on with it. The clock moves here only when a test passes time.
        ShadowChoreographer.setPaused(true);
        // Android's MediaPlayer as Robolectric serves it: each song of the catalogue, streamed or
        // downloaded, plays for its catalogue duration and is ready at once.
        String music = FileUtilsKt.getExternalAppMusicPath();
        // Each song is registered twice, as streamed by URL and as a downloaded file named after
        // the URL, with its catalogue duration in milliseconds: a 60 s song plays 60 000 ms.
        for (Store.Menu m : server.store().catalogue.menus) {
            for (Store.Song s : m.songs) {
                addMediaInfo(s.url, s.duration * 1000, 0);
                addMediaInfo(music + "/" + ToolsKt.getFileNameFromUrl(s.url), s.duration * 1000, 0);
            }
        }
        // Marking the guide as seen keeps the player screen from opening it in every test;
        // guideOpensUntilItIsDismissed deletes the key to see it.
        Hawk.put("is_first_open_music", false);
        // Requests and downloads (on Schedulers.io()) run as they are made: their answers are
        // then on the main queue at the next step of the clock.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stopPlaying() {
        // The player and the queue are the app's own singletons: they outlive a test.
        MediaPlayerManager.getInstance().stop();
        // The queue and its current song are cleared so the next test starts with neither.
        MediaListData.Companion.getInstance().setList(null);
        MediaListData.Companion.getInstance().curMedia = null;
        // The sleep timer is reached through a static getter on the service; cancelling it stops a
        // countdown started in one test from firing in the next.
        if (MediaPlayerService.getMCountDownTimer() != null) MediaPlayerService.getMCountDownTimer().cancel();
        // A null handler restores RxJava's default io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** The main screen starts the player service, as when the app starts. */
    private MediaPlayerService startService() throws Exception {
        // Starting the main screen is what starts the service; the intent is then taken from the
        // application's record of started services.
        main = start(MainActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        // The intent is resolved through the package manager to find its service class, which must
        // be MediaPlayerService.
        ComponentName component = new ComponentName(app, app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        assertEquals(MediaPlayerService.class.getName(), component.getClassName());
        // Android answers the player screen's bind with onNullBinding (the service binds nothing);
        // Robolectric's bind calls onServiceConnected instead: give it the service's name and a binder.
        shadowOf(app).setComponentNameAndServiceForBindService(component, new Binder());
        // The service is created and given one start command with no flags and start id 1, then
        // returned so a test can read its notification.
        return Robolectric.buildService(MediaPlayerService.class, started).create().startCommand(0, 1).get();
    }

    /** What a list screen does on "play": the queue, the song, the play broadcast, the player screen. */
    private Activity playFromList(String menuId, int position) throws Exception {
        // Each song becomes a Media: 1 for free songs and 0 otherwise, with the song's lyric URL
        // and the menu's title, cover and id. The file path is left empty, so the song streams.
        Store.Menu m = server.store().menu(menuId);
        List<Media> list = new ArrayList<>();
        for (Store.Song s : m.songs) {
            list.add(new Media(s.id, s.url, s.title, m.title, s.free ? 1 : 0, s.lrc, 0, "", m.cover, m.id));
        }
        MediaListData.Companion.getInstance().setList(list);
        MediaListData.Companion.getInstance().curMedia = list.get(position);
        app.sendBroadcast(new Intent(app.getPackageName()).setAction("com.mediademo.MEDIA_STATE_PLAY"));
        Activity player = start(MediaPlayerActivity.class);
        // pass(100), with its settle, moves the clock about 270 ms, and the screen has its song's
        // data before the test reads it.
        pass(100);
        return player;
    }

    /** Lets this much play time pass, then lets requests finish. */
    private void pass(long millis) throws InterruptedException {
        // The clock moves by millis first, and settle then adds ten 17 ms frames, so each pass
        // adds 170 ms to what was asked: pass(100) moves it 270 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * AppHost.settle with a frame's time for each round: a screen that changes holds the main
     * queue until its next frame, which comes only as the clock moves.
     */
    private static void settle() throws InterruptedException {
        // Each round sleeps 5 ms of real time, which lets work on other threads post back, then
        // runs a 17 ms frame on the main clock: 170 ms of play time per call.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private static int icon(Activity activity, int id) {
        // Icons are compared by the resource id the ImageView's drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int lyricLine(Activity activity) throws Exception {
        // LrcView's currentLine is private and is called through reflection; it returns the index
        // of the line the view has reached.
        Method line = LrcView.class.getDeclaredMethod("currentLine");
        line.setAccessible(true);
        return (int) line.invoke(activity.findViewById(R.id.lrc));
    }

    private void wifi(boolean wifi) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes Wi-Fi or mobile data the active connected network; the download tests depend on
        // which one it is.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** What the player plays: the url or file its MediaPlayer was given. */
    private static String dataSource() throws Exception {
        // MediaPlayerManager's private mMediaPlayer field is read as an IjkMediaPlayer to get the
        // data source it was last given.
        Field player = MediaPlayerManager.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        return ((IjkMediaPlayer) player.get(MediaPlayerManager.getInstance())).getDataSource();
    }

    /** Picks a time in the sleep timer's popup. */
    private void timer(Activity player, String time) throws InterruptedException {
        // The timer button opens a popup whose times are TextViews under lly_times. The one whose
        // text equals time is clicked, and none is if no text matches.
        player.findViewById(R.id.iv_timer).performClick();
        ViewGroup times = popup().getContentView().findViewById(R.id.lly_times);
        for (int i = 0; i < times.getChildCount(); i++) {
            if (((TextView) times.getChildAt(i)).getText().toString().equals(time)) times.getChildAt(i).performClick();
        }
        pass(100);
    }

    /** Settles until done: for work on threads of its own (Glide's image loads). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Runs at most 30 rounds, 30 × 170 ms = 5.1 s of clock, and stops early once done holds;
        // if it never does, the test's own assertion fails afterwards.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) settle();
    }

    private static String playing() {
        // The id of the queue's current song; with no current song this throws a
        // NullPointerException.
        return MediaListData.Companion.getInstance().curMedia.getId();
    }

    @Test
    public void playerShowsTheSongFromTheServerAndFollowsPlayback() throws Exception {
        startService();
        // Position 0 of menu-songs is 数字歌, 60 s long and shown as 01:00.
        Activity player = playFromList("menu-songs", 0);
        assertEquals("数字歌", text(player, R.id.tv_music_name));
        assertEquals("宝宝每日儿歌", text(player, R.id.tv_sheet_name));
        assertEquals("01:00", text(player, R.id.tv_duration));
        assertEquals(R.drawable.ic_qtz_music_pause, icon(player, R.id.iv_play));
        assertTrue(MediaPlayerManager.getInstance().isPlaying());

        // About 20.4 s have played by now, which reads as 00:20; the seek bar counts in
        // milliseconds and must be within 500 ms of 20 000.
        pass(20_000);
        assertEquals("00:20", text(player, R.id.tv_cur));
        assertEquals(20_000, ((SeekBar) player.findViewById(R.id.bar_play_time)).getProgress(), 500);
        // The lyric from the server: the title at 0:00, then its three lines at 15, 30 and 45 s.
        assertEquals(1, lyricLine(player));
    }

    @Test
    public void lyricsFromTheServerReadAsWritten() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 1);
        pass(100);
        // LrcView's parsed lines are read by reflection, and the first line's private text field
        // must equal the song's title exactly as the server wrote it.
        Field lines = LrcView.class.getDeclaredField("lines");
        lines.setAccessible(true);
        Object first = ((List<?>) lines.get(player.findViewById(R.id.lrc))).get(0);
        Field text = first.getClass().getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("颜色歌", text.get(first));
    }

    @Test
    public void controlsReachTheServiceAndTheScreenFollows() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);

        // The play button toggles: pausing shows the play icon, and playing again shows the pause
        // icon.
        player.findViewById(R.id.iv_play).performClick();
        pass(100);
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_qtz_music_play, icon(player, R.id.iv_play));
        player.findViewById(R.id.iv_play).performClick();
        pass(100);
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_qtz_music_pause, icon(player, R.id.iv_play));

        SeekBar bar = player.findViewById(R.id.bar_play_time);
        // The drag is replayed through the bar's own listener: start tracking, set progress to 30
        // 000 ms, stop tracking. The player then sits at 30 s and the screen shows 00:30.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30_000);
        drag.onStopTrackingTouch(bar);
        pass(600);
        assertEquals(30, MediaPlayerManager.getInstance().getCurrentPosition() / 1000);
        assertEquals("00:30", text(player, R.id.tv_cur));

        // Next goes from song-01 to song-02 (01:05), and previous returns to song-01.
        player.findViewById(R.id.iv_next).performClick();
        pass(100);
        assertEquals("song-02", playing());
        assertEquals("颜色歌", text(player, R.id.tv_music_name));
        assertEquals("01:05", text(player, R.id.tv_duration));
        player.findViewById(R.id.iv_previous).performClick();
        pass(100);
        assertEquals("song-01", playing());
        assertEquals("数字歌", text(player, R.id.tv_music_name));
    }

    @Test
    public void modeButtonStoresTheModeAndTheServicePlaysByIt() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);

        // One press moves from list to loop, stored in Hawk under PLAY_MODE with the toast 单曲循环;
        // after 61 s, past the end of the 60 s song, song-01 is playing again.
        player.findViewById(R.id.iv_mode).performClick();
        assertEquals(MediaPlayerConstant.PLAY_MODE_LOOP, (int) Hawk.<Integer>get(MediaPlayerConstant.PLAY_MODE));
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_qtz_music_mode_single, icon(player, R.id.iv_mode));
        pass(61_000);
        assertEquals("song-01", playing());
        assertTrue(MediaPlayerManager.getInstance().isPlaying());

        // Two more presses go through random and back to list, and in list mode the song's end
        // moves on to song-02.
        player.findViewById(R.id.iv_mode).performClick();
        assertEquals(MediaPlayerConstant.PLAY_MODE_RANDOM, (int) Hawk.<Integer>get(MediaPlayerConstant.PLAY_MODE));
        assertEquals(R.drawable.ic_qtz_music_mode_random, icon(player, R.id.iv_mode));
        player.findViewById(R.id.iv_mode).performClick();
        assertEquals(MediaPlayerConstant.PLAY_MODE_LIST, (int) Hawk.<Integer>get(MediaPlayerConstant.PLAY_MODE));
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_qtz_music_mode_list, icon(player, R.id.iv_mode));
        pass(60_000);
        assertEquals("song-02", playing());
        assertEquals("颜色歌", text(player, R.id.tv_music_name));
    }

    /** Next and previous, by the user or at a song's end, at the two ends of the queue. */
    @Test
    public void playModesAtTheEndsOfTheQueue() throws Exception {
        startService();
        Store.Menu menu = server.store().menu("menu-songs");
        // Playback starts at the queue's last song, so next and previous both cross an end.
        int last = menu.songs.size() - 1;
        String first = menu.songs.get(0).id;
        String lastId = menu.songs.get(last).id;
        Activity player = playFromList("menu-songs", last);

        // list (the default): round the queue both ways, and on at the end of the last song
        player.findViewById(R.id.iv_next).performClick();
        pass(100);
        assertEquals(first, playing());
        player.findViewById(R.id.iv_previous).performClick();
        pass(100);
        assertEquals(lastId, playing());
        // Letting the last song run out moves on to the first song, since list mode wraps round.
        pass(menu.songs.get(last).duration * 1000L);
        assertEquals(first, playing());

        // loop: the user still moves round the queue; a song's end plays it again
        player.findViewById(R.id.iv_mode).performClick();
        player.findViewById(R.id.iv_previous).performClick();
        pass(100);
        assertEquals(lastId, playing());
        player.findViewById(R.id.iv_next).performClick();
        pass(100);
        assertEquals(first, playing());
        pass(menu.songs.get(0).duration * 1000L);
        assertEquals(first, playing());
        assertTrue(MediaPlayerManager.getInstance().isPlaying());

        // random: any song of the queue, whichever end
        player.findViewById(R.id.iv_mode).performClick();
        List<String> queue = new ArrayList<>();
        for (Store.Song s : menu.songs) queue.add(s.id);
        // Random may pick any song, so the test checks only that the song belongs to the queue and
        // that playback goes on.
        player.findViewById(R.id.iv_previous).performClick();
        pass(100);
        assertTrue(queue.contains(playing()));
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void mainScreenStartsTheServiceWithItsNotificationAndAudioFocus() throws Exception {
        MediaPlayerService service = startService();
        // The service's foreground notification opens the main screen through its content intent.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Finishing the player screen leaves the song playing, and the main screen's play bar
        // opens the player again.
        playFromList("menu-songs", 0).finish();
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
        main.findViewById(R.id.cly_music_play).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(main));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener registered with the audio focus request is told that focus is lost
        // permanently, and playback stops.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void collectAndUncollectThePlayingSong() throws Exception {
        // The user signs in first, because collecting while signed out opens the login instead.
        signIn("13800000002");
        startService();
        Activity player = playFromList("menu-songs", 1);
        Store.User user = server.store().user("13800000002");

        // The first press adds one collect, with the song's id as item and its menu's id as group,
        // and selects the button; the second press removes the collect and clears the selection.
        player.findViewById(R.id.iv_collect).performClick();
        pass(100);
        assertEquals(1, user.collects.size());
        assertEquals("song-02", user.collects.get(0).itemId);
        assertEquals("menu-songs", user.collects.get(0).groupId);
        assertTrue(player.findViewById(R.id.iv_collect).isSelected());

        player.findViewById(R.id.iv_collect).performClick();
        pass(100);
        assertTrue(user.collects.isEmpty());
        assertFalse(player.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void collectSignedOutOpensTheLogin() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        // Signed out, the press shows 请先登录 and starts the SMS login.
        player.findViewById(R.id.iv_collect).performClick();
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(MsgLoginActivity.class.getName(), started(player));
    }

    @Test
    public void downloadOnWifiKeepsTheSongItsLyricAndTheListEntry() throws Exception {
        wifi(true);
        startService();
        Activity player = playFromList("menu-songs", 1);
        Store.Song song = server.store().menu("menu-songs").songs.get(1);
        // The download icon shows before downloading; afterwards the downloaded icon shows and the
        // button is disabled.
        assertEquals(R.drawable.ic_qtz_music_download, icon(player, R.id.iv_download));

        // On Wi-Fi no dialog appears: song-02.mp3 and song-02.lrc are written under the app's
        // music and lyric folders, and one entry joins Hawk's downloadList.
        player.findViewById(R.id.iv_download).performClick();
        pass(100);
        assertTrue(ShadowToast.showedToast("下载成功"));
        File file = new File(FileUtilsKt.getExternalAppMusicPath(), "song-02.mp3");
        assertTrue(file.length() > 0);
        assertTrue(new File(FileUtilsKt.getExternalLrcPath(), "song-02.lrc").length() > 0);
        List<DownloadMusic> downloads = Hawk.get("downloadList");
        assertEquals(1, downloads.size());
        assertEquals(song.id, downloads.get(0).getMusicDetailId());
        assertEquals(song.title, downloads.get(0).getTitle());
        assertEquals(file.getPath(), downloads.get(0).getFilePath());
        assertEquals(R.drawable.ic_qtz_music_downloaded, icon(player, R.id.iv_download));
        assertFalse(player.findViewById(R.id.iv_download).isEnabled());
    }

    @Test
    public void downloadOnMobileDataAsksUntilAlwaysAllowed() throws Exception {
        wifi(false);
        startService();
        Activity player = playFromList("menu-songs", 0);

        // On mobile data, each download asks first unless always-allow has been stored.
        player.findViewById(R.id.iv_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您正在使用非WIFI网络，是否允许用流量下载", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.bt_confirm).performClick(); // 允许本次
        pass(100);
        assertFalse(ask.isShowing());
        assertTrue(new File(FileUtilsKt.getExternalAppMusicPath(), "song-01.mp3").exists());
        // Allowing once downloads song-01 but stores no can_download_by_4g, so the next download
        // asks again.
        assertFalse(Hawk.contains("can_download_by_4g"));

        player.findViewById(R.id.iv_next).performClick();
        pass(100);
        player.findViewById(R.id.iv_download).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.bt_cancel).performClick(); // 一直允许
        pass(100);
        assertTrue(new File(FileUtilsKt.getExternalAppMusicPath(), "song-02.mp3").exists());
        // Always-allow stores can_download_by_4g as true.
        assertTrue(Hawk.<Boolean>get("can_download_by_4g"));

        player.findViewById(R.id.iv_next).performClick();
        pass(100);
        player.findViewById(R.id.iv_download).performClick();
        pass(100);
        // With the flag set, the third download asks nothing: the latest dialog is still the
        // earlier one, and downloadList holds three entries.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertTrue(new File(FileUtilsKt.getExternalAppMusicPath(), "song-03.mp3").exists());
        assertEquals(3, Hawk.<List<DownloadMusic>>get("downloadList").size());
    }

    @Test
    public void downloadedSongPlaysFromItsFileWithItsStoredDataOffline() throws Exception {
        wifi(true);
        startService();
        // Position 2 is 刷牙歌 (song-03), downloaded on Wi-Fi before the network is removed.
        Activity player = playFromList("menu-songs", 2);
        player.findViewById(R.id.iv_download).performClick();
        pass(100);
        player.finish();

        // What the downloads screen does on "play", with no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The Media is rebuilt from the stored entry and carries the downloaded file's path in the
        // slot that playFromList leaves empty.
        DownloadMusic d = Hawk.<List<DownloadMusic>>get("downloadList").get(0);
        Media media = new Media(d.getMusicDetailId(), d.getMusicUrl(), d.getTitle(), d.getMusicMenuTitle(), d.getExperienceState(),
                d.getMusicWordUrl(), d.getHasResource(), d.getFilePath(), d.getCoverUrl(), d.getMusicMenuId());
        List<Media> list = new ArrayList<>();
        list.add(media);
        MediaListData.Companion.getInstance().setList(list);
        MediaListData.Companion.getInstance().setCurMedia(media);
        // Only the server calls made from here on are checked; the play-detail request must not be
        // among them, and the screen still shows the stored title and menu.
        int calls = server.calls.size();
        app.sendBroadcast(new Intent(app.getPackageName()).setAction("com.mediademo.MEDIA_STATE_PLAY"));
        player = start(MediaPlayerActivity.class);
        pass(100);

        assertEquals("刷牙歌", text(player, R.id.tv_music_name));
        assertEquals("宝宝每日儿歌", text(player, R.id.tv_sheet_name));
        // The player's data source is the downloaded file's path rather than the URL.
        assertEquals(d.getFilePath(), dataSource());
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_qtz_music_downloaded, icon(player, R.id.iv_download));
        assertFalse(server.calls.subList(calls, server.calls.size()).contains("POST /client/tpiMusicDetail/musicPlayDetail"));
    }

    @Test
    public void shareToWeChatHandsThePageToWeChat() throws Exception {
        // FakeWeChat records each request the app sends to WeChat.
        FakeWeChat weChat = FakeWeChat.install();
        startService();
        Activity player = playFromList("menu-songs", 0);

        player.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_share_wechat).performClick();
        // A confirm dialog asks before WeChat is opened. After confirming, the test waits with
        // until because the request arrives only after work on other threads, the thumbnail load
        // among it.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("“小鹿电台”想要打开“微信”", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        ask.findViewById(R.id.bt_confirm).performClick();
        until(() -> !weChat.sent.isEmpty());
        assertEquals(1, weChat.sent.size());
        // To a chat the request carries the song title, the menu as description, the share page on
        // one host and a non-empty thumbnail.
        SendMessageToWX.Req req = weChat.shared(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("数字歌", req.message.title);
        assertEquals("宝宝每日儿歌", req.message.description);
        assertEquals("https://music.example/share/song?musicDetailId=song-01",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        player.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_share_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        until(() -> weChat.sent.size() > 1);
        assertEquals(2, weChat.sent.size());
        // To Moments the title joins song and menu with a bar, and the page is on a different
        // host.
        req = weChat.shared(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("数字歌|宝宝每日儿歌", req.message.title);
        assertEquals("https://music-share.example/share/song?musicDetailId=song-01",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        player.findViewById(R.id.iv_share).performClick();
        // Without WeChat the share button only shows a toast, and no popup opens.
        assertTrue(ShadowToast.showedToast("您还没有安装微信"));
        assertNull(popup());
    }

    @Test
    public void queuePopupListsTheQueueAndPlaysThePickedSong() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        player.findViewById(R.id.iv_music_list).performClick();
        pass(100);
        View sheet = popup().getContentView();
        int size = server.store().menu("menu-songs").songs.size();
        // The label counts the queue as 播放列表(n), with n the menu's song count, and the adapter has
        // one row per song.
        assertEquals("播放列表(" + size + ")", ((TextView) sheet.findViewById(R.id.music_sheet_label)).getText().toString());
        RecyclerView rows = sheet.findViewById(R.id.rv_list);
        assertEquals(size, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("数字歌", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The playing song's title is selected in its row.
        assertTrue(first.findViewById(R.id.tv_title).isSelected());

        View third = rows.findViewHolderForAdapterPosition(2).itemView;
        // Clicking the third row plays song-03 and moves the selection from row 0 to row 2.
        third.performClick();
        pass(100);
        assertEquals("song-03", playing());
        assertEquals("刷牙歌", text(player, R.id.tv_music_name));
        assertTrue(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_title).isSelected());
        assertFalse(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).isSelected());
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        // 10分钟 starts a ten-minute countdown, which shows 09:59 about a second later.
        timer(player, "10分钟");
        pass(1000);
        assertEquals("09:59", text(player, R.id.tv_timer));

        // Ten more minutes run the countdown out: playback stops, the play icon returns and the
        // timer shows 00:00.
        pass(10 * 60 * 1000);
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_qtz_music_play, icon(player, R.id.iv_play));
        assertEquals("00:00", text(player, R.id.tv_timer));
    }

    @Test
    public void sleepTimerToTheEndOfTheSongStopsWhenTheSongEnds() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        // By the time the timer is read, about 17.9 s of the 60 s song have played (0.27 s from
        // playFromList, 16.17 s here, 0.27 s in timer and 1.17 s after it), which leaves 42.1 s
        // and reads 00:42.
        pass(16_000);
        timer(player, "播完当前歌曲");
        pass(1000);
        assertEquals("00:42", text(player, R.id.tv_timer));

        // Another 44 s passes the song's end: playback stops and the queue does not move on.
        pass(44_000);
        assertFalse(MediaPlayerManager.getInstance().isPlaying());
        assertEquals("song-01", playing());
    }

    @Test
    public void sleepTimerTurnedOffLetsPlaybackGoOn() throws Exception {
        startService();
        Activity player = playFromList("menu-songs", 0);
        timer(player, "10分钟");
        pass(1000);
        // 不开启 cancels the countdown and clears its text, and ten minutes later playback still goes
        // on.
        timer(player, "不开启");
        assertEquals("", text(player, R.id.tv_timer));
        pass(10 * 60 * 1000);
        assertTrue(MediaPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void guideOpensUntilItIsDismissed() throws Exception {
        // With the seen flag removed, the player screen starts the guide.
        Hawk.delete("is_first_open_music");
        startService();
        Activity player = playFromList("menu-songs", 0);
        Intent guide = nextStarted(player);
        assertEquals(MusicPlayGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity shown = AppHost.start(guide);
        // iv_know closes the guide and stores the flag as false.
        shown.findViewById(R.id.iv_know).performClick();
        assertTrue(shown.isFinishing());
        assertFalse(Hawk.<Boolean>get("is_first_open_music"));

        // Earlier started activities are cleared, so nextStarted sees only what the second player
        // screen starts, and that is nothing.
        shadowOf(app).clearNextStartedActivities();
        start(MediaPlayerActivity.class);
        assertNull(nextStarted(player));
    }
}
