/*
 * Drives the old home screens end to end under Robolectric against a local test server. Each test
 * starts a screen from an intent, clicks its views and waits with settle. It then checks the views
 * shown, the intents started, the server's recorded state (orders, comments, follows, collections,
 * points, request paths) and the shared MediaService binder. The private helpers find a row's
 * "more" button, click the visible banner page, read a column of texts from a list, search the
 * fragment tree and capture the intent a click starts. Tests that need a user call signedIn before
 * starting the screen under test, because the screens read the signed-in user as they load.
 * OldHomeHost.service runs before each test and OldHomeHost.reset after it.
 */
package com.dalnetro.skradio.activity.home;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Parcel;
import android.widget.TextView;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.fragment.home.RadioNewOnLineFragment;
import com.dalnetro.skradio.fragment.home.SongListFragment;
import com.dalnetro.skradio.activity.anchor.AnchorProfileActivity;
import com.dalnetro.skradio.ui.anchor.AnchorDescriptionActivity;
import com.dalnetro.skradio.ui.anchor.AnchorStationFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.microquation.linkedme.android.util.LinkProperties;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldHomeApi;
import skradio.server.OldMyApi;
import skradio.server.Store;

/** The old home (old-B): the recommend feed, categories, song lists, comments, anchors, view points, share landing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldHomeTest extends AppTest {

    /**
     * Signs the phone in through the old login flow, then returns the server store's record for
     * that phone. Assertions compare its userUnique with the ids the server recorded for orders,
     * votes, follows and collections.
     */
    private Store.User signedIn(String phone) {
        oldSignIn(phone);
        return server.store().user(phone);
    }

    /** Android creates the old player service for the first screen that binds it. */
    @Before
    public void playerService() {
        OldHomeHost.service();
    }

    @After
    public void reset() {
        // Runs after every test, whether it passed or failed, as JUnit does for @After methods.
        OldHomeHost.reset();
    }

    private OldHomeApi api() {
        // Fetches the handler from the server on each call, so a test reads its live orders and
        // comments lists after the app has written to them.
        return server.api(OldHomeApi.class);
    }

    private OldMyApi my() {
        // Same as api() for the "my" endpoints: follows, collections and point totals.
        return server.api(OldMyApi.class);
    }

    private boolean following(Store.User u, String anchor) {
        // Scans every recorded follow. The result is true only when the follower is this user's
        // userUnique and the followed id equals the anchor, so another user following the same
        // anchor does not count.
        for (OldMyApi.Follow f : my().follows) if (f.follower.equals(u.userUnique) && f.followed.equals(anchor)) return true;
        return false;
    }

    /** Clicks the banner's item (from 1). */
    private static void clickBanner(View banner, int item) throws InterruptedException {
        // The banner's first child is cast to its ViewPager. Jumping without animation and then
        // settling lets the pager lay out the target page before the click. Items count from 1:
        // item 1 opens the first banner entry.
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        pager.setCurrentItem(item, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The pager keeps neighbour pages as children, so only the page whose left edge equals
            // the current scroll offset is the one on screen and gets the click. If none matches,
            // nothing is clicked, and the caller's nextStarted finds no intent for this click.
            if (page.getLeft() == pager.getScrollX()) page.performClick();
        }
    }

    /** The intent the screen started last, after clicking this view. */
    private static Intent tap(Activity from, View view) {
        // Clears the started-activity record first, so the intent returned is the one this click
        // caused and not one left from an earlier tap. assertTrue fails the test if the view has
        // no click listener.
        AppHost.forgetStarted(from);
        assertTrue(view.performClick());
        return AppHost.nextStarted(from);
    }

    /** The "more" of the feed's row titled this. */
    private static View more(View feed, String title) {
        // The title's text and the iv_more button share a parent row, so going up one level from
        // the text finds that row's button. An absent title makes withText return null, and
        // getParent then throws NullPointerException.
        return ((View) withText(feed, title).getParent()).findViewById(R.id.iv_more);
    }

    @Test
    public void recommendFeedShowsTheHotDataAndEachCardOpensItsScreen() throws Exception {
        Activity main = start(MainActivity.class);
        View feed = main.findViewById(R.id.rec_hot_data);
        // Passes each label as the assertion message, so a failure names the label that is
        // missing.
        for (String shown : new String[] {"儿歌", "故事", "金牌主播", "宝宝好习惯", "寓言故事精讲", "晓晓老师", "Lily", "小马过河", "宝宝学跳舞"})
            assertNotNull(shown, withText(feed, shown));

        // Free and paid song lists both pass their id as song_list_id. Only the target class tells
        // them apart: list 71 opens SongListDetailActivity and list 72 opens
        // ChargeSongListDetailActivity.
        Intent free = tap(main, AppHost.row(feed, "宝宝好习惯"));
        assertEquals(SongListDetailActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("71", free.getStringExtra("song_list_id"));
        Intent paid = tap(main, AppHost.row(feed, "寓言故事精讲"));
        assertEquals(ChargeSongListDetailActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("72", paid.getStringExtra("song_list_id"));
        Intent type = tap(main, AppHost.row(feed, "故事"));
        assertEquals(HomeTypeActivity.class.getName(), type.getComponent().getClassName());
        // The category card passes its module as an int extra. The default of -1 makes a missing
        // extra fail, instead of passing as module 0.
        assertEquals(1, type.getIntExtra("type", -1));
        Intent hot = tap(main, AppHost.row(feed, "小马过河"));
        assertEquals(com.dalnetro.skradio.activity.music.PlayMusicActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("今日热播", hot.getStringExtra("groupName"));
        // The song reaches the player as a JSON string, so the check looks for the serialized
        // "rid":"121" pair instead of parsing the JSON.
        assertTrue(hot.getStringExtra("musicJson").contains("\"rid\":\"121\""));
        Intent anchor = tap(main, AppHost.row(feed, "晓晓老师"));
        assertEquals("金牌主播", anchor.getStringExtra("groupName"));
        assertEquals("晓晓讲童话：丑小鸭", anchor.getStringExtra("title"));
        Intent xiaobing = tap(main, main.findViewById(R.id.img_xiao_bing));
        assertEquals(XiaoBingMusicPlayActivity.class.getName(), xiaobing.getComponent().getClassName());
        // XBMusic is read back as a Serializable list, and the server's data gives it two entries.
        assertEquals(2, ((java.util.List<?>) xiaobing.getSerializableExtra("XBMusic")).size());
        Intent video = tap(main, AppHost.row(feed, "宝宝学跳舞"));
        // The video screen's class is not imported here, so its name is compared as a plain
        // string.
        assertEquals("com.evnora.detail.ShortVideoDetailActivity", video.getComponent().getClassName());
        assertEquals("sv-1", video.getStringExtra("file_id"));
        assertEquals(HomeMoreMusicActivity.class.getName(), tap(main, more(feed, "今日热播")).getComponent().getClassName());

        View banner = main.findViewById(R.id.banner);
        // clickBanner does not clear the started record, so it is cleared once here. After each
        // clickBanner call, nextStarted is expected to return that click's intent.
        AppHost.forgetStarted(main);
        // The four banner entries each jump a different way. Item 1 opens song list 71; item 2
        // opens a music list with cid 11 and category 1; item 3 opens a web page for an image URL
        // on the test server; item 4 opens event 81.
        clickBanner(banner, 1);
        assertEquals("71", AppHost.nextStarted(main).getStringExtra("song_list_id"));
        clickBanner(banner, 2);
        Intent list = AppHost.nextStarted(main);
        assertEquals(MusicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("11", list.getStringExtra("cid"));
        assertEquals("1", list.getStringExtra("category"));
        clickBanner(banner, 3);
        Intent web = AppHost.nextStarted(main);
        assertEquals(RecommendedContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/static/flash-3-page.png", web.getStringExtra("url"));
        clickBanner(banner, 4);
        assertEquals("81", AppHost.nextStarted(main).getStringExtra("event_id"));

        // This row's "more" starts no screen. It moves the main vp_content pager to index 1, which
        // settle lets take effect before the check.
        more(feed, "推荐歌单").performClick();
        settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void signInGivesTheDailyPointsOnceADay() throws Exception {
        // Checked before any sign-in: with no user, the sign-in icon stays GONE.
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.img_sign_in).getVisibility());

        Store.User u = signedIn("13800000002");
        int points = my().total(u);
        Activity main = start(MainActivity.class);
        View sign = main.findViewById(R.id.img_sign_in);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        settle();
        // One sign-in adds 5 points on the server. For example, a starting total of 100 becomes
        // 105. A dialog opens and the icon hides afterwards.
        assertEquals(points + 5, my().total(u));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, sign.getVisibility());

        // signed in today on another phone: the server answers ack 2
        main.getSharedPreferences("integral_sp", 0).edit().clear().commit();
        // With the integral_sp preferences cleared, the icon is clickable again and the click
        // reaches the server. The server refuses a second sign-in on the same day with a toast and
        // adds no points, so the total stays at points + 5.
        main = start(MainActivity.class);
        sign = main.findViewById(R.id.img_sign_in);
        sign.performClick();
        settle();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(points + 5, my().total(u));

        // a user the server does not know
        main.getSharedPreferences("integral_sp", 0).edit().clear().commit();
        // Giving the stored user an id the server does not know makes the sign-in call fail. The
        // failure toast shows and the icon stays VISIBLE, unlike the two cases above.
        UserManage.getUserManage().getUser().setUserid("u-gone");
        main = start(MainActivity.class);
        main.findViewById(R.id.img_sign_in).performClick();
        settle();
        assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_sign_in).getVisibility());
    }

    @Test
    public void categoryModulesOpenTheirClassesAndMusicLists() throws Exception {
        // Module 0 carries its own title, which the screen shows in tv_title.
        Intent intent = intent(HomeTypeActivity.class).putExtra("type", 0).putExtra("title", "儿歌");
        Activity types = AppHost.start(intent);
        assertEquals("儿歌", text(types, R.id.tv_title));
        assertNotNull(withText(types.getWindow().getDecorView(), "智慧课堂"));
        // A class card opens the class grid with cid "11" and version "3", both passed as string
        // extras.
        Intent classes = tap(types, AppHost.row(types, "儿歌精选"));
        assertEquals(DalneTroClassActivity.class.getName(), classes.getComponent().getClassName());
        assertEquals("11", classes.getStringExtra("cid"));
        assertEquals("3", classes.getStringExtra("version"));

        // Starts the captured intent itself, so the next screen receives exactly the extras the
        // app sent.
        Activity grid = AppHost.start(classes);
        assertNotNull(withText(grid.getWindow().getDecorView(), "好习惯"));
        Intent list = tap(grid, AppHost.row(grid, "数字颜色"));
        assertEquals(MusicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("category"));

        Activity musics = AppHost.start(list);
        assertEquals("数字颜色", text(musics, R.id.tv_title));
        View root = musics.findViewById(R.id.rv_list);
        assertNotNull(withText(root, "颜色歌"));
        // The list for category 2 holds only that category's songs, so a song from another list is
        // absent.
        assertEquals(null, withText(root, "小手拍拍"));
        Intent play = tap(musics, AppHost.row(root, "数字歌"));
        assertEquals(com.dalnetro.skradio.activity.music.PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the tapped song's position within this list. 数字歌 is asserted at
        // index 0 here, even though it is third in song list 71.
        assertEquals(0, play.getIntExtra("index", -1));
        assertEquals("数字颜色", play.getStringExtra("groupName"));

        // a module with a description; its categories open their lists directly
        Activity stories = AppHost.start(intent(HomeTypeActivity.class).putExtra("type", 1).putExtra("title", "故事"));
        // Module 1 shows its description, and its category rows open MusicListActivity directly
        // with their cid, 21 here, skipping the class grid.
        assertNotNull(withText(stories.getWindow().getDecorView(), "每天一个好故事"));
        Intent fables = tap(stories, AppHost.row(stories, "经典寓言"));
        assertEquals(MusicListActivity.class.getName(), fables.getComponent().getClassName());
        assertEquals("21", fables.getStringExtra("cid"));

        // the hot songs, by plays
        Activity hot = start(HomeMoreMusicActivity.class);
        assertEquals("今日热播", text(hot, R.id.tv_title));
        // The hot list is ordered by plays, so its first row is the most-played song, the same one
        // the recommend feed's hot row showed.
        assertEquals("小马过河", text(((ViewGroup) hot.findViewById(R.id.rv_list)).getChildAt(0), R.id.tv_title));

        // a category the server does not have
        AppHost.start(intent(MusicListActivity.class).putExtra("cid", "99").putExtra("title", "无"));
        // An unknown cid makes the list request fail. The screen shows the network-error toast
        // instead of rows.
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** The screen's fragment of this type, at any depth. */
    private static <F extends Fragment> F tab(Activity screen, Class<F> type) {
        // Searches from the activity's top-level support fragments. A missing fragment fails with
        // an AssertionError naming the type, not with a later NullPointerException.
        F found = find(((FragmentActivity) screen).getSupportFragmentManager().getFragments(), type);
        if (found == null) throw new AssertionError("no " + type.getSimpleName());
        return found;
    }

    private static <F extends Fragment> F find(List<Fragment> fragments, Class<F> type) {
        // Depth-first, in list order: each fragment is tested before its children. If two
        // fragments of the type exist, the first one reached is returned.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            // Fragments nested in another fragment live in that fragment's child manager, so tabs
            // inside a pager fragment are found here.
            F inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The texts of the views with this id in the list's rows, in order. */
    private static List<String> column(View list, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the list's laid-out child views, in child order. A row that is not laid out
        // does not appear in the result.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) texts.add(text(((ViewGroup) list).getChildAt(i), id));
        return texts;
    }

    @Test
    public void songListTabListsTheNewestOrTheMostListened() throws Exception {
        Activity main = start(MainActivity.class);
        View tab = tab(main, SongListFragment.class).getView();
        View list = tab.findViewById(R.id.rv_list);
        // Newest first by default: lists 72, 71, then 73. The paid list in row 0 shows its pay
        // icon.
        assertEquals(Arrays.asList("寓言故事精讲", "宝宝好习惯", "英文儿歌串烧"), column(list, R.id.tv_headline));
        assertEquals(View.VISIBLE, ((ViewGroup) list).getChildAt(0).findViewById(R.id.iv_pay).getVisibility());
        // The hot button reorders the same list by listens, which reverses it here. The list view
        // found earlier therefore still shows the new order.
        tab.findViewById(R.id.rb_hot).performClick();
        settle();
        assertEquals(Arrays.asList("英文儿歌串烧", "宝宝好习惯", "寓言故事精讲"), column(list, R.id.tv_headline));
        Intent detail = tap(main, AppHost.row(list, "英文儿歌串烧"));
        assertEquals(SongListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("73", detail.getStringExtra("song_list_id"));
        Intent paid = tap(main, AppHost.row(list, "寓言故事精讲"));
        assertEquals(ChargeSongListDetailActivity.class.getName(), paid.getComponent().getClassName());
    }

    @Test
    public void freeSongListCollectsLikesSharesAndPlays() throws Exception {
        Intent intent = intent(SongListDetailActivity.class).putExtra("song_list_id", "71");
        Activity detail = AppHost.start(intent);
        assertEquals("宝宝好习惯", text(detail, R.id.tv_song_list_name));
        // List 71 reports 4 songs, 12 collections and 30 likes. The counts appear as plain
        // numbers, and the song count has its own wording.
        assertEquals("共4首", text(detail, R.id.tv_song_count));
        assertEquals("12", text(detail, R.id.tv_collection));
        assertEquals("30", text(detail, R.id.tv_heart));
        View songs = detail.findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("小手拍拍", "刷牙歌", "数字歌", "颜色歌"), column(songs, R.id.tv_name));
        // Signed out, the collect button opens the message login screen instead of collecting.
        assertEquals(MsgLoginActivity.class.getName(), tap(detail, detail.findViewById(R.id.tv_collection)).getComponent().getClassName());

        Store.User u = signedIn("13800000002");
        OldHomeHost.media(2000);
        detail = AppHost.start(intent);
        detail.findViewById(R.id.tv_collection).performClick();
        settle();
        // Collecting toggles. The first click moves 12 to 13 and adds "71" to the user's collected
        // song lists on the server; the second click moves it back to 12 and removes the id.
        assertEquals("13", text(detail, R.id.tv_collection));
        assertTrue(my().collections.get(u.userUnique).songLists.contains("71"));
        OldHomeHost.pass(1000);
        detail.findViewById(R.id.tv_collection).performClick();
        settle();
        assertEquals("12", text(detail, R.id.tv_collection));
        assertFalse(my().collections.get(u.userUnique).songLists.contains("71"));
        OldHomeHost.pass(1000);
        detail.findViewById(R.id.tv_heart).performClick();
        settle();
        // A like only goes one way: 30 becomes 31 and the heart is disabled. A freshly started
        // screen shows the heart selected, so the like was stored on the server and not only in
        // this view.
        assertEquals("31", text(detail, R.id.tv_heart));
        assertFalse(detail.findViewById(R.id.tv_heart).isEnabled());
        assertTrue(AppHost.start(intent).findViewById(R.id.tv_heart).isSelected());

        // sharing hands the page to the platform's app through Umeng; the stand-in SDK has none installed
        shadowOf(detail).clickMenuItem(R.id.share_menu);
        // The failure toast's text begins with a space, and the comparison includes that space.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle).performClick();
        settle();
        assertEquals(" 分享失败啦，请重试", ShadowToast.getTextOfLatestToast());

        // the play button plays the list from its first song; a row opens the player on its song
        OldHomeHost.pass(1000);
        // The list's play button starts the shared MediaService binder on the first song, rid 101,
        // and sets the service's songListId to 71.
        detail.findViewById(R.id.fl_play_state).performClick();
        settle();
        assertTrue(MediaService.mBinder.isPlaying());
        assertEquals("101", MediaService.mBinder.getMusic().getRid());
        assertEquals("71", MediaService.songListId);
        // Tapping the third row opens the player, and after settling the binder has switched to
        // that song, rid 103.
        Intent player = tap(detail, AppHost.row(songs, "数字歌"));
        assertEquals(com.dalnetro.skradio.activity.music.PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        settle();
        assertEquals("103", MediaService.mBinder.getMusic().getRid());
    }

    @Test
    public void aSongListThatDidNotLoadIgnoresTheHeart() throws Exception {
        // the server has no list 999: the detail never loads, so a signed-in like has nothing to like
        signedIn("13800000002");
        // Both detail screens, free and paid, are checked with list 999. The click still returns
        // true because the heart has a listener even though the detail never loaded.
        for (Class<?> screen : new Class<?>[] {SongListDetailActivity.class, ChargeSongListDetailActivity.class}) {
            Activity detail = AppHost.start(intent(screen).putExtra("song_list_id", "999"));
            assertTrue(detail.findViewById(R.id.tv_heart).performClick());
            settle();
        }
        // server.calls records every request as method and path. The absence of the like-count
        // POST shows that neither screen sent a like.
        assertFalse(server.calls.contains("POST /admin.php/App155/app_play_list_likecount"));
    }

    @Test
    public void paidSongListIsBoughtThroughWeChatAndItsBuyersComment() throws Exception {
        // Installed before the screen starts. Its sent list is read later for the PayReq the app
        // hands to the payment SDK.
        FakeWeChat weChat = FakeWeChat.install();
        Store.User u = signedIn("13800000002");
        Intent intent = intent(ChargeSongListDetailActivity.class).putExtra("song_list_id", "72");
        Activity detail = AppHost.start(intent);
        assertEquals("寓言故事精讲", text(detail, R.id.tv_song_list_name));
        assertEquals("分类：寓言", text(detail, R.id.tv_category));
        // The paid list shows its category and price, and shows the buy bar while unpaid.
        assertEquals("¥9.9", text(detail, R.id.tv_money));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_buy_now).getVisibility());
        ((ViewPager) detail.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Page 1 of the detail's pager holds the song rows used below.
        settle();
        // before buying, only the first song plays
        AppHost.row(detail, "龟兔赛跑").performClick();
        // Without a purchase, tapping a song after the first shows this toast instead of opening
        // the player.
        assertEquals("购买后才能播放该歌曲", ShadowToast.getTextOfLatestToast());
        OldHomeHost.pass(1000);
        Intent audition = tap(detail, AppHost.row(detail, "小马过河"));
        // The audition intent carries play_id 72 in its JSON and leaves out the locked songs, so
        // the player cannot step on to them.
        assertTrue(audition.getStringExtra("musicJson").contains("\"play_id\":\"72\""));
        assertFalse(audition.getStringExtra("musicJson").contains("龟兔赛跑"));

        detail.findViewById(R.id.tv_buy).performClick();
        // The buy button opens a popup whose payment button repeats the price: ¥9.9 becomes "确认支付
        // ¥9.9".
        assertEquals("确认支付 ¥9.9", text(popup().getContentView(), R.id.btn_payment));
        popup().getContentView().findViewById(R.id.btn_payment).performClick();
        settle();
        // The first order on the server belongs to this user, and its prepayId is the one in the
        // PayReq sent to WeChat. While the order is unpaid, a fresh screen still shows the buy
        // bar.
        OldHomeApi.ListOrder order = api().orders.get(0);
        assertEquals(u.userUnique, order.userid);
        assertEquals(order.prepayId, ((PayReq) weChat.sent.get(0)).prepayId);
        assertFalse(order.paid);
        assertEquals(View.VISIBLE, AppHost.start(intent).findViewById(R.id.rl_buy_now).getVisibility());

        // paid (by the test: the stand-in never confirms a payment); the buyer writes a comment
        order.paid = true;
        // Another user's comment on list 72 is added directly to the server's comment list, so the
        // liking step below has someone else's comment to like.
        OldHomeApi.Comment other = new OldHomeApi.Comment();
        other.id = "900";
        other.listId = "72";
        other.userid = server.store().user("13800000001").userUnique;
        other.content = "讲得真好";
        other.time = "2018-03-11 10:00:00";
        api().comments.add(other);
        detail = AppHost.start(intent);
        // With the order marked paid, a fresh screen hides the buy bar. Its page 2 takes comment
        // input.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_buy_now).getVisibility());
        ((ViewPager) detail.findViewById(R.id.vp_content)).setCurrentItem(2);
        settle();
        detail.findViewById(R.id.tv_entry_content).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_entry_content)).setText("孩子很喜欢");
        input.findViewById(R.id.tv_send).performClick();
        settle();
        // The new comment is appended after the seeded one, so it sits at index 1 on the server.
        OldHomeApi.Comment mine = api().comments.get(1);
        assertEquals("孩子很喜欢", mine.content);
        assertNotNull(withText(detail.getWindow().getDecorView(), "孩子很喜欢"));

        // The heart is found through the row that shows the comment's text. After the click it is
        // looked up again instead of reusing this reference, so the count comes from whatever row
        // shows that comment at that point.
        View liked = ((View) withText(detail.getWindow().getDecorView(), "讲得真好").getParent()).findViewById(R.id.tv_heart);
        liked.performClick();
        settle();
        liked = ((View) withText(detail.getWindow().getDecorView(), "讲得真好").getParent()).findViewById(R.id.tv_heart);
        // The seeded comment's likes go from 0 to 1, and the user's userUnique joins its votes on
        // the server.
        assertEquals("1", ((TextView) liked).getText().toString());
        assertTrue(other.votes.contains(u.userUnique));

        // Clicking one's own comment asks to delete it. Confirming removes it from the server list
        // and from the screen.
        AppHost.row(detail, "孩子很喜欢").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertFalse(api().comments.contains(mine));
        assertEquals(null, withText(detail.getWindow().getDecorView(), "孩子很喜欢"));
    }

    @Test
    public void musicCommentsAreWrittenLikedAndDeleted() throws Exception {
        Intent intent = intent(MusicCommentInfoActivity.class).putExtra("rid", "121").putExtra("audioType", "1");
        Activity info = AppHost.start(intent);
        assertEquals("小马过河", text(info, R.id.tv_name));
        // Song 121 with audioType 1 starts with no comments, and signed out, the entry field opens
        // login instead of the input dialog.
        assertEquals("0", text(info, R.id.tv_comment_count));
        assertEquals(MsgLoginActivity.class.getName(), tap(info, info.findViewById(R.id.tv_entry_content)).getComponent().getClassName());

        OldHomeApi.Comment other = new OldHomeApi.Comment();
        other.id = "900";
        other.rid = "121";
        other.audiotype = "1";
        other.userid = server.store().user("13800000001").userUnique;
        other.content = "好听";
        other.time = "2018-03-11 10:00:00";
        api().comments.add(other);
        Store.User u = signedIn("13800000002");
        info = AppHost.start(intent);
        // After one seeded comment and a sign-in, the title shows the count. The row shows the
        // commenter's display name from the store, not the raw user id.
        assertEquals("评论(1)", text(info, R.id.tv_title));
        assertEquals("老朋友", text(info.findViewById(R.id.rv_list), R.id.tv_name));

        info.findViewById(R.id.tv_entry_content).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_entry_content)).setText("宝宝每天都听");
        input.findViewById(R.id.tv_send).performClick();
        settle();
        // Sending raises the count from 1 to 2, and the new comment appears without restarting the
        // screen.
        assertEquals("2", text(info, R.id.tv_comment_count));
        assertNotNull(withText(info.findViewById(R.id.rv_list), "宝宝每天都听"));
        // the new comment went on top: the other's row still likes its own comment
        ((View) withText(info.findViewById(R.id.rv_list), "好听").getParent()).findViewById(R.id.tv_heart).performClick();
        settle();
        // The like lands on the seeded comment, 0 to 1, while the user's own comment stays at 0.
        // The vote is recorded under this user.
        assertEquals("1", text((View) withText(info.findViewById(R.id.rv_list), "好听").getParent(), R.id.tv_heart));
        assertEquals("0", text((View) withText(info.findViewById(R.id.rv_list), "宝宝每天都听").getParent(), R.id.tv_heart));
        assertTrue(other.votes.contains(u.userUnique));
        // A freshly started screen loads both comments from the server.
        assertEquals(2, AppHost.start(intent).<ViewGroup>findViewById(R.id.rv_list).getChildCount());

        // the write-comment screen lists the user's own comments on the song, adds and deletes them
        Intent write = intent(WriteCommentActivity.class).putExtra("userId", u.userUnique).putExtra("rid", "121").putExtra("audioType", "1");
        // The write screen lists only comments by the userId extra on this song, so the other
        // user's comment is absent.
        Activity mine = AppHost.start(write);
        View list = mine.findViewById(R.id.write_listview);
        assertNotNull(withText(list, "宝宝每天都听"));
        assertEquals(null, withText(list, "好听"));
        mine.findViewById(R.id.write_submit).performClick();
        // An empty submit is refused with a toast, and nothing is added to the list.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(mine, R.id.write_comment_tx, "睡前必听");
        mine.findViewById(R.id.write_submit).performClick();
        settle();
        // A submitted comment shows the pending-review toast and is still listed straight away.
        assertEquals("已留言，请等待审核", ShadowToast.getTextOfLatestToast());
        assertNotNull(withText(list, "睡前必听"));
        AppHost.row(list, "宝宝每天都听").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, withText(list, "宝宝每天都听"));
        // The server held three comments: the seeded one, the one written on the info screen, and
        // 睡前必听. Deleting 宝宝每天都听 leaves two.
        assertEquals(2, api().comments.size());
    }

    @Test
    public void anchorStationListsRadiosAndAnchorsAndOpensTheRankings() throws Exception {
        Activity main = start(MainActivity.class);
        View station = tab(main, AnchorStationFragment.class).getView();
        // Each section's title sits two levels below the section view. Going up twice reaches the
        // section that holds its own list and "more" button.
        View rank = (View) withText(station, "电台排行").getParent().getParent();
        // The ranking interleaves both languages by plays. The Chinese section, found the same
        // way, leaves out the English radio.
        assertEquals(Arrays.asList("晓晓讲童话：丑小鸭", "Lily's Bedtime Story", "晓晓讲童话：小红帽", "大树叔叔讲恐龙", "Lily Sings Colours"),
                column(rank.findViewById(R.id.rec_music), R.id.tv_music_list_title));
        View chinese = (View) withText(station, "中文电台").getParent().getParent();
        assertEquals(null, withText(chinese, "Lily's Bedtime Story"));
        Intent play = tap(main, AppHost.row(rank, "大树叔叔讲恐龙"));
        // 大树叔叔讲恐龙 is fourth in the ranking, so the player receives index 3 and the radio's title.
        assertEquals(3, play.getIntExtra("index", -1));
        assertEquals("大树叔叔讲恐龙", play.getStringExtra("title"));

        // The top picture's click listener sits on the image's parent, so the parent is tapped.
        Intent event = tap(main, (View) station.findViewById(R.id.img_top_pic).getParent());
        assertEquals(AnchorEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("主播大赛", text(AppHost.start(event), R.id.tv_title));
        assertEquals(RadioRankActivity.class.getName(), tap(main, rank.findViewById(R.id.iv_more)).getComponent().getClassName());
        Intent language = tap(main, chinese.findViewById(R.id.iv_more));
        // The Chinese section's "more" opens the filtered radio list with language_type 3, read as
        // an int with a -1 default.
        assertEquals(3, language.getIntExtra("language_type", -1));
        Intent anchor = tap(main, AppHost.row(station, "晓晓老师"));
        assertEquals(AnchorProfileActivity.class.getName(), anchor.getComponent().getClassName());
        // The anchor row passes its anchor id as the string extra aid.
        assertEquals("9001", anchor.getStringExtra("aid"));
        assertEquals(AnchorDescriptionActivity.class.getName(), tap(main, station.findViewById(R.id.tv_anchor_desc)).getComponent().getClassName());
        View gold = (View) withText(station, "金牌主播").getParent().getParent();
        Intent anchors = tap(main, gold.findViewById(R.id.iv_more));
        Activity ranking = AppHost.start(anchors);
        // The gold-anchor ranking lists all three anchors in this order.
        assertEquals(Arrays.asList("晓晓老师", "Lily", "大树叔叔"), column(ranking.findViewById(R.id.rv_list), R.id.tv_name));

        // the radio rankings: the month rank by plays (all, Chinese, English) and the newest
        Activity radios = AppHost.start(intent(RadioRankActivity.class));
        assertNotNull(withText(radios.getWindow().getDecorView(), "Lily's Bedtime Story"));
        // The update line uses the first ten characters of Store.date(Store.now()), so the
        // expected text is worked out at run time and the check does not depend on the day the
        // test runs.
        assertTrue(withText(radios.getWindow().getDecorView(), "每周更新，更新时间：" + Store.date(Store.now()).substring(0, 10)) != null);
        ((ViewPager) radios.findViewById(R.id.vp_content)).setCurrentItem(1);
        settle();
        ViewGroup newest = tab(radios, RadioNewOnLineFragment.class).getView().findViewById(R.id.rv_list);
        // Row 0 of the newest list is the update-time header, so the newest radio sits at child 1.
        assertEquals("大树叔叔讲恐龙", text(newest.getChildAt(1), R.id.tv_title)); // under the update time
        Activity chineseRadios = AppHost.start(language);
        assertEquals("中文电台", text(chineseRadios, R.id.tv_title));
        // The language list started from the captured intent shows the Chinese title and lists the
        // Chinese radio first.
        assertEquals("大树叔叔讲恐龙", text(chineseRadios.findViewById(R.id.rv_list), R.id.tv_title));

        // the event page as a flash advert opens it, by its id
        AppHost.start(intent(AnchorEventActivity.class).putExtra("event_id", "81"));
        // Opening the event by id alone fetches its details, then its image. Both requests appear
        // in server.calls.
        assertTrue(server.calls.contains("POST /admin.php/App159/app_flash_jump_announcer_detail"));
        assertTrue(server.calls.contains("GET /static/event-81.png"));
    }

    @Test
    public void anchorProfileIsFollowedAndGivenFlowers() throws Exception {
        Intent intent = intent(AnchorProfileActivity.class).putExtra("aid", "9001");
        Activity profile = AppHost.start(intent);
        assertEquals("晓晓老师", text(profile, R.id.tv_name));
        assertEquals("粉丝 120", text(profile, R.id.tv_fans));
        // Anchor 9001 shows 120 fans and three songs. A talk title appears among its rows.
        assertEquals("全部音乐(3)", text(profile, R.id.tv_all_music));
        assertNotNull(withText(profile.findViewById(R.id.rv_list), "如何陪孩子读绘本"));
        assertEquals(MsgLoginActivity.class.getName(), tap(profile, profile.findViewById(R.id.tv_follow)).getComponent().getClassName());

        Store.User u = signedIn("13800000002");
        profile = AppHost.start(intent);
        profile.findViewById(R.id.tv_follow).performClick();
        settle();
        // Following raises the fans from 120 to 121 and turns the button into unfollow. The follow
        // is stored on the server, so a fresh screen shows unfollow too; a second click undoes
        // both.
        assertEquals("粉丝 121", text(profile, R.id.tv_fans));
        assertEquals("取消关注", text(profile, R.id.tv_follow));
        assertTrue(following(u, "9001"));
        assertEquals("取消关注", text(AppHost.start(intent), R.id.tv_follow));
        OldHomeHost.pass(1000);
        profile.findViewById(R.id.tv_follow).performClick();
        settle();
        assertEquals("粉丝 120", text(profile, R.id.tv_fans));
        assertFalse(following(u, "9001"));

        OldHomeHost.pass(1000);
        profile.findViewById(R.id.tv_give_flower).performClick();
        settle();
        // The first flower of the day shows the custom GivePointToast, checked by its type. A
        // second flower on the same day is refused with a text toast.
        assertTrue(ShadowToast.getLatestToast() instanceof com.dalnetro.skradio.extend.toast.GivePointToast);
        OldHomeHost.pass(1000);
        profile.findViewById(R.id.tv_give_flower).performClick();
        settle();
        assertEquals("今天已经送过花了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewPointsListTheNewestAndPlay() throws Exception {
        OldHomeHost.media(2000);
        // type "5" and an empty userId are passed as strings, and the title extra becomes the
        // screen title.
        Intent intent = intent(ViewPointMoreActivity.class).putExtra("title", "观点FM").putExtra("type", "5").putExtra("userId", "");
        Activity more = AppHost.start(intent);
        assertEquals("观点FM", text(more, R.id.tv_title));
        ViewGroup list = more.findViewById(R.id.rec_play_list);
        // The view points are listed newest first.
        assertEquals(Arrays.asList("二胎家庭的相处", "如何陪孩子读绘本", "孩子哭闹怎么办"), column(list, R.id.tv_fm_title));

        // a row opens the player on the list, which plays it
        Intent player = tap(more, list.getChildAt(0));
        // The player's group name comes from the list's data, not from the title extra "观点FM".
        assertEquals("育儿观点", player.getStringExtra("groupName"));
        AppHost.start(player);
        OldHomeHost.deliver();
        settle();
        // After the player starts and settles, the binder plays the tapped first row, rid 403.
        assertEquals("403", MediaService.mBinder.getMusic().getRid());
        assertTrue(MediaService.mBinder.isPlaying());
        // while one plays, another's icon plays that one here
        list.getChildAt(2).findViewById(R.id.img_fm_icon).performClick();
        // Clicking the third row's icon switches playback to rid 401 while staying on this screen.
        // The selected play-status moves from row 0 to row 2.
        settle();
        assertEquals("401", MediaService.mBinder.getMusic().getRid());
        assertTrue(list.getChildAt(2).findViewById(R.id.img_fm_play_status).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.img_fm_play_status).isSelected());
    }

    /** The LinkProperties the LinkedME SDK hands the landing screen, with these control parameters. */
    private static LinkProperties link(String... params) {
        // Writes the pair count params.length / 2, then every string in turn, so the arguments
        // must alternate key and value. For example, ("linked_status", "7", "id", "71") writes 2
        // and then four strings.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(params.length / 2);
        for (String p : params) parcel.writeString(p);
        // Rewinds to the start so createFromParcel reads what was just written. The parcel is
        // recycled once the object has been built from it.
        parcel.setDataPosition(0);
        LinkProperties link = LinkProperties.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return link;
    }

    @Test
    public void shareLinkOpensItsSongInThePlayerOrItsSongList() throws Exception {
        Intent song = intent(LinkedMiddleActivity.class).putExtra("lmLinkProperties", link("linked_status", "2", "rid", "121", "audiotype", "1"));
        Activity landing = AppHost.start(song);
        // Signed out, the landing screen opens login, keeps the link's parameters under
        // linked_info in Hawk with rid 121, and finishes.
        assertEquals(MsgLoginActivity.class.getName(), started(landing));
        assertEquals("121", Hawk.<java.util.Map<String, String>>get("linked_info").get("rid"));
        assertTrue(landing.isFinishing());

        signedIn("13800000002");
        landing = AppHost.start(song);
        Intent player = AppHost.nextStarted(landing);
        assertEquals(com.dalnetro.skradio.activity.music.PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // Signed in, linked_status 2 with rid 121 opens the player on that song. The group name is
        // the song's category, and the song JSON is included.
        assertEquals("小马过河", player.getStringExtra("title"));
        assertEquals("寓言", player.getStringExtra("groupName"));
        assertTrue(player.getStringExtra("musicJson").contains("\"rid\":\"121\""));
        assertTrue(landing.isFinishing());

        Activity list = AppHost.start(intent(LinkedMiddleActivity.class).putExtra("lmLinkProperties", link("linked_status", "7", "id", "71")));
        // linked_status 7 with an id opens the free song list detail for list 71.
        Intent detail = AppHost.nextStarted(list);
        assertEquals(SongListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("71", detail.getStringExtra("song_list_id"));

        // a song the server no longer has (ack 0): nothing opens and the landing screen closes
        Activity gone = AppHost.start(intent(LinkedMiddleActivity.class).putExtra("lmLinkProperties", link("linked_status", "2", "rid", "999", "audiotype", "1")));
        // The song lookup request is still made for rid 999. With no song returned, nothing starts
        // and the landing screen finishes anyway.
        assertTrue(server.calls.contains("POST /admin.php/App153/share_music_info"));
        assertEquals(null, AppHost.nextStarted(gone));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void bannerGuideAdvertPageAndWeiboCallbackScreens() throws Exception {
        Activity banner = start(BannerActivity.class);
        ViewPager pages = banner.findViewById(R.id.banner_vp);
        // The guide has three pages, and item 2 is the last.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2, false);
        settle();
        View enter = null;
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).findViewById(R.id.iv_guide).getVisibility() == View.VISIBLE) enter = pages.getChildAt(i).findViewById(R.id.iv_guide);
        // Entering opens the main screen and finishes the guide.
        assertEquals(MainActivity.class.getName(), tap(banner, enter).getComponent().getClassName());
        assertTrue(banner.isFinishing());

        String url = server.baseUrl() + "/static/flash-3-page.png";
        Activity web = AppHost.start(intent(RecommendedContentActivity.class).putExtra("url", url));
        assertEquals("推荐内容", text(web, R.id.tv_title));
        // The web screen loads the url extra exactly as it was passed.
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_screens_recommended)).getLastLoadedUrl());

        // the Weibo app returns a share's result here (declared, so Android can start it); none was started, so it closes
        boolean declared = false;
        // Scans the manifest's declared activities for WBShareActivity. Started here with nothing
        // to deliver, the screen finishes at once.
        for (ActivityInfo a : banner.getPackageManager().getPackageInfo(banner.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            declared |= a.name.equals(com.dalnetro.skradio.WBShareActivity.class.getName());
        assertTrue(declared);
        assertTrue(start(com.dalnetro.skradio.WBShareActivity.class).isFinishing());
    }
}
