/*
 * Tests of the core course page against the stub server. They check unit tags, lesson cells and
 * their locked state, the visitor and signed-in endpoints, and which screen a tapped lesson opens.
 * lesson finds a whole lesson cell from its title, and locked reads the lock from that cell's
 * shadow overlay. paid writes a paid order straight into the server's store, which is how a test
 * makes the user own the full package before the page loads or reloads.
 */
package com.dalnetro.skradio.ui.okya.core;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static com.dalnetro.skradio.ui.okya.OkyaHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.CourseCategoryListItem;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.widget.dialog.ComingSoonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import skradio.server.Store;

/** The core course page: its units and lessons from the server, locked lessons, bought courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CoreCourseTest extends AppTest {

    private static Intent course() {
        // Every test opens the same course, named by its unique id in the courseUnique extra.
        return intent(CoreCourseActivity.class).putExtra("courseUnique", "course-think");
    }

    /** The lesson cell showing this title. */
    private static View lesson(Activity page, String title) {
        // rowOf climbs from the view showing the title up to the first ancestor that holds the
        // lesson background, so clicks go to that background inside the returned cell.
        return rowOf(page.findViewById(R.id.rv_course), title, R.id.iv_lesson_bg);
    }

    private static boolean locked(View lesson) {
        // Only VISIBLE counts as locked; a GONE or INVISIBLE overlay reads as open.
        return lesson.findViewById(R.id.iv_shadow).getVisibility() == View.VISIBLE;
    }

    /** An order the user has paid (the server itself never marks one paid). */
    static void paid(Store store, String phone, int itemType, String itemUnique) {
        Store.Order order = new Store.Order();
        // The id comes from the store's own generator with an "o" prefix, so it cannot clash with
        // ids the server hands out.
        order.orderUnique = store.newId("o");
        // Linking the order to the user's record is what lets the course see the purchase on its
        // next load.
        order.userUnique = store.user(phone).userUnique;
        order.itemType = itemType;
        order.itemUnique = itemUnique;
        // State 1 is paid; the purchase tests see orders the server makes itself stay at 0.
        order.state = 1;
        store.orders.add(order);
    }

    @Test
    public void unitsListTheirLessonsAndComingSoon() throws Exception {
        signIn("13800000002");
        Activity page = AppHost.start(course());
        assertEquals("蓝鲸思维核心课", text(page.findViewById(R.id.toolbar), R.id.tv_title));
        // A signed-in load uses the member endpoint; the visitor test checks the visitor endpoints
        // instead.
        assertTrue(server.calls.contains("POST /client/course/queryCourseDetail"));
        View tags = page.findViewById(R.id.rv_category_tag);
        assertNotNull(withText(tags, "第一单元 观察"));
        // In the first unit, only the first lesson is open to a user who has bought nothing.
        assertFalse(locked(lesson(page, "找一找")));
        assertTrue(locked(lesson(page, "比一比")));
        assertTrue(locked(lesson(page, "听一听")));

        rowOf(tags, "第二单元 分类", R.id.iv_category).performClick();
        // Tapping the second unit's tag replaces the lesson list; settle lets that reload finish
        // before checking that the first unit's lesson is gone.
        settle();
        assertNull(withText(page.findViewById(R.id.rv_course), "找一找"));
        assertTrue(locked(lesson(page, "分一分")));
        RecyclerView lessons = page.findViewById(R.id.rv_course);
        // The second cell of this unit is a placeholder with an empty name; tapping it shows
        // ComingSoonDialog and starts no screen.
        View comingSoon = lessons.getChildAt(1);
        assertEquals("", text(comingSoon, R.id.tv_lesson_name));
        comingSoon.findViewById(R.id.iv_lesson_bg).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComingSoonDialog);
        assertNull(nextStarted(page));
    }

    @Test
    public void visitorTriesTheFreeLessonAndIsSentToLoginForTheOthers() throws Exception {
        Activity page = AppHost.start(course());
        assertTrue(server.calls.contains("POST /client/course/queryCourseDetailVisitor"));
        assertTrue(server.calls.contains("POST /client/course/querylessonListVisitor"));

        // For a visitor, a locked lesson leads to login rather than to the purchase offer.
        lesson(page, "比一比").findViewById(R.id.iv_lesson_bg).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(page));

        lesson(page, "找一找").findViewById(R.id.iv_lesson_bg).performClick();
        // The free video lesson goes to the download screen first. Its extras are the lesson id,
        // the full media url built on the server's base url, and the name.
        Intent download = nextStarted(page);
        assertEquals(DownloadProgressActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("lesson-1-1", download.getStringExtra("lessonUnique"));
        assertEquals(server.baseUrl() + "/media/lesson-1-1.mp4", download.getStringExtra("mediaUrl"));
        assertEquals("找一找", download.getStringExtra("mediaName"));
    }

    @Test
    public void lockedLessonOffersThePurchase() throws Exception {
        signIn("13800000002");
        Activity page = AppHost.start(course());
        lesson(page, "比一比").findViewById(R.id.iv_lesson_bg).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您还没开通课程，请点击购买", text(offer.getWindow().getDecorView(), R.id.tv_title));
        // Cancel closes the offer and starts nothing.
        offer.findViewById(R.id.bt_cancel).performClick();
        assertFalse(offer.isShowing());
        assertNull(nextStarted(page));

        lesson(page, "听一听").findViewById(R.id.iv_lesson_bg).performClick();
        // The same dialog instance is shown again for the second locked lesson. Confirming it
        // opens the purchase page with the course's id, title and detail image url.
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.bt_confirm).performClick();
        assertFalse(offer.isShowing());
        Intent purchase = nextStarted(page);
        assertEquals(CorePurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("course-think", purchase.getStringExtra("courseUnique"));
        assertEquals("蓝鲸思维核心课", purchase.getStringExtra("courseTitle"));
        assertEquals(server.baseUrl() + "/static/course-think-detail.png", purchase.getStringExtra("detailUrl"));
    }

    @Test
    public void coursePaidMeanwhileOpensEveryLessonOnReturn() throws Exception {
        signIn("13800000002");
        // open keeps the controller, so the page can be stopped and restarted like a screen the
        // user leaves and returns to.
        ActivityController<Activity> controller = AppHost.open(course());
        Activity page = controller.get();
        assertTrue(locked(lesson(page, "听一听")));

        // The order is stored while the page is stopped, so only the restart and resume can show
        // the change.
        controller.pause().stop();
        paid(server.store(), "13800000002", 1, "pack-full");
        controller.restart().resume();
        settle();
        assertFalse(locked(lesson(page, "听一听")));
        lesson(page, "听一听").findViewById(R.id.iv_lesson_bg).performClick();
        Intent audio = nextStarted(page);
        assertEquals(MCMusicPlayActivity.class.getName(), audio.getComponent().getClassName());
        // The audio screen gets the whole lesson item as a serializable under the lessonUnique
        // key, not a plain string.
        assertEquals("lesson-1-3", ((CourseCategoryListItem) audio.getSerializableExtra("lessonUnique")).getLessonUnique());

        lesson(page, "比一比").findViewById(R.id.iv_lesson_bg).performClick();
        // A video lesson that was locked before now goes to the download screen.
        assertEquals(DownloadProgressActivity.class.getName(), started(page));
    }

    @Test
    public void serverDownShowsRetryThatLoadsTheCourse() throws Exception {
        // With the server down before the page starts, the first load fails and no unit tag shows.
        server.stop();
        Activity page = AppHost.start(course());
        assertNull(withText(page.findViewById(R.id.rv_category_tag), "第一单元 观察"));

        startServer();
        // After the server is back, retry loads both the course and its lessons, and the first
        // lesson is open again.
        page.findViewById(R.id.bt_refresh).performClick();
        settle();
        assertNotNull(withText(page.findViewById(R.id.rv_category_tag), "第一单元 观察"));
        assertFalse(locked(lesson(page, "找一找")));
    }
}
