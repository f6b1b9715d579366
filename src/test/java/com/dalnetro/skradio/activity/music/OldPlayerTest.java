/*
 * Tests the two old players against the fake server. PlayMusicActivity is checked through the
 * player service's static MediaService.mBinder, and XiaoBingMusicPlayActivity through its views
 * and the statistics calls recorded by OldHomeApi. Setup gives the media a length of 2000, and the
 * tests move that clock with OldHomeHost.pass: 2100 ends a song and 1000 is half of one. play()
 * starts the old-A player the way a list screen does, with song JSON built by musicJson, and then
 * delivers and settles. last() finds the newest statistics call to a path. Playback history and
 * collections are read back from Hawk and from Resolve to check what the players stored.
 */
package com.dalnetro.skradio.activity.music;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.OldHomeHost;
import com.dalnetro.skradio.activity.home.XiaoBingMusicPlayActivity;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.media.XBMusic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldHomeApi;
import skradio.server.Store;

/** The old players: old-A PlayMusicActivity on the old player service, old-B's Xiao Bing player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldPlayerTest extends AppTest {

    /**
     * OldHomeHost.media(2000) sets the length the timings below rely on: a pass of 2100 runs past
     * a song's end, and 1000 is its half.
     */
    @Before
    public void playerService() {
        OldHomeHost.service();
        OldHomeHost.media(2000);
    }

    /** Lets requests finish and the clock move on (the Xiao Bing player's turning disc needs a paused choreographer). */
    private static void step() throws InterruptedException {
        // Ten rounds of 50 ms real sleep and a 20-unit clock pass. Each call lets about 500 ms of
        // real time go by and moves the player clock by 200 in total.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            OldHomeHost.pass(20);
        }
    }

    @After
    public void reset() {
        OldHomeHost.reset();
    }

    private OldHomeApi api() {
        return server.api(OldHomeApi.class);
    }

    /** The last statistics call to this path. */
    private Map<String, String> last(String path) {
        // Each match overwrites found, so the newest call to the path wins. The assertion uses the
        // path as its message when no call matched.
        Map<String, String> found = null;
        for (Map<String, String> call : api().statistics) if (path.equals(call.get("path"))) found = call;
        assertTrue(path, found != null);
        return found;
    }

    /** The songs of the catalogue as the list screens hand them to the player (bean.Music JSON). */
    private String musicJson(String... rids) throws Exception {
        // Builds the JSON array by hand, with a comma before every element but the first. After
        // the opening bracket the length is 1, so the first song gets no comma.
        StringBuilder json = new StringBuilder("[");
        for (String rid : rids) {
            OldHomeApi.Song s = null;
            // Each rid must name a song in the server's catalogue. If two songs share a rid, the
            // later one is used.
            for (OldHomeApi.Song song : api().data.songs) if (song.rid.equals(rid)) s = song;
            if (json.length() > 1) json.append(',');
            // Fills bean.Music from the catalogue song's rid, category, play count, title, url,
            // icon, cversion and date. The other constructor arguments are the fixed values
            // written here.
            json.append(new Gson().toJson(new com.dalnetro.skradio.bean.Music(s.rid, "", s.category, String.valueOf(s.count), s.title,
                    "00:02", s.url, s.icon, s.cversion, "1", "", "", 0, "", s.date, "", null)));
        }
        return json.append(']').toString();
    }

    /** Starts the old-A player as a list screen does; Android runs the service commands it starts. */
    private Activity play(int index, String groupName, String json) throws Exception {
        // These are the extras a list screen gives the player: the starting index, the song list
        // as JSON, a title and the group name, which is also the collection group used later.
        Intent intent = intent(PlayMusicActivity.class).putExtra("index", index).putExtra("musicJson", json)
                .putExtra("title", "").putExtra("groupName", groupName);
        Activity player = AppHost.start(intent);
        // deliver hands the player what the service answered, and settle lets the screen apply it;
        // the test that closes the player early shows what happens when deliver never runs.
        OldHomeHost.deliver();
        settle();
        return player;
    }

    @Test
    public void playerPlaysTheListItWasGivenAndCountsThePlay() throws Exception {
        oldSignIn("13800000002");
        Store.User u = server.store().user("13800000002");
        Activity player = play(1, "经典寓言", musicJson("121", "122", "123"));
        // The player service holds the state the test checks, so playback is read from
        // MediaService.mBinder rather than from the screen.
        assertTrue(MediaService.mBinder.isPlaying());
        assertEquals("122", MediaService.mBinder.getMusic().getRid());
        assertEquals("龟兔赛跑", text(player, R.id.activity_title2_title));

        // the service counts a play once half of the song has played (it ticks every second)
        Thread.sleep(1200);
        settle();
        // The play statistic carries the song's rid, the signed-in user's userUnique and the
        // platform; plays counts one play for that rid.
        Map<String, String> stat = last("App147/app_statistics");
        assertEquals("122", stat.get("rid"));
        assertEquals(u.userUnique, stat.get("userid"));
        assertEquals("android", stat.get("platform"));
        assertEquals(Integer.valueOf(1), api().plays.get("122"));

        // From the second song, next goes to the third. Two taps on last then go back through the
        // second song to the first, whose title the check below expects.
        player.findViewById(R.id.play_music_next).performClick();
        settle();
        assertEquals("守株待兔", text(player, R.id.activity_title2_title));
        player.findViewById(R.id.play_music_last).performClick();
        player.findViewById(R.id.play_music_last).performClick();
        settle();
        assertEquals("小马过河", text(player, R.id.activity_title2_title));
        // The looping button switches the service to single-song looping and shows a toast saying
        // so.
        player.findViewById(R.id.play_music_looping).performClick();
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaService.mBinder.getLooping());
        // The play button toggles: the first tap pauses and the second resumes.
        player.findViewById(R.id.play_music_play).performClick();
        assertFalse(MediaService.mBinder.isPlaying());
        player.findViewById(R.id.play_music_play).performClick();
        assertTrue(MediaService.mBinder.isPlaying());
    }

    @Test
    public void sleepTimerStopsAfterMinutesOrSongs() throws Exception {
        Activity player = play(0, "经典寓言", musicJson("121", "122"));
        // Opens the sleep-timer popup. The list found here is reused after each reopening, so the
        // later clicks rely on the player showing the same popup content every time.
        player.findViewById(R.id.play_music_time_stop).performClick();
        ListView times = popup().getContentView().findViewById(R.id.pop_select_music_stop_tiem_listview);
        // Row 1 sets a 10-minute timer, which is stop type 1 with 10 minutes left. Row 8 below
        // sets "2首", stop type 2, and row 0 turns the timer off, hiding the label and resetting
        // the type to 0.
        times.performItemClick(times.getChildAt(1), 1, 1);
        assertEquals("10分钟", text(player, R.id.play_music_time_tx));
        assertEquals(1, MediaService.mBinder.getStopMusicType());
        assertEquals(10, MediaService.mBinder.getResidualTime());
        player.findViewById(R.id.play_music_time_stop).performClick();
        times.performItemClick(times.getChildAt(8), 8, 8);
        assertEquals("2首", text(player, R.id.play_music_time_tx));
        assertEquals(2, MediaService.mBinder.getStopMusicType());
        player.findViewById(R.id.play_music_time_stop).performClick();
        times.performItemClick(times.getChildAt(0), 0, 0);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.play_music_time_tx).getVisibility());
        assertEquals(0, MediaService.mBinder.getStopMusicType());
    }

    @Test
    public void aSongThatEndsGivesWayToTheNextOneAndTheSongTimerCountsIt() throws Exception {
        Activity player = play(0, "经典寓言", musicJson("121", "122", "123"));
        // 2100 is past the 2000-long first song, so the service moves on to the second song by
        // itself and keeps playing.
        OldHomeHost.pass(2100);
        settle();
        assertEquals("122", MediaService.mBinder.getMusic().getRid());
        assertEquals("龟兔赛跑", text(player, R.id.activity_title2_title));
        assertTrue(MediaService.mBinder.isPlaying());

        // "1首": playback stops once the song that plays has ended
        player.findViewById(R.id.play_music_time_stop).performClick();
        ListView times = popup().getContentView().findViewById(R.id.pop_select_music_stop_tiem_listview);
        // Row 7 sets the song-count timer to one song.
        times.performItemClick(times.getChildAt(7), 7, 7);
        assertEquals("1首", text(player, R.id.play_music_time_tx));
        // The second song also ends after 2100. The service steps to the third song but does not
        // start it, because the one-song timer has run out.
        OldHomeHost.pass(2100);
        settle();
        assertEquals("123", MediaService.mBinder.getMusic().getRid());
        assertEquals("守株待兔", text(player, R.id.activity_title2_title));
        assertFalse(MediaService.mBinder.isPlaying());
    }

    @Test
    public void collectionPopupKeepsTheSongInAGroupOnThePhone() throws Exception {
        Activity player = play(0, "经典寓言", musicJson("121", "122"));
        player.findViewById(R.id.play_music_collection).performClick();
        // Saving in the collection popup with no group picked stores the song under the playing
        // list's group name, as the stored collection below shows.
        View pop = popup().getContentView();
        pop.findViewById(R.id.collectiob_save).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(player.findViewById(R.id.play_music_collection).isSelected());
        // Reads the collections stored through Resolve under "0", the same key the other
        // collection test writes with.
        List<CollectionMusic> kept = Resolve.getCollectionMusics(RuntimeEnvironment.getApplication(), "0");
        assertEquals("经典寓言", kept.get(0).getTitle());
        assertEquals("121", kept.get(0).getMusics().get(0).getRid());
        // the next time the song is played, the player shows it collected, and a tap takes it out
        player = play(0, "经典寓言", musicJson("121", "122"));
        assertTrue(player.findViewById(R.id.play_music_collection).isSelected());
        player.findViewById(R.id.play_music_collection).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(player.findViewById(R.id.play_music_collection).isSelected());
    }

    @Test
    public void aSongThePlayerCannotReadEndsThePlayer() throws Exception {
        // Points the only song at a URL the player cannot read. The player shows a network-error
        // toast and finishes.
        String json = musicJson("121").replace("old-121.mp3", "broken.mp3");
        Activity player = play(0, "经典寓言", json);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlayerClosedBeforeTheServiceAnswersLeavesNothingBehind() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With this set, unbinding a connection that was never bound throws, as it does on a
        // device.
        app.setUnbindServiceShouldThrowIllegalArgument(true); // as Android does for a connection never bound
        Intent intent = intent(PlayMusicActivity.class).putExtra("index", 0).putExtra("musicJson", musicJson("121"))
                .putExtra("title", "").putExtra("groupName", "经典寓言");
        // Closes the player before deliver runs, so the service never answered. The check below
        // requires that no receiver is left registered for the player's broadcast action.
        AppHost.open(intent).pause().stop().destroy(); // the service's broadcast (deliver) never came
        assertFalse(app.hasReceiverForIntent(new Intent("com.dalnetro.skradio.activity.music.PlayMusicActivity")));
    }

    @Test
    public void xiaoBingPlayerPlaysTheStoriesAndReportsThem() throws Exception {
        oldSignIn("13800000002");
        Store.User u = server.store().user("13800000002");
        // Story URLs point at the fake server's media so the player loads them from it. The two
        // items make a two-story queue.
        String stories = "[{\"rid\":\"501\",\"musicName\":\"小冰讲故事：三只小猪\",\"musicUrl\":\"" + server.baseUrl() + "/media/old-501.mp3\",\"duration\":\"04:00\",\"audiotype\":\"4\"},"
                + "{\"rid\":\"502\",\"musicName\":\"小冰讲故事：狼来了\",\"musicUrl\":\"" + server.baseUrl() + "/media/old-502.mp3\",\"duration\":\"04:20\",\"audiotype\":\"4\"}]";
        ArrayList<XBMusic> musics = new Gson().fromJson(stories, new TypeToken<ArrayList<XBMusic>>() { }.getType());
        Bundle extras = new Bundle();
        // The player reads its queue from the serializable "XBMusic" extra.
        extras.putSerializable("XBMusic", musics);
        ShadowChoreographer.setPaused(true); // the turning disc moves no clock
        ActivityController<Activity> screen = AppHost.open(intent(XiaoBingMusicPlayActivity.class).putExtras(extras));
        Activity player = screen.get();
        step();
        assertEquals("小冰讲故事：三只小猪", text(player, R.id.tv_music_name));
        assertEquals("【睡前故事】", text(player, R.id.tv_tag));
        assertTrue(player.findViewById(R.id.btn_music_play).isSelected());
        // Starting a story sends one statistics call to this path, with the story's rid and the
        // user's userUnique.
        Map<String, String> start = last("App166/app_qitianzheninst_statistics");
        assertEquals("501", start.get("rid"));
        assertEquals(u.userUnique, start.get("userid"));

        // half of the story played: the play is counted
        OldHomeHost.pass(1000);
        step();
        assertEquals(Integer.valueOf(1), api().plays.get("501"));

        // the queue popup plays the story picked in it
        player.findViewById(R.id.btn_music_list).performClick();
        step();
        // AppHost.row finds the popup row holding this title, and the click plays that story.
        AppHost.row(popup().getContentView(), "小冰讲故事：狼来了").performClick();
        step();
        assertEquals("小冰讲故事：狼来了", text(player, R.id.tv_music_name));
        OldHomeHost.pass(1000);
        // Pausing after part of the story has played sends a duration report for the story
        // playing, 502.
        player.findViewById(R.id.btn_music_play).performClick();
        step();
        assertFalse(player.findViewById(R.id.btn_music_play).isSelected());
        Map<String, String> listened = last("App166/app_qitianzheninst_duration");
        assertEquals("502", listened.get("rid"));
        OldHomeHost.pass(1000);
        // Next from the last of the two stories goes back to the first one.
        player.findViewById(R.id.btn_music_next).performClick();
        step();
        assertEquals("小冰讲故事：三只小猪", text(player, R.id.tv_music_name));

        // while the finger drags, the ticks leave the thumb where it holds it
        SeekBar bar = player.findViewById(R.id.bar_play_time);
        // Drives the seek bar's own listener directly: between start and stop of tracking, clock
        // ticks must not move the progress set by hand.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(10);
        OldHomeHost.pass(1000);
        assertEquals(10, bar.getProgress());
        drag.onStopTrackingTouch(bar);
        step();

        // leaving while it plays still reports what was listened to last
        api().statistics.clear();
        OldHomeHost.pass(1000);
        // The second pass before this moved back to story 501, so the report sent on closing the
        // playing screen carries rid 501.
        screen.pause().stop().destroy();
        step();
        assertEquals("501", last("App166/app_qitianzheninst_duration").get("rid"));
    }

    @Test
    public void aSongPlayedAgainKeepsAFullHistoryOfTwenty() throws Exception {
        ArrayList<com.dalnetro.skradio.bean.Music> history = new ArrayList<>();
        // Twenty history entries with song 121 at index 5. Playing 121 moves it to the front
        // without duplicating it: index 5 is dropped and the song is put at index 0, so the size
        // stays 20 and h-19 stays last.
        for (int i = 0; i < 20; i++) {
            com.dalnetro.skradio.bean.Music m = new com.dalnetro.skradio.bean.Music();
            m.setRid(i == 5 ? "121" : "h-" + i);
            history.add(m);
        }
        Hawk.put("play_record", history);
        play(0, "经典寓言", musicJson("121", "122"));
        List<com.dalnetro.skradio.bean.Music> kept = Hawk.get("play_record");
        assertEquals(20, kept.size());
        assertEquals("121", kept.get(0).getRid());
        assertEquals("h-19", kept.get(19).getRid());
    }

    @Test
    public void collectingIntoAnotherOfMyGroupsPutsTheSongThere() throws Exception {
        // Two stored groups with no songs. Picking the second one in the popup puts the song there
        // without adding a group, so the size stays 2.
        List<CollectionMusic> groups = new ArrayList<>();
        for (String t : new String[] {"宝宝爱听", "睡前"}) {
            CollectionMusic g = new CollectionMusic();
            g.setTitle(t);
            groups.add(g);
        }
        Resolve.saveCollectionMusics(RuntimeEnvironment.getApplication(), groups, "0");
        Activity player = play(0, "经典寓言", musicJson("121", "122"));
        player.findViewById(R.id.play_music_collection).performClick();
        settle();
        View pop = popup().getContentView();
        // Picks the group row by its title inside the popup's group list before saving.
        AppHost.withText(pop.findViewById(R.id.collectiob_listview), "睡前").performClick();
        pop.findViewById(R.id.collectiob_save).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        List<CollectionMusic> kept = Resolve.getCollectionMusics(RuntimeEnvironment.getApplication(), "0");
        assertEquals(2, kept.size());
        assertEquals("睡前", kept.get(1).getTitle());
        assertEquals("121", kept.get(1).getMusics().get(0).getRid());
    }
}
