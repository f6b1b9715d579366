package com.dalnetro.skradio.activity.home;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.manage.UserManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import skradio.server.OldHomeApi;
import skradio.server.Store;

/** The old home (old-B): the recommend feed, categories, song lists, comments, anchors, view points, share landing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OldHomeTest extends AppTest {

    /** Signs the server's user with this phone in as the old logins leave the old screens. */
    private Store.User oldSignIn(String phone) {
        Store.User u = server.store().user(phone);
        MyUserInfo info = new MyUserInfo();
        info.setUserid(u.userUnique);
        info.setName(u.name);
        info.setImage(u.profilePhoto);
        info.setPhone(u.phone);
        UserManage.getUserManage().setUserInfo(info);
        return u;
    }

    @After
    public void signOut() {
        UserManage.getUserManage().setUserInfo(null);
    }

    private OldHomeApi api() {
        return server.api(OldHomeApi.class);
    }

    /** Clicks the banner's item (from 1). */
    private static void clickBanner(View banner, int item) throws InterruptedException {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        pager.setCurrentItem(item, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) page.performClick();
        }
    }

    /** The intent the screen started last, after clicking this view. */
    private static Intent tap(Activity from, View view) {
        AppHost.forgetStarted(from);
        assertTrue(view.performClick());
        return AppHost.nextStarted(from);
    }

    /** The "more" of the feed's row titled this. */
    private static View more(View feed, String title) {
        return ((View) withText(feed, title).getParent()).findViewById(R.id.iv_more);
    }

    @Test
    public void recommendFeedShowsTheHotDataAndEachCardOpensItsScreen() throws Exception {
        Activity main = start(MainActivity.class);
        View feed = main.findViewById(R.id.rec_hot_data);
        for (String shown : new String[] {"儿歌", "故事", "胎教", "宝宝好习惯", "寓言故事精讲", "晓晓老师", "Lily", "小马过河", "宝宝学跳舞"})
            assertNotNull(shown, withText(feed, shown));

        Intent free = tap(main, AppHost.row(feed, "宝宝好习惯"));
        assertEquals(SongListDetailActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("71", free.getStringExtra("song_list_id"));
        Intent paid = tap(main, AppHost.row(feed, "寓言故事精讲"));
        assertEquals(ChargeSongListDetailActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("72", paid.getStringExtra("song_list_id"));
        Intent type = tap(main, AppHost.row(feed, "故事"));
        assertEquals(HomeTypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals(1, type.getIntExtra("type", -1));
        Intent hot = tap(main, AppHost.row(feed, "小马过河"));
        assertEquals(com.dalnetro.skradio.activity.music.PlayMusicActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("今日热播", hot.getStringExtra("groupName"));
        assertTrue(hot.getStringExtra("musicJson").contains("\"rid\":\"121\""));
        Intent anchor = tap(main, AppHost.row(feed, "晓晓老师"));
        assertEquals("金牌主播", anchor.getStringExtra("groupName"));
        assertEquals("晓晓讲童话：丑小鸭", anchor.getStringExtra("title"));
        Intent xiaobing = tap(main, main.findViewById(R.id.img_xiao_bing));
        assertEquals(XiaoBingMusicPlayActivity.class.getName(), xiaobing.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) xiaobing.getSerializableExtra("XBMusic")).size());
        Intent video = tap(main, AppHost.row(feed, "宝宝学跳舞"));
        assertEquals("com.evnora.detail.ShortVideoDetailActivity", video.getComponent().getClassName());
        assertEquals("sv-1", video.getStringExtra("file_id"));
        assertEquals(HomeMoreMusicActivity.class.getName(), tap(main, more(feed, "今日热播")).getComponent().getClassName());

        View banner = main.findViewById(R.id.banner);
        AppHost.forgetStarted(main);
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

        more(feed, "推荐歌单").performClick();
        settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
    }
}
