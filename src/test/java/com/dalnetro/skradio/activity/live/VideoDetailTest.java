/*
 * Tests VideoListFragment and VideoDetailActivity against OldCollegeApi's data on the server. A
 * list row opens the detail with a video id. The detail shows the video, counts a view when
 * playback starts, and lets a signed-in user like comments, send and delete their own, and share.
 * The helpers open the detail for an id, send a comment through the input dialog, add comments by
 * another user, and put the device on Wi-Fi. The class runs on a tall screen, while one test uses
 * a normal height so that its comments span pages.
 */
package com.dalnetro.skradio.activity.live;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.fragment.live.VideoListFragment;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldCollegeApi;
import skradio.server.OldMyApi;

/** The old video list and video detail (App153): the classroom's videos, their plays and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class VideoDetailTest extends AppTest {

    /**
     * The server's college state; tests add comments to it and read its views, comments and likes.
     */
    private OldCollegeApi college() {
        return server.api(OldCollegeApi.class);
    }

    /**
     * The detail screen reads the video to show from the VIDEO_ID extra.
     */
    private static Activity detail(String videoId) throws InterruptedException {
        return AppHost.start(intent(VideoDetailActivity.class).putExtra(VideoDetailActivity.VIDEO_ID, videoId));
    }

    /** Opens the comment entry and sends this text with the dialog's send button. */
    private static void send(Activity detail, String content) throws InterruptedException {
        // Tapping the entry opens a dialog that has its own field with the same id, so the text
        // goes into the dialog's field, not the activity's.
        detail.findViewById(R.id.et_entry_content).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_entry_content)).setText(content);
        input.findViewById(R.id.tv_send).performClick();
        settle();
        // Waiting a second after sending lets the next send or click get past the double-click
        // guard.
        later();
    }

    /** Lets a second pass, so that a screen's guard against double clicks takes the next click. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The comment row that shows this text. */
    private static View commentRow(Activity activity, String content) {
        // The row is the parent of the view showing the text, so views inside the row can be found
        // by id under it.
        return (View) AppHost.withText(activity.getWindow().getDecorView(), content).getParent();
    }

    /** A comment another user left on this video. */
    private OldCollegeApi.Comment otherComment(String videoId, String content) {
        OldCollegeApi.Comment c = new OldCollegeApi.Comment();
        // The id comes from the text's hash, so two comments with the same text get the same id.
        c.id = "cc-" + content.hashCode();
        // The author is a different user from the one the tests sign in, so the signed-in user
        // cannot delete this comment.
        c.userid = server.store().user("13800000001").userUnique;
        c.videoId = videoId;
        c.content = content;
        c.time = "2018-09-04 09:00";
        college().comments.add(c);
        return c;
    }

    /** The device is on Wi-Fi (the player asks before it plays over a mobile network). */
    private static void onWifi() {
        // On Wi-Fi the player starts without asking, so the view is counted when the screen opens.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void videoListAndClassroomOpenTheDetail() throws Exception {
        // The list's own host (fragment/live/LiveFragment's pager) is started by nothing: a plain activity holds it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoListFragment()).commitNow();
        settle();
        View root = host.getWindow().getDecorView();
        // The row's duration label is read by finding the row through its title.
        assertEquals("04:15", text(AppHost.row(root, "宝宝爱咬人"), R.id.tv_duration));
        AppHost.row(root, "入园焦虑").performClick();
        Intent opened = AppHost.nextStarted(host);
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cv-4", opened.getStringExtra(VideoDetailActivity.VIDEO_ID));

        // The college tab of the main screen also opens the detail, here through a classroom row.
        Activity main = start(MainActivity.class);
        AppHost.row(main, "家长学院").performClick();
        settle();
        AppHost.row(main, "如何给宝宝刷牙").performClick();
        Activity detail = AppHost.start(AppHost.nextStarted(main));
        assertEquals("如何给宝宝刷牙", text(detail, R.id.tv_title));
    }

    @Test
    public void detailPlaysTheVideoCountsItAndTakesComments() throws Exception {
        oldSignIn("13800000002");
        onWifi();
        addMediaInfo(server.baseUrl() + "/media/cv-1.mp4", 60000, 0);
        OldCollegeApi.Comment other = otherComment("cv-1", "很实用，收藏了");
        Activity detail = detail("cv-1");
        assertEquals("宝宝发烧怎么办", text(detail, R.id.tv_back));
        assertEquals("王医生", text(detail, R.id.tv_name));
        assertEquals("2018-09-03", text(detail, R.id.tv_time));
        assertEquals("发烧时先量体温，38.5度以下物理降温，精神差要及时就医。", text(detail, R.id.tv_intro));
        assertEquals(1, college().data.classroomVideos.get(0).views); // the player starts on its own

        // A like raises the count to 1 and records the signed-in user on the comment.
        commentRow(detail, "很实用，收藏了").findViewById(R.id.tv_heart).performClick();
        settle();
        assertEquals("1", text(commentRow(detail, "很实用，收藏了"), R.id.tv_heart));
        assertTrue(other.likes.contains(server.store().user("13800000002").userUnique));
        assertFalse(commentRow(detail, "很实用，收藏了").hasOnClickListeners()); // not mine: no delete

        send(detail, "孩子退烧了，谢谢医生");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The server puts the newly sent comment first in its list.
        OldCollegeApi.Comment mine = college().comments.get(0);
        assertEquals("cv-1", mine.videoId);
        assertEquals("小明妈妈", text(commentRow(detail, "孩子退烧了，谢谢医生"), R.id.tv_name));
        // Tapping one's own comment asks for confirmation; confirming deletes it on the server and
        // removes it from the screen.
        commentRow(detail, "孩子退烧了，谢谢医生").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        assertFalse(college().comments.contains(mine));
        assertNull(AppHost.withText(detail.getWindow().getDecorView(), "孩子退烧了，谢谢医生"));

        // Reopening the detail reads the counts from the server again: one view, and a like button
        // disabled for a comment already liked.
        Activity again = detail("cv-1");
        assertEquals("1", text(again, R.id.tv_watch_count));
        assertFalse(commentRow(again, "很实用，收藏了").findViewById(R.id.tv_heart).isEnabled()); // liked once only
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCommentSentFromTheSecondPageShowsWithTheFirstPage() throws Exception {
        oldSignIn("13800000002");
        // Twelve comments are more than the first page shows, so scrolling to the end loads two
        // more rows.
        for (int i = 1; i <= 12; i++) otherComment("cv-2", "第" + i + "条");
        Activity detail = detail("cv-2");
        RecyclerView list = detail.findViewById(R.id.rv_comment_list);
        int firstPage = list.getAdapter().getItemCount();
        list.smoothScrollBy(0, 100000);
        later();
        settle();
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());

        send(detail, "我也想说");
        // After a send, the list is reloaded from its first page, so the count drops back to
        // firstPage.
        assertEquals(firstPage, list.getAdapter().getItemCount());
    }

    @Test
    public void sharingToMomentsEarnsPoints() throws Exception {
        String me = oldSignIn("13800000002").getUserid();
        // Sharing to the moments target succeeds because it is installed in the share API; QQ is
        // not installed, so sharing there fails.
        UMShareAPI.install(SHARE_MEDIA.WEIXIN_CIRCLE, Collections.<String, String>emptyMap());
        Activity detail = detail("cv-3");
        detail.findViewById(R.id.tv_friend_share).performClick();
        settle();
        int given = 0;
        // Adds up this user's type-4 points, which the one share brings to 5.
        for (OldMyApi.Points p : server.api(OldMyApi.class).points) if (p.user.equals(me) && p.type == 4) given += p.point;
        assertEquals(5, given);
        assertTrue(ShadowToast.showedToast("WEIXIN_CIRCLE 分享成功啦"));
        assertEquals("+5", text(ShadowToast.getLatestToast().getView(), R.id.tv_qibi_count));

        later();
        detail.findViewById(R.id.tv_qq_share).performClick(); // QQ isn't here
        settle();
        assertEquals("QQ 分享失败啦，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsAreCheckedAndNeedASignIn() throws Exception {
        otherComment("cv-2", "刷牙要从小培养");
        Activity detail = detail("cv-2");
        // Blank text and text of 101 characters are both rejected on the screen, so no comment
        // request reaches the server.
        send(detail, "   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(detail, new String(new char[101]).replace('\0', '好'));
        assertEquals("评论内容过长", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("POST /admin.php/App153/app_video_comment"));

        // With no user the send fails and the server still holds only the one comment; liking
        // opens the login screen instead.
        send(detail, "我也想说"); // not signed in
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, college().comments.size());
        commentRow(detail, "刷牙要从小培养").findViewById(R.id.tv_heart).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(detail));

        // An unknown video id makes the detail toast that loading failed.
        detail("cv-404");
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
    }
}
