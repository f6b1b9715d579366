/*
 * Drives the old short-video screens end to end against the test server, checking both what they
 * show and what the server's stores hold afterwards. Each test starts screens through AppHost or
 * the inherited start and taps views with the local tap helper, which waits out the one-second
 * double-tap guard and then settles pending work. Results are read with texts, video and points,
 * which look straight into ShortVideoApi's videos and comments lists and OldMyApi's point records.
 * Tests sign in with oldSignIn where a screen's answer depends on the user; sometimes the screen
 * is already open, and the next tap sees the new user.
 */
package com.dalnetro.skradio.fragment.live;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.MainActivity;
import com.dalnetro.skradio.activity.home.OldHomeHost;
import com.dalnetro.skradio.activity.live.ActivityDetailActivity;
import com.dalnetro.skradio.activity.live.RewardListActivity;
import com.dalnetro.skradio.activity.live.RuleDetailActivity;
import com.dalnetro.skradio.activity.my.MyVideoActivity;
import com.dalnetro.skradio.bean.MyVideoListInfo;
import com.dalnetro.skradio.ui.home.HomeFragment;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.login.WeChatRegisterActivity;
import com.dalnetro.skradio.widget.VideoPlayerView;
import com.evnora.detail.ShortVideoDetailActivity;
import com.evnora.publish.PublishSuccessEvent;
import com.evnora.publish.VideoPublishActivity;
import com.evnora.record.VideoRecordActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldMyApi;
import skradio.server.ShortVideoApi;
import skradio.server.Store;
import org.robolectric.android.controller.ActivityController;

