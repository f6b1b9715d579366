/*
 * Robolectric tests that drive the old parent-college screens against the test server and check
 * three things: what each screen shows, which intent it starts, and what it writes back into the
 * server's college lists. Helpers seed server or device state before a screen opens. bought adds a
 * paid purchase, othersComment adds another user's comment, and onWifi sets the active network.
 * When a test changes those lists after a screen is open, it pauses and resumes the screen so the
 * next fetch sees the change. write and later both run the main looper, so they must come right
 * after the click they depend on.
 */
package com.dalnetro.skradio.ui.college;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.data.dto.CourseDetail;
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.purchase.CoursePurchaseActivity;
import com.dalnetro.skradio.widget.VideoPlayerView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldCollegeApi;

/** The old parent college: its tab, the paid course detail, the course player, the parent class lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class OldCollegeTest extends AppTest {

    /**
     * The college part of the test server; tests read and change its purchases, comments and
     * course data lists directly.
     */
    private OldCollegeApi college() {
        return server.api(OldCollegeApi.class);
    }

    /**
     * The intent the tab's column rows and banner send: only the course id extra, which the detail
     * screen uses to fetch the course.
     */
    private static Intent detail(String courseId) {
        return intent(CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_DETAIL_ID, courseId);
    }

    /** Writes a comment through the input dialog the entry opened. */
    private static void write(String content) throws InterruptedException {
        // Takes the most recent dialog shown, so it must follow the click that opened the input
        // dialog; any dialog shown in between would be picked instead.
        Dialog input = ShadowDialog.getLatestDialog();
        TextView field = input.findViewById(R.id.et_entry_content);
        field.setText(content);
        // The comment is sent by the keyboard's done action, not by a button; settle then lets the
        // post reach the server and the list reload.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Lets a second pass, so that a screen's guard against double clicks takes the next click. */
    private static void later() {
        // Advances the main looper's clock by a second, running any delayed tasks that fall due on
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The comment row that shows this text (a liked row is bound anew). */
    private static View commentRow(Activity activity, String content) {
        // The row is taken as the parent of the matching TextView, so this assumes the content
        // text sits directly in the row layout; tests look rows up again after each settle because
        // a rebound row may be a different view.
        return (View) AppHost.withText(activity.getWindow().getDecorView(), content).getParent();
    }

    /** Marks the user's course bought, as a confirmed payment would. */
    private void bought(String phone, String courseId) {
        // Mirrors what a confirmed payment leaves: a paid record tied to the user's unique id and
        // the course id; it is seen on the screen's next fetch.
        OldCollegeApi.Purchase p = new OldCollegeApi.Purchase();
        p.userid = server.store().user(phone).userUnique;
        p.kind = 2;
        p.itemId = courseId;
        p.paid = true;
        college().purchases.add(p);
    }

    /** Another user's comment on course oc-1 (videoId null) or on one of its videos. */
    private OldCollegeApi.Comment othersComment(String videoId, String content) {
        OldCollegeApi.Comment other = new OldCollegeApi.Comment();
        other.id = "cc-old";
        // A different user from the one the tests sign in, so the row belongs to someone else and
        // can be liked by the signed-in user.
        other.userid = server.store().user("13800000001").userUnique;
        other.courseId = "oc-1";
        other.videoId = videoId;
        other.content = content;
        other.time = "2018-09-02 20:00";
        // Added before the screen opens, so it is in the first comment fetch.
        college().comments.add(other);
        return other;
    }

    /** The device is on Wi-Fi (the player asks before it plays over a mobile network). */
    private static void onWifi() {
        // Sets a connected Wi-Fi network as the active one through the ConnectivityManager shadow,
        // so the player starts without its mobile-network prompt.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void parentCollegeTabShowsTheClassroomAndParenting() throws Exception {
        // Not signed in; the tab loads columns, the classroom list and the first page of videos.
        Activity main = start(MainActivity.class);
        AppHost.row(main, "家长学院").performClick();
        settle();
        View column = AppHost.row(main, "宝宝睡眠全攻略");
        // Price and original price are shown as the server's numbers; the detail screen adds a
        // currency suffix to the original price.
        assertEquals("49.0", text(column, R.id.tv_price));
        assertEquals("99.0", text(column, R.id.tv_discount));
        assertEquals("3", text(column, R.id.tv_knot));
        assertEquals("30.0", text(AppHost.row(main, "辅食添加指南"), R.id.tv_price));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "宝宝发烧怎么办", "入园焦虑", "新手爸妈问答", "绘本共读之夜", "别急着给孩子贴标签")));
        assertNull(AppHost.withText(main.getWindow().getDecorView(), "宝宝爱咬人")); // the second page of videos

        column.performClick();
        // nextStarted gives the intent the activity launched since the last call, or null when it
        // launched nothing, as the next check relies on.
        Intent opened = AppHost.nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("oc-1", opened.getStringExtra(CourseDetailActivity.COURSE_DETAIL_ID));
        AppHost.row(main, "亲子阅读课").performClick(); // not open yet
        assertNull(AppHost.nextStarted(main));
        RecyclerView classroom = main.findViewById(R.id.rec_parent_college);
        // Child 0 of the classroom list is the banner, laid out ahead of the column rows.
        classroom.getChildAt(0).performClick(); // the banner
        assertEquals("oc-1", AppHost.nextStarted(main).getStringExtra(CourseDetailActivity.COURSE_DETAIL_ID));
    }

    @Test
    public void courseDetailTakesCommentsAndLeadsToPurchaseAndPlay() throws Exception {
        // Signed in but not yet a buyer, so the buy bar shows and lessons are locked until
        // bought() runs below.
        oldSignIn("13800000002");
        OldCollegeApi.Comment other = othersComment(null, "课程很好");
        ActivityController<Activity> controller = AppHost.open(detail("oc-1"));
        Activity detail = controller.get();
        assertEquals("宝宝睡眠全攻略", text(detail, R.id.tv_headline));
        assertEquals("49.0", text(detail, R.id.tv_price));
        assertEquals("99.0元", text(detail, R.id.tv_discount));
        assertEquals("共3节", text(detail, R.id.tv_column_knot));
        assertEquals("仅剩3天", text(detail, R.id.tv_only_remain));
        // ll_bottom is the buy bar: visible while the course is not bought, and GONE after the
        // purchase further down.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());
        // The tab label carries the lesson count; oc-1 has three lessons.
        AppHost.row(detail, "课程(3)").performClick();
        settle();

        AppHost.row(detail, "第二讲 哄睡方法").performClick();
        // Without a purchase a lesson tap only shows a toast and starts nothing.
        assertEquals("购买后才能观看该课程", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(detail));

        AppHost.row(detail, "评论").performClick();
        settle();
        // Opens the input dialog that write() fills.
        detail.findViewById(R.id.tv_entry_content).performClick();
        write("讲得很实用");
        // Index 0: the new comment is inserted ahead of othersComment's in the server list.
        assertEquals("讲得很实用", college().comments.get(0).content);
        assertEquals("oc-1", college().comments.get(0).courseId);
        View row = commentRow(detail, "讲得很实用");
        assertEquals("小明妈妈", text(row, R.id.tv_name));
        // the new comment went on top: the other's row still likes its own comment
        commentRow(detail, "课程很好").findViewById(R.id.tv_heart).performClick();
        settle();
        // The like lands on the other user's row only, and the server records exactly one like for
        // that comment.
        assertEquals("1", text(commentRow(detail, "课程很好"), R.id.tv_heart));
        assertEquals("0", text(commentRow(detail, "讲得很实用"), R.id.tv_heart));
        assertEquals(1, other.likes.size());

        // Without this pause the heart click just before would make the screen ignore the buy
        // click.
        later();
        detail.findViewById(R.id.tv_buy_now).performClick();
        Intent buy = AppHost.nextStarted(detail);
        assertEquals(CoursePurchaseActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase screen receives the whole CourseDetail parcelable under "course", not just
        // the id.
        assertEquals("oc-1", ((CourseDetail) buy.getParcelableExtra("course")).getId());

        bought("13800000002", "oc-1");
        // Pausing and resuming makes the screen refetch, now seeing the purchase added by
        // bought().
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        AppHost.row(detail, "第二讲 哄睡方法").performClick();
        Intent play = AppHost.nextStarted(detail);
        assertEquals(CoursePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("oc-1", play.getStringExtra(CoursePlayActivity.COURSE_ID));
        // The second lesson's id; the list extra carries all three lessons so the player can
        // switch between them.
        assertEquals("ocv-2", play.getStringExtra(CoursePlayActivity.COURSE_VIDEO_ID));
        ArrayList<CourseListInfo> videos = play.getParcelableArrayListExtra(CoursePlayActivity.COURSE_VIDEO_LIST);
        assertEquals(3, videos.size());
    }

    @Test
    public void coursePlayerPlaysTheVideoCountsItAndTakesComments() throws Exception {
        oldSignIn("13800000002");
        // Bought before the detail opens, so the lesson tap goes straight to the player.
        bought("13800000002", "oc-1");
        OldCollegeApi.Comment other = othersComment("ocv-1", "孩子终于睡整觉了");
        Activity detail = AppHost.start(detail("oc-1"));
        AppHost.row(detail, "课程(3)").performClick();
        settle();
        AppHost.row(detail, "第一讲 睡眠规律").performClick();
        Activity play = AppHost.start(AppHost.nextStarted(detail));
        assertEquals("第一讲 睡眠规律", text(play, R.id.tv_title));
        assertEquals("宝宝睡眠全攻略", text(play, R.id.tv_course_name));
        // The view count starts at zero, and the comment count of 1 is othersComment's comment on
        // ocv-1.
        assertEquals("0次播放", text(play, R.id.tv_play_count));
        assertEquals("1条", text(play, R.id.tv_message_count));

        VideoPlayerView player = play.findViewById(R.id.vpv_video);
        // Registers the URL the player will request under the test server's base URL, so
        // Robolectric's MediaPlayer can prepare it.
        addMediaInfo(server.baseUrl() + "/media/ocv-1.mp4", 60000, 0);
        onWifi();
        player.startButton.performClick();
        settle();
        // Starting playback reports a view: the first video of the first course now counts one.
        assertEquals(1, college().data.courses.get(0).videos.get(0).views);

        // a new comment goes on top: the rows below it still like and delete their own comment
        play.findViewById(R.id.tv_entry_content).performClick();
        write("第一讲就很有用");
        // Written from the player, so the comment carries the current video's id as well as the
        // course.
        assertEquals("ocv-1", college().comments.get(0).videoId);
        View liked = commentRow(play, "孩子终于睡整觉了");
        liked.findViewById(R.id.tv_heart).performClick();
        settle();
        assertEquals("1", text(commentRow(play, "孩子终于睡整觉了"), R.id.tv_heart));
        assertEquals("0", text(commentRow(play, "第一讲就很有用"), R.id.tv_heart));
        // The server recorded the like under the signed-in user's unique id.
        assertTrue(other.likes.contains(server.store().user("13800000002").userUnique));

        // Taken before the second comment is written; clicking this same view afterwards must
        // still delete 第一讲就很有用 and keep 第二条评论.
        View mine = AppHost.row(play, "第一讲就很有用");
        play.findViewById(R.id.tv_entry_content).performClick();
        write("第二条评论");
        mine.performClick();
        // Deleting asks for confirmation; the confirm button of that dialog sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        // Three comments (the other's and two of ours) less the deleted one leaves two.
        assertEquals(2, college().comments.size());
        assertNull(AppHost.withText(play.getWindow().getDecorView(), "第一讲就很有用"));
        assertNotNull(AppHost.withText(play.getWindow().getDecorView(), "第二条评论"));

        // A lesson row in the player starts the player again for that lesson.
        AppHost.row(play, "第二讲 哄睡方法").performClick();
        Intent next = AppHost.nextStarted(play);
        assertEquals("ocv-2", next.getStringExtra(CoursePlayActivity.COURSE_VIDEO_ID));
    }

    @Test
    public void courseScreensNeedASignInAndAKnownCourse() throws Exception {
        // oc-2 has no original price or deadline, so both views are hidden; no one is signed in.
        Activity detail = AppHost.start(detail("oc-2"));
        assertEquals("30.0", text(detail, R.id.tv_price));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_discount).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_only_remain).getVisibility());
        detail.findViewById(R.id.tv_buy_now).performClick();
        // Without a sign-in both buying and opening a lesson lead to the SMS login screen.
        assertEquals(MsgLoginActivity.class.getName(), started(detail));
        AppHost.row(detail, "第一讲 什么时候加辅食").performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(detail));

        shadowOf(detail).clickMenuItem(R.id.share_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle).performClick();
        settle();
        // The expected text keeps its leading space, as the screen shows it.
        assertEquals(" 分享失败啦，请重试", ShadowToast.getTextOfLatestToast()); // WeChat isn't here

        // An unknown course id still opens the screen, with an empty headline.
        assertEquals("", text(AppHost.start(detail("oc-404")), R.id.tv_headline));
        // Without any course id the screen shows an error toast and finishes at once; the player
        // does the same without its extras.
        Activity noCourse = start(CourseDetailActivity.class);
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(noCourse.isFinishing());
        Activity noVideo = start(CoursePlayActivity.class);
        assertTrue(noVideo.isFinishing());
    }

    /** Pages through a parent class list by its "more" footer and opens the first lesson in the old player. */
    private void parentClassList(Class<?> screen) throws Exception {
        // Loaded at start with the first page of lessons.
        Activity list = start(screen);
        View root = list.getWindow().getDecorView();
        assertTrue(AppHost.texts(root).contains("收听人数：1520"));
        assertNull(AppHost.withText(root, "收听人数：150")); // the twelfth, on page 2
        AppHost.clickText(root, "查看更多");
        settle();
        assertTrue(AppHost.texts(root).contains("收听人数：150"));
        AppHost.clickText(root, "查看更多");
        settle();
        // A third request returns no more lessons, and the list says so in a toast.
        assertEquals("没有更多音乐了", ShadowToast.getTextOfLatestToast());

        ListView lessons = list.findViewById(R.id.parent_class_ListView);
        // Position 0 is the pull header, so position 1 is the first lesson.
        shadowOf(lessons).performItemClick(1); // the first row under the pull header
        Intent play = AppHost.nextStarted(list);
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        // The index sent to the player is 0, with the header offset removed.
        assertEquals(0, play.getIntExtra("index", -1));
        assertEquals("孩子哭闹怎么办", play.getStringExtra("title"));
        assertEquals("家长课堂", play.getStringExtra("groupName"));
        // musicJson carries every lesson loaded so far: both pages, twelve in all.
        assertEquals(12, new JSONArray(play.getStringExtra("musicJson")).length());
        assertEquals("孩子哭闹怎么办", text(AppHost.start(play), R.id.activity_title2_title));
    }

    @Test
    public void parentClassListsOpenTheOldPlayer() throws Exception {
        // Two different screen classes share the same behaviour, each posting to its own endpoint.
        parentClassList(com.dalnetro.skradio.activity.home.ParentClassActivity.class);
        parentClassList(com.dalnetro.skradio.activity.parentsclass.ParentClassActivity.class);
        assertTrue(server.calls.contains("POST /admin.php/App149/app_parents_course"));
        assertTrue(server.calls.contains("POST /admin.php/App144/app_parents_course"));
    }
}
