/*
 * Robolectric tests that drive the legacy music screens through their views and check both what
 * they show and what ends up in the fake server's store or in device storage. A test signs a user
 * in through the inherited helpers where it needs one, starts a screen, then taps, long-presses or
 * clicks list items and reads back toasts, popups, started intents and stored data. The
 * server-side collection checks go through hers(), so a deletion is checked on the server as well
 * as on screen. Device-kept groups are seeded with keep() before the screen opens and read back
 * through stored() as one "title:song,song," string per group.
 */
package com.dalnetro.skradio.activity.my;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.texts;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.DownMusic;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.dialog.NewGroupDialog;
import com.dalnetro.skradio.global.Resolve;
import com.galrator.dao.DownMusicDao;
import com.orhanobut.hawk.Hawk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import skradio.server.OldMyApi;

/** My music (old-B: collections with their groups, downloads, play record), teachers' points, and old-A's collection groups kept on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class OldMyMusicTest extends OldUserTest {

    /**
     * Long-presses through the view's own long-click handling, then settles so the popup or dialog
     * it opens can be fetched by the next step.
     */
    static void longTap(View view) throws InterruptedException {
        view.performLongClick();
        settle();
    }

    /** The tappable row under root that shows this text (the row of a list). */
    static View rowOf(View root, String text) {
        // Climbs from the view showing the text up through its parents until one takes taps or
        // long presses, so tap and longTap reach the row's listener; the text must be on screen
        // and sit inside such a row, or the climb fails.
        View view = withText(root, text);
        while (!view.isClickable() && !view.isLongClickable()) view = (View) view.getParent();
        return view;
    }

    /** The group rows a list of collection groups shows. */
    static List<String> groupTitles(ExpandableListView list) {
        // Asks the adapter for a fresh group view per index, passing no view to reuse, and keeps
        // its first text, so titles are read whether or not the list has laid the rows out; a
        // group of two songs reads "睡前听 （2首）".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
            out.add(texts(list.getExpandableListAdapter().getGroupView(i, false, null, list)).get(0));
        return out;
    }

    OldMyApi.Collections hers() {
        // The fake server keeps collections per user under userUnique, so this reads the record of
        // the user signed in with this phone number.
        return my().collections.get(server.store().user("13800000002").userUnique);
    }

    /**
     * The collections screen shows the default group's songs and the collected song lists, adds
     * groups after name checks, and deletes songs, lists and groups after a confirming popup, with
     * each change also checked on the server.
     */
    @Test
    public void collectionsShowGroupsSongsAndSongListsAndAreEdited() throws Exception {
        oldSignIn("13800000002");
        Activity music = start(MyMusicActivity.class);
        View page = music.findViewById(R.id.rec_my_collection);
        View defaults = music.findViewById(R.id.rec_default);
        // The default group's texts come in title, duration order, one pair per song.
        assertEquals(Arrays.asList("数字歌", "01:00", "小星星", "01:35"), texts(defaults));
        assertTrue(texts(music.findViewById(R.id.rec_my_song_list)).contains("经典童谣"));
        ExpandableListView groups = music.findViewById(R.id.list_collection);
        assertEquals(Collections.singletonList("睡前听 （2首）"), groupTitles(groups));

        // a new group
        tap(music.findViewById(R.id.rly_collection_add));
        // The dialog is looked up once and typed into on each of the three attempts, so the test
        // relies on the screen showing the same NewGroupDialog each time.
        NewGroupDialog add = dialog(NewGroupDialog.class);
        tap(add.findViewById(R.id.btn_new_group_confirm));
        assertEquals("列表名不能为空", toast());
        tap(music.findViewById(R.id.rly_collection_add));
        ((EditText) add.findViewById(R.id.edit_new_group_content)).setText("睡前听");
        tap(add.findViewById(R.id.btn_new_group_confirm));
        assertEquals("该分组已存在", toast());
        tap(music.findViewById(R.id.rly_collection_add));
        ((EditText) add.findViewById(R.id.edit_new_group_content)).setText("路上听");
        tap(add.findViewById(R.id.btn_new_group_confirm));
        // The new group is appended after the existing one on the server.
        assertEquals("路上听", hers().groups.get(1).name);
        // The list is looked up again after the change, before its titles are read.
        groups = music.findViewById(R.id.list_collection);
        assertEquals(Arrays.asList("睡前听 （2首）", "路上听 （0首）"), groupTitles(groups));

        // a song out of the default group, then the collected song list
        longTap(rowOf(music.findViewById(R.id.rec_default), "数字歌"));
        PopupWindow ask = popup();
        // The popup names the song in its question, which confirms that the held row was the one
        // reached.
        assertEquals("确定要删除数字歌歌曲吗？", text(ask.getContentView(), R.id.tv_delete_content));
        tap(ask.getContentView().findViewById(R.id.tv_delete_sure));
        // Only the other default song remains on the server.
        assertEquals(Collections.singletonList("song-star"), hers().songs);
        assertFalse(texts(music.findViewById(R.id.rec_default)).contains("数字歌"));
        longTap(rowOf(music.findViewById(R.id.rec_my_song_list), "经典童谣"));
        tap(popup().getContentView().findViewById(R.id.tv_delete_sure));
        assertTrue(hers().songLists.isEmpty());
        assertFalse(texts(music.findViewById(R.id.rec_my_song_list)).contains("经典童谣"));

        // a song of a named group, then the group itself
        groups.expandGroup(0);
        // Expanding the first group and settling gives its songs flat positions in the list.
        settle();
        // Packed child (0, 1) is the second song of the first group, so its flat position is 2,
        // after the group row at 0 and the first song at 1; the test also uses it as the child
        // index, which holds while nothing is scrolled off the top.
        int child = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // Calls the list's long-click listener directly, with the arguments a long press on that
        // row would carry.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(child), child, groups.getItemIdAtPosition(child));
        settle();
        assertEquals("确定要删除小熊的梦歌曲吗？", text(popup().getContentView(), R.id.tv_delete_content));
        tap(popup().getContentView().findViewById(R.id.tv_delete_sure));
        // The story before it stays in the group.
        assertEquals(Collections.singletonList("story-moon"), hers().groups.get(0).songs);
        // The group row itself sits at flat position 0.
        int group = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(group), group, groups.getItemIdAtPosition(group));
        settle();
        assertEquals("确定要删除睡前听分组？", text(popup().getContentView(), R.id.tv_delete_content));
        tap(popup().getContentView().findViewById(R.id.tv_delete_sure));
        // Deleting the group leaves only the group added earlier, now at index 0.
        assertEquals(1, hers().groups.size());
        assertEquals("路上听", hers().groups.get(0).name);
        assertEquals(Collections.singletonList("路上听 （0首）"), groupTitles(groups));
    }

    /**
     * Taps on a collected song, a collected song list and a song inside a group start the player
     * or list screen, passing the song, its index and its group name as extras.
     */
    @Test
    public void collectedSongsAndSongListsOpenTheirScreens() throws Exception {
        oldSignIn("13800000002");
        Activity music = start(MyMusicActivity.class);
        tap(rowOf(music.findViewById(R.id.rec_default), "小星星"));
        Intent play = nextStarted(music);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        // 小星星 is the second default song, so its index is 1.
        assertEquals(1, play.getIntExtra("index", -1));
        assertTrue(play.getStringExtra("musicJson").contains("song-star"));
        assertEquals("默认分组", play.getStringExtra("groupName"));

        tap(rowOf(music.findViewById(R.id.rec_my_song_list), "经典童谣"));
        Intent list = nextStarted(music);
        assertEquals(ChargeSongListDetailActivity.class.getName(), list.getComponent().getClassName()); // a members' list
        assertEquals("menu-nursery", list.getStringExtra("song_list_id"));

        ExpandableListView groups = music.findViewById(R.id.list_collection);
        groups.expandGroup(0);
        settle();
        // Child (0, 0) is the first song of the expanded group, the story 月亮船.
        int child = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        groups.performItemClick(groups.getChildAt(child), child, groups.getItemIdAtPosition(child));
        Intent story = nextStarted(music);
        assertEquals("月亮船", story.getStringExtra("title"));
        assertEquals("睡前听", story.getStringExtra("groupName"));
    }

    /**
     * A download seeded through the local DAO and a play record seeded in Hawk show in their tabs
     * and start the player when tapped; the download is removed from both the database and the
     * list after its confirming popup.
     */
    @Test
    public void downloadsAndPlayRecordAreListedPlayedAndDeleted() throws Exception {
        DownMusic song = new DownMusic();
        song.setRid(7);
        song.setTitle("小燕子");
        song.setDuration("01:50");
        song.setUrl(server.baseUrl() + "/media/swallow.mp3");
        // The row goes into the device database before the screen opens.
        DownMusicDao dao = new DownMusicDao(RuntimeEnvironment.getApplication());
        dao.addMusic(song);
        Music played = new Music();
        played.setRid("song-tigers");
        played.setTitle("两只老虎");
        played.setDuration("01:10");
        Hawk.put(Interface.PLAY_RECORD, new ArrayList<>(Collections.singletonList(played))); // as the old player keeps it
        oldSignIn("13800000002");

        // TAB_CHOOSE picks the tab shown first; the test reads both fragments' views either way.
        Activity music = AppHost.start(intent(MyMusicActivity.class).putExtra(MyMusicActivity.TAB_CHOOSE, 1));
        View downloads = ((MyMusicActivity) music).mDownloadFragment.getView();
        // A download row reads its position counted from 1, then its title and duration.
        assertEquals(Arrays.asList("1", "小燕子", "01:50"), texts(downloads.findViewById(R.id.rv_screens_music_list)));
        tap(rowOf(downloads, "小燕子"));
        Intent play = nextStarted(music);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("小燕子", ((Music) play.getParcelableExtra("music")).getTitle());
        longTap(rowOf(downloads, "小燕子"));
        assertEquals("确定要删除小燕子吗？", text(popup().getContentView(), R.id.delete_music_name));
        tap(popup().getContentView().findViewById(R.id.delete_music));
        // The confirm removes the row from the database as well as from the list.
        assertTrue(dao.queryAll().isEmpty());
        assertNull(withText(downloads, "小燕子"));

        View records = ((MyMusicActivity) music).playRecordFragment.getView();
        tap(rowOf(records, "两只老虎"));
        Intent again = nextStarted(music);
        assertEquals("两只老虎", ((Music) again.getParcelableExtra("music")).getTitle());
        // A song played from the record tab carries the play-record label as its group name.
        assertEquals(string(R.string.play_record), again.getStringExtra("groupName"));
    }

    /**
     * With nothing downloaded or played and no user signed in, both tabs show their empty-state
     * text.
     */
    @Test
    public void emptyDownloadsAndRecordSaySo() throws Exception {
        Activity music = AppHost.start(intent(MyMusicActivity.class).putExtra(MyMusicActivity.TAB_CHOOSE, 2));
        assertEquals(string(R.string.screens_no_download), text(((MyMusicActivity) music).mDownloadFragment.getView(), R.id.tv_screens_music_empty));
        View records = ((MyMusicActivity) music).playRecordFragment.getView();
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_screens_music_empty).getVisibility());
        assertEquals(string(R.string.screens_no_play_record), text(records, R.id.tv_screens_music_empty));
    }

    /**
     * The points screen shows a teacher's name and points; for a user who is not a teacher it
     * toasts an error and finishes at once.
     */
    @Test
    public void teachersSeeTheirPointsOthersAreSentBack() throws Exception {
        oldSignIn("13800000001");
        Activity points = start(MyIntegralActivity.class);
        assertEquals("李老师", text(points, R.id.integral_user_name));
        assertEquals("120", text(points, R.id.integral_count));
        assertTrue(texts(points.findViewById(R.id.integral_tab_layout)).contains(string(R.string.exchange_explain)));

        oldSignIn("13800000002");
        Activity notTeacher = start(MyIntegralActivity.class);
        assertEquals(string(R.string.intent_error), toast());
        assertTrue(notTeacher.isFinishing());
    }

    // ---- old-A: collection groups kept on the device ----

    static Music song(String rid, String title) {
        // Every test song gets the same fixed duration; only rid and title differ.
        Music m = new Music();
        m.setRid(rid);
        m.setTitle(title);
        m.setDuration("01:00");
        return m;
    }

    static CollectionMusic group(String title, Music... songs) {
        // Builds a group whose song list and id set match; the set drops repeated rids, while the
        // list keeps them.
        CollectionMusic g = new CollectionMusic();
        g.setTitle(title);
        g.setMusics(new ArrayList<>(Arrays.asList(songs)));
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Music m : songs) ids.add(m.getRid());
        g.setCid(ids);
        return g;
    }

    /** The device's collection groups, as the old player leaves them. */
    static void keep(CollectionMusic... groups) {
        // Saves the groups through the app's own storage call, under the same "0" argument that
        // stored() reads with.
        Resolve.saveCollectionMusics(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(groups)), "0");
    }

    static List<String> stored() {
        // Flattens each group to its title, a colon and each song title followed by a comma; a
        // group with no song list, or an empty one, reads just "title:".
        List<String> out = new ArrayList<>();
        for (CollectionMusic g : Resolve.getCollectionMusics(RuntimeEnvironment.getApplication(), "0")) {
            StringBuilder sb = new StringBuilder(g.getTitle()).append(':');
            if (g.getMusics() != null) for (Music m : g.getMusics()) sb.append(m.getTitle()).append(',');
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * With no device-kept groups, the empty view shows and group management is hidden. With two
     * groups, a song plays from its group and moves to another group through the long-press popup.
     * A new group is added from that popup after a duplicate name is refused.
     */
    @Test
    public void oldestCollectionMovesASongToAnotherGroup() throws Exception {
        Activity none = start(MyCollectionActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.my_collection_null).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.my_collection_management_group).getVisibility());

        keep(group("宝宝爱听", song("song-01", "数字歌"), song("song-02", "颜色歌")), group("睡前", song("story-moon", "月亮船")));
        Activity mine = start(MyCollectionActivity.class);
        ExpandableListView list = mine.findViewById(R.id.my_collection_listview);
        assertTrue(texts(list).containsAll(Arrays.asList("宝宝爱听", "睡前")));
        list.expandGroup(0);
        settle();
        // Child (0, 1) of the expanded first group is 颜色歌.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        list.performItemClick(list.getChildAt(child), child, list.getItemIdAtPosition(child));
        Intent play = nextStarted(mine);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("颜色歌", play.getStringExtra("title"));
        assertEquals("宝宝爱听", play.getStringExtra("groupName"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(child), child, list.getItemIdAtPosition(child));
        settle();
        View pop = popup().getContentView();
        ListView choices = pop.findViewById(R.id.collectiob_listview);
        tap(withText(choices, "睡前"));
        tap(pop.findViewById(R.id.collectiob_save));
        assertEquals("收藏成功", toast());
        // Moving takes the song out of its old group and puts it first in the chosen one, ahead of
        // 月亮船.
        assertEquals(Arrays.asList("宝宝爱听:数字歌,", "睡前:颜色歌,月亮船,"), stored());

        // a new group from the same popup
        child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // After the move, the first group holds only 数字歌, at child (0, 0).
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(child), child, list.getItemIdAtPosition(child));
        settle();
        pop = popup().getContentView();
        tap(pop.findViewById(R.id.collectiob_new_group));
        AddGroupDialog add = dialog(AddGroupDialog.class);
        ((EditText) add.findViewById(R.id.add_group_et)).setText("睡前");
        tap(add.findViewById(R.id.add_group_save));
        // Names are checked against the stored groups, so 睡前 is refused.
        assertEquals("该分组已经存在", toast());
        ((EditText) add.findViewById(R.id.add_group_et)).setText("路上听");
        tap(add.findViewById(R.id.add_group_save));
        assertFalse(add.isShowing());
        // A successful add closes the dialog and stores the group with no songs.
        assertTrue(stored().contains("路上听:"));
    }

    /**
     * Group management lists each group with its drag handle and puts a new group first after
     * refusing an empty or duplicate name. It reorders rows by a held drag and stores the new
     * order on completion.
     */
    @Test
    public void oldestCollectionGroupsAreAddedAndReordered() throws Exception {
        keep(group("宝宝爱听", song("song-01", "数字歌")), group("睡前", song("story-moon", "月亮船")));
        Activity mine = start(MyCollectionActivity.class);
        tap(mine.findViewById(R.id.my_collection_management_group));
        Activity manage = AppHost.start(nextStarted(mine));
        ListView drag = manage.findViewById(R.id.draglistview);
        // Each row reads its name then a drag handle, so the texts come in pairs.
        assertEquals(Arrays.asList("宝宝爱听", "≡", "睡前", "≡"), texts(drag));

        tap(manage.findViewById(R.id.add_group));
        AddGroupDialog add = dialog(AddGroupDialog.class);
        tap(add.findViewById(R.id.add_group_save));
        assertEquals("分组名不能为空", toast());
        ((EditText) add.findViewById(R.id.add_group_et)).setText("睡前");
        tap(add.findViewById(R.id.add_group_save));
        assertEquals("该分组已经存在", toast());
        ((EditText) add.findViewById(R.id.add_group_et)).setText("路上听");
        tap(add.findViewById(R.id.add_group_save));
        // The new group goes to the top of the list.
        assertEquals(Arrays.asList("路上听", "≡", "宝宝爱听", "≡", "睡前", "≡"), texts(drag));

        // hold the first row, drag it below the last
        View first = drag.getChildAt(0), last = drag.getChildAt(2);
        // All three events share the press time as their down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        float x = first.getWidth() / 2f;
        drag.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, first.getTop() + 5, 0));
        // Advancing the main looper by a second keeps the press held before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Moving onto the third row, 睡前, and lifting there drops the held row below it.
        drag.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, last.getTop() + 5, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, last.getTop() + 5, 0));
        settle();
        // 路上听 moves from first to last.
        assertEquals(Arrays.asList("宝宝爱听", "≡", "睡前", "≡", "路上听", "≡"), texts(drag));

        tap(manage.findViewById(R.id.management_group_complete));
        // The stored groups follow the new order and keep their songs.
        assertEquals(Arrays.asList("宝宝爱听:数字歌,", "睡前:月亮船,", "路上听:"), stored());
        assertTrue(manage.isFinishing());
    }
}