/** Short videos (old-B): the square and its activities, a video's detail (likes, comments, views, share), my videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShortVideoTest extends AppTest {

    /** The home tab of the old main screen starts the old player service; the device is on Wi-Fi (the player starts without asking). */
    @Before
    public void device() {
        OldHomeHost.service();
        OldHomeHost.media(3000);
        // Robolectric's ConnectivityManager shadow gets a connected Wi-Fi network as the active
        // one, so the screens' network checks see Wi-Fi rather than no network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void reset() {
        OldHomeHost.reset();
        // Uninstalling every share platform undoes the UMShareAPI.install calls made by the
        // sharing tests, so WeChat is absent again at the start of each test.
        UMShareAPI.uninstallAll();
        // Tests write both Hawk keys: the publish test puts short_video_publish_wechat, and
        // picking a tag stores save_activity_id. Deleting them keeps one test's value from
        // reaching the next, and anActivityLeftBeforeItsDetailArrivesKeepsNothing relies on
        // save_activity_id starting absent.
        Hawk.delete("short_video_publish_wechat");
        Hawk.delete("save_activity_id");
    }

    /**
     * The server's ShortVideoApi; its videos and comments lists are what the screens read and
     * write, so tests inspect them for results and add to or remove from them to set up cases.
     */
    private ShortVideoApi api() {
        return server.api(ShortVideoApi.class);
    }

    private ShortVideoApi.Video video(String fileId) {
        // Linear scan by file id, returning null when no video has it; the deletion tests assert
        // that null for removed videos.
        for (ShortVideoApi.Video v : api().videos) if (v.file_id.equals(fileId)) return v;
        return null;
    }

    /** The points the user earned by this task type. */
    private int points(Store.User u, int type) {
        int n = 0;
        // Adds up point values over every record of this user and type, so repeated awards
        // accumulate. In these tests type 2 follows comments, 3 likes, 4 shares to Moments and 5
        // publishing.
        for (OldMyApi.Points p : server.api(OldMyApi.class).points) if (p.user.equals(u.userUnique) && p.type == type) n += p.point;
        return n;
    }

    /** A user's tap: a second since the last one (the screens drop a tap that follows another within a second). */
    private static void tap(View view) throws InterruptedException {
        // A full second of main-looper idle first lets the screens' double-tap guard accept the
        // click; assertTrue fails the test when the view has no click listener, because
        // performClick then returns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        // settle lets the requests and UI updates the click set off finish before the caller reads
        // results.
        settle();
    }

    /** The activity the screen started after this tap. */
    private static Intent opened(Activity from, View view) throws InterruptedException {
        // Activities started by earlier steps are forgotten first, so the intent returned below is
        // one that this tap started.
        AppHost.forgetStarted(from);
        tap(view);
        return AppHost.nextStarted(from);
    }

    /** The texts of the views with this id under view, in order. */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        // A hidden subtree contributes nothing, whatever its children hold, so rows the screen has
        // made GONE or INVISIBLE drop out of the result.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Pre-order walk: a matching view's own text comes before its children's, which gives a
        // list's rows in on-screen order; views with the id that are not TextViews are skipped.
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        return out;
    }

    /** The square: the old main screen's home tab, on its "视频广场" page. */
    private Activity square() throws InterruptedException {
        // The old main screen is started and its 视频广场 row tapped, so the square page exists before
        // squareOf looks for it.
        Activity main = start(MainActivity.class);
        tap(AppHost.row(main, "视频广场"));
        return main;
    }

    private static SquareFragment squareOf(Activity main) {
        // The square is a child fragment of HomeFragment, so the search goes through the
        // activity's fragments and then each HomeFragment's child fragments; the result is null if
        // the page has not been added.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment)
                for (Fragment page : f.getChildFragmentManager().getFragments()) if (page instanceof SquareFragment) return (SquareFragment) page;
        return null;
    }

    private static Activity detail(String fileId) throws InterruptedException {
        // The detail screen is told which video to show only through the file_id extra.
        return AppHost.start(intent(ShortVideoDetailActivity.class).putExtra("file_id", fileId));
    }

    /** Writes a comment through the input dialog that the entry opens. */
    private static void comment(Activity d, String content) throws InterruptedException {
        // Tapping the entry line opens the input dialog, which must then be the latest dialog for
        // the next line to find it. Signed out, the same tap opens the login screen instead, so
        // callers sign in first.
        tap(d.findViewById(R.id.tv_entry_content));
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_entry_content)).setText(content);
        // Send goes through tap, so it waits out the guard after the entry tap and settles the
        // post.
        tap(input.findViewById(R.id.tv_send));
    }

    // ---- the square and its activities

    @Test
    public void squareShowsActivitiesAndHotVideosAndOpensAnActivityWithItsTabsAndPages() throws Exception {
        Activity main = square();
        // The activities strip and the hot list both sit under the square's recycler, and each is
        // read by its own id.
        View list = squareOf(main).getView().findViewById(R.id.rec_square);
        assertEquals(Arrays.asList("宝宝才艺秀", "亲子共读"), texts(list.findViewById(R.id.rec_square_activities), R.id.tv_title));
        // hot: most liked first
        assertEquals(Arrays.asList("唱儿歌小星星", "宝宝学跳舞", "读绘本", "第一次骑车", "搭积木"),
                texts(list.findViewById(R.id.rec_square_hot_video), R.id.tv_title));
        // Tapping a hot video's row opens its detail with the video's file id; 读绘本 is sv-4.
        Intent video = opened(main, AppHost.row(list, "读绘本"));
        assertEquals(ShortVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("sv-4", video.getStringExtra("file_id"));

        // Tapping an activity yields the intent for its detail page, and the page is then started
        // from that intent as the app would.
        Intent open = opened(main, AppHost.row(list, "宝宝才艺秀"));
        assertEquals(ActivityDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity page = AppHost.start(open);
        assertEquals("宝宝才艺秀", text(page, R.id.tv_title));
        assertEquals("晒出宝宝的才艺，赢取精美礼品", text(page, R.id.tv_activity_detail));
        // The page's first fragment is the latest tab and the second the popular tab; both are
        // read without switching tabs.
        List<Fragment> tabs = ((FragmentActivity) page).getSupportFragmentManager().getFragments();
        View latest = tabs.get(0).getView(), popular = tabs.get(1).getView();
        assertTrue(tabs.get(0) instanceof LatestShortVideoFragment);
        // Latest is newest first and popular most liked first, and here the two orders are exact
        // reverses. The comment counts follow the popular order, and only 宝宝学跳舞 has comments (2).
        assertEquals(Arrays.asList("第一次骑车", "宝宝学跳舞", "唱儿歌小星星"), texts(latest, R.id.tv_title));
        assertEquals(Arrays.asList("唱儿歌小星星", "宝宝学跳舞", "第一次骑车"), texts(popular, R.id.tv_title));
        assertEquals(Arrays.asList("0", "2", "0"), texts(popular, R.id.tv_comment_count));
        assertEquals("sv-3", opened(page, AppHost.row(latest, "第一次骑车")).getStringExtra("file_id"));

        // The reward list and the rules each open a picture screen, with a picture URL under the
        // server's base URL passed in an extra; the reward screen shows the picture when one is
        // given.
        Intent reward = opened(page, page.findViewById(R.id.tv_reward_list));
        assertEquals(RewardListActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/static/activity-1-winners.png", reward.getStringExtra("reward_pic"));
        assertEquals(View.VISIBLE, AppHost.start(reward).findViewById(R.id.iv_screens_page_picture).getVisibility());
        Intent rules = opened(page, page.findViewById(R.id.tv_rule_detail));
        assertEquals(RuleDetailActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/static/activity-1-rules.png", rules.getStringExtra("rule_pic"));
    }

    @Test
    public void recordingFromTheSquareNeedsALoginAndABoundPhone() throws Exception {
        // Camera and microphone are granted before any tap, so the last tap's outcome depends only
        // on the user's sign-in and phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = square();
        View page = squareOf(main).getView();
        // The floating button first reveals the record button, and that is the one tapped; signed
        // out, it leads to the SMS login.
        tap(page.findViewById(R.id.fab_release));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_release_video).getVisibility());
        assertEquals(MsgLoginActivity.class.getName(), opened(main, page.findViewById(R.id.iv_release_video)).getComponent().getClassName());

        // A user with an empty phone is put straight into the store; the record button sends such
        // a user to phone binding with a toast.
        Store.User noPhone = new Store.User();
        noPhone.userUnique = server.store().newId("u");
        noPhone.phone = "";
        noPhone.name = "微信用户";
        server.store().users.add(noPhone);
        oldSignIn(noPhone);
        tap(page.findViewById(R.id.fab_release));
        assertEquals(WeChatRegisterActivity.class.getName(), opened(main, page.findViewById(R.id.iv_release_video)).getComponent().getClassName());
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());

        // A user with a phone gets the record screen.
        oldSignIn("13800000002");
        tap(page.findViewById(R.id.fab_release));
        assertEquals(VideoRecordActivity.class.getName(), opened(main, page.findViewById(R.id.iv_release_video)).getComponent().getClassName());
    }

    @Test
    public void thePublishScreenOffersTheActivitiesTheSquareShowedAsTags() throws Exception {
        oldSignIn("13800000002");
        // The square is shown first so its activities are loaded. Choosing the 亲子共读 tag on the
        // publish screen fills the title with it and stores that activity's id, a-2, in Hawk.
        square();
        Activity publish = AppHost.start(intent(VideoPublishActivity.class).putExtra("Path", "clip.mp4"));
        tap(AppHost.row(publish.findViewById(R.id.ftl_tag), "亲子共读"));
        assertEquals("亲子共读", text(publish, R.id.edit_video_title));
        assertEquals("a-2", Hawk.get("save_activity_id"));
    }

    @Test
    public void anActivityWithoutVideosOrWinnersShowsNoneAndTakingPartNeedsALogin() throws Exception {
        // a-2 holds only sv-4 (读绘本) and has no winners yet.
        Activity page = AppHost.start(intent(ActivityDetailActivity.class).putExtra("activity_id", "a-2"));
        List<Fragment> tabs = ((FragmentActivity) page).getSupportFragmentManager().getFragments();
        assertEquals(Collections.singletonList("读绘本"), texts(tabs.get(0).getView(), R.id.tv_title));
        // winners not out yet: the reward page says so
        Activity reward = AppHost.start(opened(page, page.findViewById(R.id.tv_reward_list)));
        assertEquals(View.GONE, reward.findViewById(R.id.iv_screens_page_picture).getVisibility());
        assertEquals(View.VISIBLE, reward.findViewById(R.id.tv_screens_page_empty).getVisibility());

        // Taking part needs a login: signed out it opens the SMS login, signed in it opens the
        // record screen, on the same page without reopening it.
        assertEquals(MsgLoginActivity.class.getName(), opened(page, page.findViewById(R.id.view_participate)).getComponent().getClassName());
        oldSignIn("13800000002");
        assertEquals(VideoRecordActivity.class.getName(), opened(page, page.findViewById(R.id.view_participate)).getComponent().getClassName());

        // an activity that does not exist: nothing to show
        Activity gone = AppHost.start(intent(ActivityDetailActivity.class).putExtra("activity_id", "a-9"));
        // An unknown activity id gets the 暂无数据 toast, and the page adds no tab fragments at all.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertTrue(((FragmentActivity) gone).getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aPublishedVideoIsPostedEarnsPointsAndIsOfferedForSharing() throws Exception {
        // The user signs in and WeChat Moments is installed before the square opens, so the
        // publish flow runs with both.
        Store.User u = server.store().user("13800000002");
        oldSignIn(u);
        UMShareAPI.install(SHARE_MEDIA.WEIXIN_CIRCLE, Collections.singletonMap("uid", "wx-2"));
        Activity main = square();
        String url = server.baseUrl() + "/media/sv-new.mp4";
        // The event stands for a finished upload: activity a-1, a title, cover and video URLs on
        // the test server, file id sv-new and length 00:12. The square then posts the video to the
        // server, awards 15 points of type 5 and opens a share dialog.
        EventBus.getDefault().post(new PublishSuccessEvent("a-1", "宝宝画画", server.baseUrl() + "/static/sv-new.png", url, "sv-new", "00:12"));
        settle();
        ShortVideoApi.Video v = video("sv-new");
        assertNotNull(v);
        assertEquals(u.userUnique, v.owner);
        assertEquals("a-1", v.activity_id);
        assertEquals("宝宝画画", v.title);
        assertEquals(15, points(u, 5));
        // At this point the share dialog is the latest dialog, and its preview opens sv-new's
        // detail.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // the dialog's preview opens the new video
        Intent open = opened(main, share.findViewById(R.id.img_video_preview));
        assertEquals("sv-new", open.getStringExtra("file_id"));

        // the same video posted twice is refused; set to share at once, a new one goes to WeChat Moments, which earns points
        Hawk.put("short_video_publish_wechat", false);
        // A repeated file id sv-new leaves a single video in the store and brings no type 4
        // points.
        EventBus.getDefault().post(new PublishSuccessEvent("", "宝宝画画", "", url, "sv-new", "00:12"));
        settle();
        assertEquals(1, api().videos.stream().filter(x -> x.file_id.equals("sv-new")).count());
        assertEquals(0, points(u, 4));
        // "0": the video takes part in no activity, as the upload service says when none was chosen
        EventBus.getDefault().post(new PublishSuccessEvent("0", "宝宝唱歌", "", server.baseUrl() + "/media/sv-new2.mp4", "sv-new2", "00:20"));
        settle();
        assertEquals("", video("sv-new2").activity_id);
        assertTrue(ShadowToast.showedToast(" 分享成功啦"));
        assertEquals(5, points(u, 4));
    }

    // ---- a video

    @Test
    public void detailShowsTheVideoAndItsCommentsCountsTheViewAndTakesALikeAndAComment() throws Exception {
        Store.User u = server.store().user("13800000002");
        oldSignIn(u);
        // Before this detail opens, sv-1 has 35 views, as the screen's 35次播放 shows. The store
        // holds 36 afterwards, and a second opening makes it 37.
        Activity d = detail("sv-1");
        assertEquals(36, video("sv-1").viewers); // the player's start counts a view
        View list = d.findViewById(R.id.rec_comment_list);
        assertEquals("宝宝学跳舞", text(d, R.id.tv_back));
        assertEquals("小明妈妈", text(list, R.id.tv_name));
        assertEquals("35次播放", text(list, R.id.tv_watch_count));
        assertEquals("2", text(list, R.id.tv_comment_count));
        assertEquals(Arrays.asList("宝宝好可爱", "跳得真好"), texts(list, R.id.tv_comment));

        // Liking moves the count from 4 to 5 and leaves the heart selected and disabled, so it
        // cannot be liked twice. The user joins the video's likes and earns 2 points of type 3.
        // The heart is looked up again after the tap rather than read through the old reference.
        TextView heart = list.findViewById(R.id.tv_heart);
        assertEquals("4", heart.getText().toString());
        tap(heart);
        heart = list.findViewById(R.id.tv_heart);
        assertEquals("5", heart.getText().toString());
        assertTrue(heart.isSelected() && !heart.isEnabled());
        assertTrue(video("sv-1").likes.contains(u.userUnique));
        assertEquals(2, points(u, 3));

        // A comment goes on top of the list, the shown count rises from 2 to 3, the store grows to
        // 3 comments and the user earns 5 points of type 2.
        comment(d, "跳得越来越好了");
        assertTrue(ShadowToast.showedToast("发送成功"));
        assertEquals(Arrays.asList("跳得越来越好了", "宝宝好可爱", "跳得真好"), texts(list, R.id.tv_comment));
        assertEquals("3", text(list, R.id.tv_comment_count));
        assertEquals(3, api().comments.size());
        assertEquals(5, points(u, 2));

        // seen again: liked (once only) and the new comment first
        Activity again = detail("sv-1");
        // A fresh detail screen reads the like and the comment order from the server, not from the
        // first screen's state.
        View list2 = again.findViewById(R.id.rec_comment_list);
        TextView heart2 = list2.findViewById(R.id.tv_heart);
        assertTrue(heart2.isSelected() && !heart2.isEnabled());
        assertEquals(Arrays.asList("跳得越来越好了", "宝宝好可爱", "跳得真好"), texts(list2, R.id.tv_comment));
        assertEquals(37, video("sv-1").viewers);
    }

    @Test
    public void commentsNeedALoginAndTextAndOnlyTheirAuthorDeletesThem() throws Exception {
        // Signed out, the entry line opens the SMS login instead of the input dialog.
        Activity d = detail("sv-1");
        assertEquals(MsgLoginActivity.class.getName(), opened(d, d.findViewById(R.id.tv_entry_content)).getComponent().getClassName());

        Store.User u = server.store().user("13800000001");
        oldSignIn(u);
        // The detail is opened again after sign-in; the screen opened while signed out is not
        // reused.
        d = detail("sv-1");
        View list = d.findViewById(R.id.rec_comment_list);
        tap(d.findViewById(R.id.tv_entry_content));
        Dialog input = ShadowDialog.getLatestDialog();
        // the keyboard's done with nothing typed: the dialog says so and sends nothing
        ((TextView) input.findViewById(R.id.et_entry_content)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // the send button passes blanks on: the server refuses them
        ((TextView) input.findViewById(R.id.et_entry_content)).setText("  ");
        tap(input.findViewById(R.id.tv_send));
        // The store still holds only the two fixture comments and the list is unchanged, so the
        // blank text was neither stored nor shown.
        assertEquals(2, api().comments.size());
        assertEquals(Arrays.asList("宝宝好可爱", "跳得真好"), texts(list, R.id.tv_comment));

        // someone else's comment has no delete; the user's own does, also below a comment added since
        assertNull(clickable(list, "跳得真好"));
        // The own row is captured before a new comment is added above it. Tapping that old
        // reference still deletes 宝宝好可爱, after the confirm dialog.
        View own = clickable(list, "宝宝好可爱");
        comment(d, "我也来说两句");
        tap(own);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), "确定删除这条评论吗？"));
        tap(confirm.findViewById(R.id.btn_confirm));
        // One comment added and one deleted: the list shows the new one and the other user's, and
        // both the shown count and the store stay at 2.
        assertEquals(Arrays.asList("我也来说两句", "跳得真好"), texts(list, R.id.tv_comment));
        assertEquals("2", text(list, R.id.tv_comment_count));
        assertEquals(2, api().comments.size());
    }

    @Test
    public void aCommentPostedOrDeletedStaysSoWhenTheNextPageLoads() throws Exception {
        // Ten of the user's own comments are added to sv-1 with the current time. Together with
        // the fixtures, sv-1 then has more comments than the first page shows, and 跳得真好 lands on
        // the second page.
        Store.User u = server.store().user("13800000001");
        oldSignIn(u);
        for (int i = 1; i <= 10; i++) { // a first page of the user's own comments, newest first
            ShortVideoApi.Comment c = new ShortVideoApi.Comment();
            c.id = "mine-" + i;
            c.file_id = "sv-1";
            c.user = u.userUnique;
            c.content = "第" + i + "条";
            c.time = System.currentTimeMillis() / 1000;
            api().comments.add(c);
        }
        Activity d = detail("sv-1");
        RecyclerView list = d.findViewById(R.id.rec_comment_list);
        // A comment is posted and 第10条 deleted, which changes the list in memory before the next
        // page is fetched.
        comment(d, "我也来说两句");
        tap(clickable(list, "第10条"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        list.smoothScrollBy(0, 1); // at the bottom: the next page loads and the list is bound again
        // A smooth scroll runs over frames, so the clock has to move before the list reaches its
        // end; settle then lets the page request finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        List<String> shown = texts(list, R.id.tv_comment);
        // The merged list keeps the posted comment on top and leaves the deleted one out, and the
        // second page's 跳得真好 is appended below.
        assertEquals(Arrays.asList("我也来说两句", "第9条"), shown.subList(0, 2));
        assertFalse(shown.contains("第10条"));
        assertTrue(shown.contains("跳得真好")); // from the second page
    }

    /** The comment row that shows this text, when it takes a click. */
    private static View clickable(View list, String comment) {
        // withText finds the view showing the text, and the walk goes up through its parents to
        // the first view that has a click listener.
        View view = withText(list, comment);
        while (view != null && !view.hasOnClickListeners() && view != list) view = (View) view.getParent();
        // Reaching list itself means no row above the text takes a click, so the result is null.
        // Text that is not found also gives null, because the loop never starts and null is not
        // list.
        return view == list ? null : view;
    }

    @Test
    public void aCommentIsLikedOnce() throws Exception {
        Store.User u = server.store().user("13800000002");
        oldSignIn(u);
        Activity d = detail("sv-1");
        View list = d.findViewById(R.id.rec_comment_list);
        // The row is taken as the text view's parent before 好棒 is added on top.
        View row = (View) withText(list, "跳得真好").getParent();
        comment(d, "好棒"); // on top: the rows below still like their own comment
        // Tapping the heart through the old row reference still likes 跳得真好: its count goes from 1
        // to 2 and the heart is disabled, while the new comment's heart shows 0.
        tap(row.findViewById(R.id.tv_heart));
        row = (View) withText(list, "跳得真好").getParent();
        TextView heart = row.findViewById(R.id.tv_heart);
        assertEquals("2", heart.getText().toString());
        assertFalse(heart.isEnabled());
        assertEquals("0", text((View) withText(list, "好棒").getParent(), R.id.tv_heart));
        // The store's first comment carries this vote. Its votes hold two users after the like and
        // still two after reopening, so the heart on a fresh screen is disabled and no second vote
        // is added.
        ShortVideoApi.Comment c = api().comments.get(0);
        assertTrue(c.votes.contains(u.userUnique));

        View again = (View) withText(detail("sv-1").findViewById(R.id.rec_comment_list), "跳得真好").getParent();
        assertFalse(again.findViewById(R.id.tv_heart).isEnabled());
        assertEquals(2, c.votes.size());
    }

    @Test
    public void aVideoThatEndedKeepsRoomForItsCommentsAndShowsTheFirstOne() throws Exception {
        oldSignIn("13800000002");
        // sv-3 has no comments.
        Activity d = detail("sv-3");
        View list = d.findViewById(R.id.rec_comment_list);
        // the video ends: the player's media manager reports it (the test host gives the video no surface to play on)
        ((VideoPlayerView) d.findViewById(R.id.vv_video)).onAutoCompletion();
        // After the end the video's heart shows, and the comment list keeps a non-zero height that
        // holds the 暂无评论 placeholder.
        settle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_video_heart).getVisibility());
        assertTrue(list.getHeight() > 0);
        assertNotNull(withText(list, "暂无评论"));

        // The first comment replaces the placeholder.
        comment(d, "骑得真稳");
        assertEquals(Collections.singletonList("骑得真稳"), texts(list, R.id.tv_comment));
        assertNull(withText(list, "暂无评论"));
    }

    @Test
    public void sharingToMomentsEarnsPointsAndAFailedShareNone() throws Exception {
        Store.User u = server.store().user("13800000002");
        oldSignIn(u);
        // Before WeChat is installed, the Moments button fails with the failure toast and earns no
        // type 4 points.
        Activity d = detail("sv-2");
        tap(d.findViewById(R.id.iv_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle));
        assertEquals(" 分享失败啦，请重试", ShadowToast.getTextOfLatestToast()); // WeChat not installed
        assertEquals(0, points(u, 4));

        // With the Moments app installed, the same steps succeed and award 5 points of type 4.
        UMShareAPI.install(SHARE_MEDIA.WEIXIN_CIRCLE, Collections.singletonMap("uid", "wx-2"));
        tap(d.findViewById(R.id.iv_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle));
        assertTrue(ShadowToast.showedToast(" 分享成功啦"));
        assertEquals(5, points(u, 4));
    }

    @Test
    public void sharingAVideoThatDidNotLoadDoesNothing() throws Exception {
        server.stop(); // no server: the video's detail does not load
        Activity d = detail("sv-2");
        // The share dialog still opens and its Moments button is tapped; the test checks only that
        // no failure toast appears.
        tap(d.findViewById(R.id.iv_share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_circle));
        assertFalse(ShadowToast.showedToast(" 分享失败啦，请重试"));
    }

    // ---- my videos

    @Test
    public void myVideosListsTheUsersOwnAndDeletesTheChosenOnes() throws Exception {
        oldSignIn("13800000002");
        // The list holds only this user's three videos out of the store's five.
        Activity mine = start(MyVideoActivity.class);
        View list = mine.findViewById(R.id.my_live_list_lv);
        assertEquals(Arrays.asList("第一次骑车", "宝宝学跳舞", "搭积木"), texts(list, R.id.tv_title));
        assertEquals("sv-1", opened(mine, AppHost.row(list, "宝宝学跳舞")).getStringExtra("file_id"));

        // edit mode: nothing chosen is refused; the first and the last chosen are deleted
        shadowOf(mine).clickMenuItem(R.id.edit_menu);
        settle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.operation_ll).getVisibility());
        // Deleting with nothing chosen shows 删除失败, and the store keeps all five videos.
        tap(mine.findViewById(R.id.delete_tv));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(5, api().videos.size());
        // In edit mode a row tap chooses the row instead of opening it. Deleting sv-3 and sv-5
        // leaves sv-1 and ends edit mode, hiding the operation bar.
        tap(AppHost.row(list, "第一次骑车"));
        tap(AppHost.row(list, "搭积木"));
        tap(mine.findViewById(R.id.delete_tv));
        assertNull(video("sv-3"));
        assertNull(video("sv-5"));
        assertNotNull(video("sv-1"));
        assertEquals(Collections.singletonList("宝宝学跳舞"), texts(list, R.id.tv_title));
        assertEquals(View.GONE, mine.findViewById(R.id.operation_ll).getVisibility());

        // select all deletes the rest; a user without videos sees the note
        shadowOf(mine).clickMenuItem(R.id.edit_menu);
        // Check-all chooses the remaining video. Deleting it removes sv-1 together with its two
        // comments, the only ones in the store, and the list shows 暂无视频.
        tap(mine.findViewById(R.id.check_all_tv));
        tap(mine.findViewById(R.id.delete_tv));
        assertNull(video("sv-1"));
        assertTrue(api().comments.isEmpty()); // its comments went with it
        assertNotNull(withText(list, "暂无视频"));
    }

    @Test
    public void anActivityLeftBeforeItsDetailArrivesKeepsNothing() throws Exception {
        synchronized (server.store()) { // the server answers only once the user has left
            // setup runs the screen up to resumed, which sends the detail request; the finish and
            // the lifecycle down to destroyed happen while the server is still blocked.
            ActivityController<ActivityDetailActivity> c = Robolectric.buildActivity(ActivityDetailActivity.class,
                    intent(ActivityDetailActivity.class).putExtra("activity_id", "a-2")).setup();
            c.get().finish();
            c.pause().stop().destroy();
        }
        // Once the lock is released, the delayed answer arrives after the screen is gone;
        // save_activity_id still being absent shows that the late answer stored nothing.
        settle();
        assertNull(Hawk.get("save_activity_id"));
    }

    @Test
    public void deletingFromTheSecondPageShowsTheFirstPageAgain() throws Exception {
        Store.User u = server.store().user("13800000002");
        oldSignIn(u);
        // Ten more videos, each a second older than the one before (new-1 newest), bring the user
        // to 13, which is more than one page.
        for (int i = 1; i <= 10; i++) {
            ShortVideoApi.Video v = new ShortVideoApi.Video();
            v.file_id = "new-" + i;
            v.title = "新视频" + i;
            v.owner = u.userUnique;
            v.time = System.currentTimeMillis() / 1000 - i;
            api().videos.add(v);
        }
        Activity mine = start(MyVideoActivity.class);
        ListView list = mine.findViewById(R.id.my_live_list_lv);
        // With both pages loaded, the adapter holds all 13.
        scrollToSecondPage(list);
        assertEquals(13, list.getAdapter().getCount());

        shadowOf(mine).clickMenuItem(R.id.edit_menu);
        tap(AppHost.row(list, "新视频1"));
        // Deleting new-1 from there reloads only the first page: 10 rows starting at 新视频2.
        tap(mine.findViewById(R.id.delete_tv));
        assertNull(video("new-1"));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("新视频2", ((MyVideoListInfo) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anActivityWhoseFirstVideoComesLaterShowsItOnReturn() throws Exception {
        // sv-4 is removed so that a-2 starts with no videos, and the same object is put back
        // later.
        ShortVideoApi.Video only = null;
        for (ShortVideoApi.Video v : api().videos) if (v.file_id.equals("sv-4")) only = v;
        api().videos.remove(only);
        // AppHost.open hands back the controller, so the test can drive pause and resume itself.
        ActivityController<Activity> c = AppHost.open(intent(ActivityDetailActivity.class).putExtra("activity_id", "a-2"));
        List<Fragment> tabs = ((FragmentActivity) c.get()).getSupportFragmentManager().getFragments();
        assertEquals(Collections.emptyList(), texts(tabs.get(0).getView(), R.id.tv_title));
        api().videos.add(only);
        // After pausing and resuming, both tabs show 读绘本 without the page being reopened.
        c.pause().resume();
        settle();
        assertEquals(Collections.singletonList("读绘本"), texts(tabs.get(0).getView(), R.id.tv_title));
        assertEquals(Collections.singletonList("读绘本"), texts(tabs.get(1).getView(), R.id.tv_title));
    }
}
