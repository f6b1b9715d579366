/*
 * Tests the picture-book screens. The look list opens PictureBookAnimActivity, which downloads a
 * book's pages into Interface.sdPath and then opens LookPictureBookActivity, whose reader plays
 * each page's audio and turns pages on a swipe or when the audio ends. Other tests cover the
 * listen grid in activity/picturebook, which feeds MyRecordActivity's picture-book list through
 * the player's collect button. Every MediaPlayer created is recorded through ShadowMediaPlayer's
 * create listener, so assertPlaying checks the newest one. Tests point the static Interface.sdPath
 * at a temporary folder, and sdCardBack restores it after each test.
 */
package com.dalnetro.skradio.activity.home;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.app.Interface;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Picture books: the old-B look / listen screen with its page reader, the old-A listen screen, my picture books. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class PictureBookTest extends AppTest {

    /**
     * JUnit creates and removes this folder for each test; pointing Interface.sdPath at it keeps
     * downloaded pages inside it.
     */
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();

    /**
     * Players in the order they were created; the last one is the reader's current page.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void watchPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void sdCardBack() {
        // Restores the static path so that later tests see the app's default.
        Interface.sdPath = "mnt/sdcard/skradio/";
    }

    @Test
    public void picturesBooksToListenToAndToLookAt() throws Exception {
        Activity books = start(PictureBookActivity.class);
        RecyclerView listen = books.findViewById(R.id.rv_list);
        assertEquals(4, listen.getAdapter().getItemCount());
        // Tapping row 1 passes index 1, that book's title and group, and the whole list of four
        // entries as musicJson.
        listen.getChildAt(1).performClick();
        Intent play = AppHost.nextStarted(books);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("index", -1));
        assertEquals("猜猜我有多爱你", play.getStringExtra("title"));
        assertEquals("绘本故事", play.getStringExtra("groupName"));
        assertEquals(4, new JSONArray(play.getStringExtra("musicJson")).length());

        books.findViewById(R.id.picture_book_look).performClick();
        settle();
        AppHost.row(books, "小熊过生日").performClick();
        Intent open = AppHost.nextStarted(books);
        assertEquals(PictureBookAnimActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("b-1", open.getStringExtra("bid"));

        // Interface.sdPath has to be redirected before the loading screen starts, since the screen
        // saves the pages under it.
        Interface.sdPath = sdCard.getRoot().getPath() + "/";
        Activity loading = AppHost.start(open);
        // Five seconds of looper time lets the loading screen finish its downloads and its delay
        // before it opens the reader.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        Intent look = AppHost.nextStarted(loading);
        assertEquals(LookPictureBookActivity.class.getName(), look.getComponent().getClassName());
        // Pages are stored under Picture/B followed by the bid, so book b-1 puts page 3 at
        // Picture/Bb-1/p3.png.
        assertTrue(new File(sdCard.getRoot(), "Picture/Bb-1/p3.png").isFile());

        // Registers media for each page's audio URL, so the reader's players can prepare and start
        // it.
        for (int page = 1; page <= 3; page++) addMediaInfo(server.baseUrl() + "/media/b-1-p" + page + ".mp3", 3000, 0);
        Activity reader = AppHost.start(look);
        assertEquals("1/3", text(reader, R.id.picture_book_look_text));
        assertPlaying("b-1-p1.mp3");
        // A swipe from x 300 to x 50 moves forward one page.
        fling(reader, 300, 50);
        assertEquals("2/3", text(reader, R.id.picture_book_look_text));
        assertPlaying("b-1-p2.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the page's audio ends: the next page
        assertEquals("3/3", text(reader, R.id.picture_book_look_text));
        assertPlaying("b-1-p3.mp3");
        reader.findViewById(R.id.picture_book_look_play).performClick();
        // The play button pauses, and its selected state marks the pause.
        assertTrue(reader.findViewById(R.id.picture_book_look_play).isSelected()); // paused
        // Swiping past the last page opens a dialog instead of turning the page.
        fling(reader, 300, 50);
        assertEquals("    已经是最后一页了    ", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void oldListenScreenAndMyPictureBooks() throws Exception {
        Activity books = start(com.dalnetro.skradio.activity.picturebook.PictureBookActivity.class);
        PullToRefreshGridView pull = books.findViewById(R.id.picture_book_listen_gridview);
        GridView shelf = pull.getRefreshableView();
        assertEquals(6, shelf.getAdapter().getCount()); // four covers on two full shelves of three
        assertEquals(View.INVISIBLE, shelf.getChildAt(4).findViewById(R.id.home_picturebook_item_image).getVisibility());
        // Dragging from y 600 up to y 100 pulls up at the end of the grid; the server has no more
        // books, so a toast says so.
        drag(pull, 600, 100); // pull up at the end for more
        assertEquals("没有更多绘本了", ShadowToast.getTextOfLatestToast());

        shadowOf(shelf).performItemClick(0);
        Intent play = AppHost.nextStarted(books);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("好饿的毛毛虫", play.getStringExtra("title"));
        assertEquals("绘本故事", play.getStringExtra("groupName"));

        // collected in the player into its picture-book group, it shows among my picture books
        PlayMusicActivity player = (PlayMusicActivity) AppHost.start(play);
        player.Collection(player.findViewById(R.id.play_music_collection)); // the collect button
        // The popup's save button stores the book, and MyRecordActivity then lists it.
        popup().getContentView().findViewById(R.id.collectiob_save).performClick();
        Activity mine = start(com.dalnetro.skradio.activity.my.MyRecordActivity.class);
        ListView list = mine.findViewById(R.id.lv_screens_picture_book);
        assertEquals(View.GONE, mine.findViewById(R.id.tv_screens_picture_book_empty).getVisibility());
        assertEquals("好饿的毛毛虫", text(list.getChildAt(0), R.id.home_picturebook_item_title));
        shadowOf(list).performItemClick(0);
        Intent again = AppHost.nextStarted(mine);
        assertEquals("好饿的毛毛虫", again.getStringExtra("title"));
        assertEquals("绘本故事", again.getStringExtra("groupName"));
    }

    @Test
    public void anUnknownBookStopsAtTheLoadingScreen() throws Exception {
        Interface.sdPath = sdCard.getRoot().getPath() + "/";
        // An unknown bid makes the loading screen toast a network error and start nothing.
        Activity loading = AppHost.start(intent(PictureBookAnimActivity.class).putExtra("bid", "b-404"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStarted(loading));
    }

    /** Drags on the view from fromY to toY and lets go. */
    private static void drag(View view, float fromY, float toY) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Sends five events 20 ms apart: DOWN at i=0, MOVE at i=1 to 3, UP at i=4. y moves a third
        // of the way each step and holds at toY for the UP, so 600 to 100 gives 600, 433.3, 266.7,
        // 100, 100.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, fromY + (toY - fromY) * Math.min(i, 3) / 3, 0));
        }
        settle();
    }

    /** The media player created last plays this file of the stand-in's media. */
    private void assertPlaying(String file) {
        // The newest player belongs to the page on screen now.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        // The source is compared as a DataSource built from the full media URL.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "/media/" + file), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** Swipes across the screen from fromX to toX. */
    private static void fling(Activity activity, float fromX, float toX) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Three events 10 ms apart at y 500: down at fromX, a move halfway, and up at toX.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the page slides
    }
}
