/*
 * Exercises search against the fake server's catalogue. A keyword typed and sent with the IME
 * search key shows a result fragment whose album and song tabs carry counts, and the searched
 * words are kept in Hawk under search_words. The helpers start SearchActivity, type a keyword,
 * find a tab's page among the child fragments of the fragment at fly_content, count adapter rows,
 * and scroll a page to its end to trigger paging. The tests cover blank input, no results with hot
 * words, history and its cleared confirmation, paging, and whether a song plays, asks for login or
 * offers purchase.
 */
package com.dalnetro.skradio.ui.search;

import static com.dalnetro.skradio.AppHost.row;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.CategoryMenu;
import com.dalnetro.skradio.entity.UserSearchWord;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.featured.VideoPlayerActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.qtz.QtzMusicDetailActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Search: keyword, history, hot words, album and song results from the server's catalogue, paging, playing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest extends AppTest {

    /** Types the keyword and presses the keyboard's search key. */
    static Activity search(String keyword) throws InterruptedException {
        // Each call starts a fresh SearchActivity before typing.
        Activity search = start(SearchActivity.class);
        type(search, keyword);
        return search;
    }

    static void type(Activity search, String keyword) throws InterruptedException {
        EditText field = search.findViewById(R.id.ev_search);
        field.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, and settle lets
        // the resulting work finish before the caller reads views.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The view of the result page (AlbumResultFragment or MusicResultFragment). */
    static View page(Activity search, Class<?> page) {
        // The result container is a fragment at fly_content, and the tab pages are its child
        // fragments; a missing container fails here with a NullPointerException, and no matching
        // page returns null.
        Fragment results = ((AppCompatActivity) search).getSupportFragmentManager().findFragmentById(R.id.fly_content);
        for (Fragment f : results.getChildFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        return null;
    }

    static int rows(View page) {
        // Counts adapter items rather than laid-out children, so rows off screen are included; it
        // is used on both album and song pages, which share the rv_album id.
        return ((RecyclerView) page.findViewById(R.id.rv_album)).getAdapter().getItemCount();
    }

    static void scrollToBottom(View page) throws InterruptedException {
        NestedScrollView scroll = page.findViewById(R.id.nsv_root);
        // Scrolls so the bottom of the content meets the bottom of the viewport: for example,
        // content 3000 px tall in a 1000 px viewport gives y = 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        settle();
    }

    @Test
    public void keywordFindsAlbumsAndSongsOfTheCatalogueAndIsKeptInHistory() throws Exception {
        // The renamed song now contains the keyword, which makes the song tab count 2.
        server.store().song("abc-hello").title = "为什么要说Hello";
        Activity search = search("为什么");
        View tabs = search.findViewById(R.id.top_indicator);
        assertTrue(withText(tabs, "专辑 1") != null);
        assertTrue(withText(tabs, "歌曲 2") != null);
        assertTrue(withText(page(search, AlbumResultFragment.class), "十万个为什么") != null);
        View songs = page(search, MusicResultFragment.class);
        assertTrue(withText(songs, "天为什么是蓝的") != null);
        assertTrue(withText(songs, "为什么要说Hello") != null);

        type(search, "恐龙");
        Activity again = start(SearchActivity.class);
        View history = again.findViewById(R.id.rv_search_history);
        // The newest word comes first: 恐龙 at index 0, with the earlier 为什么 after it.
        assertEquals("恐龙", ((TextView) ((ViewGroup) history).getChildAt(0).findViewById(R.id.tv_word)).getText().toString());
        assertTrue(withText(history, "为什么") != null);

        // Tapping a history word runs that search again on the same screen.
        row(history, "为什么").performClick();
        settle();
        assertTrue(withText(again.findViewById(R.id.top_indicator), "歌曲 2") != null);
    }

    @Test
    public void emptyKeywordOnlyWarns() throws Exception {
        // A keyword of spaces only counts as empty: only a toast appears, with no request, no
        // history entry and no result tabs.
        Activity search = search("  ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("POST /client/tpiSearch/search"));
        assertFalse(Hawk.contains("search_words"));
        assertNull(search.findViewById(R.id.top_indicator));
    }

    @Test
    public void noResultShowsTheNoteAndHotWordsThatSearchAgain() throws Exception {
        Activity search = search("zzz");
        View albums = page(search, AlbumResultFragment.class);
        assertTrue(withText(search.findViewById(R.id.top_indicator), "专辑 0") != null);
        assertTrue(withText(albums, "没有找到相关内容") != null);
        assertTrue(withText(albums, "小星星") != null); // the hottest word of the server

        // Tapping a hot word searches it; its count on the server is checked after the search.
        row(albums, "小星星").performClick();
        settle();
        assertTrue(withText(search.findViewById(R.id.top_indicator), "歌曲 1") != null);
        assertTrue(withText(page(search, MusicResultFragment.class), "小星星") != null);
        assertEquals(121, (int) server.store().searchCounts.get("小星星"));
    }

    @Test
    public void clearingTheHistoryAsksFirst() throws Exception {
        // History is seeded directly in Hawk as a list of UserSearchWord.
        Hawk.put("search_words", new ArrayList<>(Arrays.asList(new UserSearchWord("月亮"))));
        Activity search = start(SearchActivity.class);
        search.findViewById(R.id.iv_clear).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认要删除搜索历史吗？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // Cancelling keeps the stored history.
        ask.findViewById(R.id.bt_cancel).performClick();
        assertTrue(Hawk.contains("search_words"));

        search.findViewById(R.id.iv_clear).performClick();
        // Confirming on the dialog captured earlier expects the screen to show the same dialog
        // again; after settling, both the key and the listed word are gone.
        ask.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertFalse(Hawk.contains("search_words"));
        assertNull(withText(search.getWindow().getDecorView(), "月亮"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void songResultsLoadTheNextPageAndStopAtTheEnd() throws Exception {
        Activity search = search("歌"); // 14 songs: the first page of 10, then the next one at once
        View songs = page(search, MusicResultFragment.class);
        // All 14 songs are present right after the search, without any scrolling.
        assertEquals(14, rows(songs));

        scrollToBottom(songs);
        // At the end of the list, scrolling only shows the no-more toast, and the count stays 14.
        assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
        assertEquals(14, rows(songs));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void albumResultsLoadTheNextPageOnScroll() throws Exception {
        // Twelve new menus in cat-story whose titles contain 故事 make 13 albums together with 晚安故事,
        // more than one page of 10.
        for (int i = 1; i <= 12; i++) {
            Store.Menu menu = new Store.Menu();
            menu.id = "menu-story-" + i;
            menu.category = "cat-story";
            menu.title = "故事集" + i;
            menu.cover = server.baseUrl() + "/static/menu-night.png";
            server.store().catalogue.menus.add(menu);
        }
        Activity search = search("故事"); // 晚安故事 and the 12 new ones
        View albums = page(search, AlbumResultFragment.class);
        assertEquals(10, rows(albums));

        scrollToBottom(albums);
        // The scroll loads the second page with the remaining 3 albums.
        assertEquals(13, rows(albums));
        assertTrue(withText(albums, "故事集12") != null);

        scrollToBottom(albums);
        assertEquals("没有更多了...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutAFreeSongPlaysAndAVipSongAsksForLogin() throws Exception {
        Activity search = search("小");
        View songs = page(search, MusicResultFragment.class);
        row(songs, "小星星").performClick();
        // Signed out, a free song still plays, queued on its own.
        assertEquals(MediaPlayerActivity.class.getName(), started(search));
        assertEquals(Arrays.asList("song-star"), queue());

        row(songs, "小燕子").performClick();
        // Signed out, a VIP song opens login instead of playing.
        assertEquals(MsgLoginActivity.class.getName(), started(search));
    }

    @Test
    public void aVipSongIsOfferedToAUserWithoutVipAndPlaysForAMember() throws Exception {
        enter("13800000002");
        Activity search = search("恐龙");
        row(page(search, MusicResultFragment.class), "恐龙去哪儿了").performClick();
        assertNull(started(search));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());

        // The grant is made on the server, and the test goes through startMain before searching
        // again.
        giveVip("13800000002", "vip-month", 30);
        startMain();
        search = search("恐龙");
        row(page(search, MusicResultFragment.class), "恐龙去哪儿了").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(search));
        // A tap on a search result queues only that song, unlike a tap in a menu's detail screen,
        // which queues the whole menu.
        assertEquals(Arrays.asList("why-dino"), queue());
    }

    @Test
    public void anAlbumOpensItsMenuOrItsVideos() throws Exception {
        Activity search = search("儿歌");
        View albums = page(search, AlbumResultFragment.class);
        row(albums, "宝宝每日儿歌").performClick();
        Intent menu = AppHost.nextStarted(search);
        assertEquals(QtzMusicDetailActivity.class.getName(), menu.getComponent().getClassName());
        // A music album opens the menu detail with a serialized CategoryMenu carrying its menu id,
        // while a video album passes only its album id as a string extra.
        assertEquals("menu-songs", ((CategoryMenu) menu.getSerializableExtra("categoryMenu")).getMusicMenuId());

        row(albums, "动画儿歌精选").performClick();
        Intent videos = AppHost.nextStarted(search);
        assertEquals(VideoPlayerActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("album-cartoon", videos.getStringExtra("videoAlbumId"));
    }
}
