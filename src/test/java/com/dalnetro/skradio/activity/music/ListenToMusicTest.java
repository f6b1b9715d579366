/*
 * Tests the oldest home's music screen with Robolectric against the fake server's OldHomeApi data.
 * The path runs from the module list and its new-version flag, through a category's classes or its
 * music list, to the intent that starts PlayMusicActivity, and separately through the anchor lists
 * to a profile. Each test runs between OldHomeHost.service() and OldHomeHost.reset(). tapRow pairs
 * AppHost.forgetStarted with AppHost.nextStarted, so each check reads the intent started by the
 * click just made.
 */
package com.dalnetro.skradio.activity.music;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.anchor.AnchorActivity;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.activity.anchor.RecruitmentAnchorActivity;
import com.dalnetro.skradio.activity.home.OldHomeHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import skradio.server.OldHomeApi;

/** The oldest home (old-A, Volley): the music modules and version check, classes, music lists, anchors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ListenToMusicTest extends AppTest {

    /**
     * Runs before every test, paired with reset() after it, so each test begins with the same
     * OldHomeHost setup.
     */
    @Before
    public void playerService() {
        OldHomeHost.service();
    }

    @After
    public void reset() {
        OldHomeHost.reset();
    }

    /** Clicks the list's row at this position (as a tap on it does) and returns what that started. */
    private static Intent tapRow(Activity from, AdapterView<?> list, int position) {
        // Forgets what was started earlier so that nextStarted reports the intent this click
        // started and not one left over from a previous tap.
        AppHost.forgetStarted(from);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one; for example, position 2 with row 0 at the top is child 2. The position is
        // also passed as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        return AppHost.nextStarted(from);
    }

    @Test
    public void modulesOpenTheClassesAndTheMusicListsThatPlay() throws Exception {
        // Opens the module list screen through AppTest's start, which shows the title and the
        // modules checked below.
        Activity home = start(ListenToMusicActivity.class);
        assertEquals("音乐列表", text(home, R.id.activity_title2_title));
        View modules = home.findViewById(R.id.listen_to_music_listview);
        assertNotNull(withText(modules, "智慧课堂"));
        assertNotNull(withText(modules, "故事大全"));
        // the server's version (1.2) is newer than the app's (1.0)
        assertEquals(View.VISIBLE, home.findViewById(R.id.listen_to_music_ver).getVisibility());

        // the first module's categories open their classes, the others' their music lists
        View wisdom = ((View) withText(modules, "智慧课堂").getParent()).findViewById(R.id.listen_to_music_listview_item_gridview);
        // Clears started intents once before the two module clicks; each following nextStarted
        // reads the intent the click just before it started.
        AppHost.forgetStarted(home);
        ((AdapterView<?>) wisdom).getChildAt(0).findViewById(R.id.home_gridview_item_imageview).performClick();
        Intent classes = AppHost.nextStarted(home);
        assertEquals(DalneTroClassActivity.class.getName(), classes.getComponent().getClassName());
        // The class screen learns which category to load only from this "cid" extra, which is why
        // AppHost.start(classes) below shows that category's classes.
        assertEquals("11", classes.getStringExtra("cid"));
        View stories = ((View) withText(modules, "故事大全").getParent()).findViewById(R.id.listen_to_music_listview_item_gridview);
        ((AdapterView<?>) stories).getChildAt(0).findViewById(R.id.home_gridview_item_imageview).performClick();
        Intent fables = AppHost.nextStarted(home);
        assertEquals(MusicListActivity.class.getName(), fables.getComponent().getClassName());
        assertEquals("经典寓言", fables.getStringExtra("title"));

        // Starts the very intent the first module produced, so the class grid loads with the cid
        // checked above.
        Activity grid = AppHost.start(classes);
        AdapterView<?> items = grid.findViewById(R.id.dalnetro_class_gridview);
        assertEquals(2, items.getCount());
        // Position 1 is the second of the grid's two items, and its title and category are handed
        // on to the music list.
        Intent list = tapRow(grid, items, 1);
        assertEquals("数字颜色", list.getStringExtra("title"));
        assertEquals("2", list.getStringExtra("category"));

        Activity musics = AppHost.start(list);
        assertEquals("数字颜色", text(musics, R.id.musiclist_title));
        ListView rows = musics.findViewById(R.id.musiclist_ListView);
        assertNotNull(withText(rows, "颜色歌"));
        // withText returns null when no view in the list carries the text, so this checks that the
        // title is absent from this category's list.
        assertEquals(null, withText(rows, "小手拍拍"));
        // The row's list position is one more than the song's index in the player intent: tapping
        // position 2 sends index 1, so the list has one row above its songs.
        Intent play = tapRow(musics, rows, 1 + 1);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("index", -1));
        assertEquals("颜色歌", play.getStringExtra("title"));
        assertEquals("数字颜色", play.getStringExtra("groupName"));
    }

    @Test
    public void anUpToDateAppShowsNoNewVersionAndAClasslessCategoryNoClasses() throws Exception {
        // With the server's version equal to the app's, the new-version flag must stay hidden.
        server.api(OldHomeApi.class).data.version.put("version", "1.0");
        assertEquals(View.GONE, start(ListenToMusicActivity.class).findViewById(R.id.listen_to_music_ver).getVisibility());
        server.api(OldHomeApi.class).data.version.put("version", "1"); // one part: the same major version as 1.0
        assertEquals(View.GONE, start(ListenToMusicActivity.class).findViewById(R.id.listen_to_music_ver).getVisibility());
        // Opens the class screen directly for category "12". The server returns no classes for it,
        // so the grid's adapter is empty.
        Activity grid = AppHost.start(intent(DalneTroClassActivity.class).putExtra("cid", "12").putExtra("title", "传统童谣"));
        assertEquals(0, grid.<AdapterView<?>>findViewById(R.id.dalnetro_class_gridview).getCount());
    }

    @Test
    public void anchorsListTheHotAndTheNewAndOpenTheirProfiles() throws Exception {
        Activity anchors = start(AnchorActivity.class);
        assertEquals("金牌主播", text(anchors, R.id.tv_title));
        // The hot and the new anchors sit in two separate lists, each read through its first row.
        AdapterView<?> hot = anchors.findViewById(R.id.anchor_listview);
        AdapterView<?> fresh = anchors.findViewById(R.id.new_anchor_listview);
        assertEquals("晓晓老师", text(hot.getChildAt(0), R.id.anchor_listview_item_name));
        assertEquals("大树叔叔", text(fresh.getChildAt(0), R.id.anchor_listview_item_name));
        // A tap on a new anchor's row opens AnchorProfileActivity with that anchor's "aid". The
        // next line shows the hot list does the same for its own anchor.
        Intent profile = tapRow(anchors, fresh, 0);
        assertEquals(AnchorProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9003", profile.getStringExtra("aid"));
        // tapRow forgets earlier intents itself, so a second tap right after the first still
        // returns only its own intent.
        assertEquals("9001", tapRow(anchors, hot, 0).getStringExtra("aid"));

        Activity recruit = start(RecruitmentAnchorActivity.class);
        assertEquals("主播招募", text(recruit, R.id.activity_title2_title));
        // The title bar's back button closes the recruitment screen, as isFinishing shows.
        recruit.findViewById(R.id.activity_title2_back).performClick();
        assertTrue(recruit.isFinishing());
    }
}
