/*
 * Tests of the featured-video screen: a tab strip with one tab per video category and a pager page
 * per tab, each listing that category's albums. The expected titles come from the test server's
 * catalogue, filtered by category, so they follow the store's order. Page views are reached
 * through the fragments of FeaturedVideoPagerAdapter. Without a sign-in no album request is made,
 * and each page shows a login button instead.
 */
package com.dalnetro.skradio.ui.featured;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import skradio.server.Store;

/** Featured videos: one tab per video category, each tab the albums of its category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeaturedVideoTest extends AppTest {

    private static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_content);
        // Takes the fragment the pager adapter returns for the tab and uses its view.
        return ((FeaturedVideoPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private List<String> albumTitles(String category) {
        List<String> titles = new ArrayList<>();
        // Keeps catalogue order, which the page is expected to keep too.
        for (Store.Album album : server.store().catalogue.videoAlbums) if (album.category.equals(category)) titles.add(album.title);
        return titles;
    }

    @Test
    public void tabsShowTheVideoCategoriesAndTheirAlbumsAndOpenTheAlbum() throws Exception {
        // Renamed before the screen loads, so the title shown must come from the server.
        server.store().album("album-craft").title = "今天的手工";
        signIn("13800000002");
        Activity featured = start(FeaturedVideoActivity.class);
        List<String> tabs = texts(featured.findViewById(R.id.top_indicator));
        assertEquals(Arrays.asList("动画儿歌", "手工课堂"), tabs);
        assertEquals(albumTitles("cat-cartoon"), titlesOf(page(featured, 0)));
        RecyclerView cartoon = page(featured, 0).findViewById(R.id.rv_content);
        // The first cartoon album has no VIP tag and the second has one.
        assertEquals(View.GONE, cartoon.getChildAt(0).findViewById(R.id.iv_vip_tag).getVisibility());
        assertEquals(View.VISIBLE, cartoon.getChildAt(1).findViewById(R.id.iv_vip_tag).getVisibility());

        // The local withText is used because it also finds hidden views.
        withText(featured.findViewById(R.id.top_indicator), "手工课堂").performClick();
        settle();
        assertEquals(1, ((ViewPager) featured.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(Arrays.asList("今天的手工"), titlesOf(page(featured, 1)));

        RecyclerView craft = page(featured, 1).findViewById(R.id.rv_content);
        craft.getChildAt(0).findViewById(R.id.cv_content).performClick();
        Intent player = nextStarted(featured);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("album-craft", player.getStringExtra("videoAlbumId"));
        assertEquals("今天的手工", player.getStringExtra("title"));
        // The album's VIP state goes along as an extra; for album-craft it is 0.
        assertEquals(0, player.getIntExtra("vipState", -1));
    }

    @Test
    public void withoutLoginTabsAskToLogInAndLoadOnceLoggedIn() throws Exception {
        // Built without a sign-in, so the screen must not request albums.
        ActivityController<FeaturedVideoActivity> controller = Robolectric.buildActivity(FeaturedVideoActivity.class).setup();
        settle();
        Activity featured = controller.get();
        assertFalse(server.calls.contains("POST /client/tpiVideoAlbum/videoAlbums"));
        page(featured, 0).findViewById(R.id.bt_status_login).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(featured));

        signIn("13800000002");
        // Pausing and resuming after the sign-in makes the page load its albums.
        controller.pause().resume();
        settle();
        assertEquals(albumTitles("cat-cartoon"), titlesOf(page(featured, 0)));
    }

    /**
     * Reads tv_title from each row the list has laid out; only laid-out rows are children, which
     * is why the screen is made tall.
     */
    private static List<String> titlesOf(View page) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.rv_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The view under view that shows exactly this text, or null; unlike AppHost.withText, hidden views count too. */
    private static View withText(View view, String text) {
        // Depth-first: the first match in child order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
