/*
 * Tests for the okya course hub and its lesson list. The hub opens from the main screen's "more"
 * arrow on the 欧卡课程 row and holds two fragment tabs filled from the server: the core tab lists
 * courses, and the growth tab lists lectures. Tapping a course opens CoreCourseActivity with
 * courseUnique, and tapping a lecture opens GrowthListActivity with lectureUnique. The core tab
 * also recovers when the server comes back after a failed first load.
 */
package com.dalnetro.skradio.ui.okya.lesson;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static com.dalnetro.skradio.ui.okya.OkyaHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.okya.core.CoreCourseActivity;
import com.dalnetro.skradio.ui.okya.growth.GrowthListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The course hub: its two tabs from the server's okya list, and the lesson list beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OkyaTest extends AppTest {

    /**
     * Returns the root view of the hub's first fragment of this type, or null when the hub has no
     * fragment of that type.
     */
    private static View tab(Activity hub, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    @Test
    public void hubFromTheMainScreenOpensCoursesAndLectures() throws Exception {
        // Renamed before the main screen starts, so the hub must show the store's current title
        // and not a fixed one.
        server.store().course("course-think").title = "新的思维课";
        Activity main = start(MainActivity.class);
        rowOf(main.findViewById(R.id.fly_container), "欧卡课程", R.id.iv_more_right).findViewById(R.id.iv_more_right).performClick();
        Intent next = nextStarted(main);
        assertEquals(OkyaActivity.class.getName(), next.getComponent().getClassName());

        Activity hub = com.dalnetro.skradio.AppHost.start(next);
        assertNotNull(withText(hub.getWindow().getDecorView(), "核心课"));
        assertNotNull(withText(hub.getWindow().getDecorView(), "成长频道"));
        View core = tab(hub, CoreListFragment.class);
        assertEquals("新的思维课", text(core, R.id.tv_course_name));
        assertEquals("3-6岁思维启蒙", text(core, R.id.tv_course_desc));
        assertNull(withText(core, "家长成长课"));
        core.findViewById(R.id.iv_cover).performClick();
        next = nextStarted(hub);
        assertEquals(CoreCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("course-think", next.getStringExtra("courseUnique"));

        View growth = tab(hub, GrowthListFragment.class);
        assertNull(withText(growth, "新的思维课"));
        View lecture = rowOf(growth, "亲子沟通公开课", R.id.cv_cover);
        // The progress text counts the lecture's lessons: lecture-talk has two, all published, so
        // it reads 2 of 2.
        assertEquals("已更新2集/共2集", text(lecture, R.id.tv_course_progress));
        lecture.findViewById(R.id.cv_cover).performClick();
        next = nextStarted(hub);
        assertEquals(GrowthListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lecture-talk", next.getStringExtra("lectureUnique"));
    }

    @Test
    public void hubTabRetriesOnceTheServerAnswers() throws Exception {
        // With the server stopped before the hub starts, the first load fails and the core tab has
        // no course.
        server.stop();
        Activity hub = start(OkyaActivity.class);
        View core = tab(hub, CoreListFragment.class);
        assertNull(withText(core, "蓝鲸思维核心课"));

        startServer();
        // After startServer, the refresh button reloads the tab; settle waits for the answer
        // before the course is looked for.
        core.getRootView().findViewById(R.id.bt_refresh).performClick();
        settle();
        assertNotNull(withText(core, "蓝鲸思维核心课"));
    }

    @Test
    public void lessonListOpensTheServersCourses() throws Exception {
        // The lesson list shows the same courses without lectures, and its first cover opens
        // course-think.
        Activity list = start(OkyaLessonActivity.class);
        View rows = list.findViewById(R.id.rv_content);
        assertEquals("蓝鲸思维核心课", text(rows, R.id.tv_course_name));
        assertNull(withText(rows, "家长成长课"));
        rows.findViewById(R.id.iv_cover).performClick();
        Intent next = nextStarted(list);
        assertEquals(CoreCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("course-think", next.getStringExtra("courseUnique"));
    }
}
