/*
 * Drives MainActivity under Robolectric against the stub server and checks switching between its
 * three tabs, what the home and my tabs open, the version check and APK download, the upload of
 * saved click records, and joining a group from copied text. The helpers find a tab's fragment by
 * class, tap a view after a second of main-looper time, put text on the clipboard, and add
 * versions to OldMainApi. signOut runs before and after every test, so each test starts with no
 * user, and tests that need one call oldSignIn first. Tests read the server's state and
 * `server.calls` after the screen's requests have run on the main looper.
 */
package com.dalnetro.skradio.activity.home;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.BindPhoneNumActivity;
import com.dalnetro.skradio.activity.my.InviteFriendActivity;
import com.dalnetro.skradio.activity.my.MyAttentionActivity;
import com.dalnetro.skradio.activity.my.MyMusicActivity;
import com.dalnetro.skradio.activity.my.MyQibiActivity;
import com.dalnetro.skradio.activity.my.MySetUpActivity;
import com.dalnetro.skradio.activity.my.SettingActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.BuryingPoint;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.extend.dialog.VersionUpdateDialog;
import com.dalnetro.skradio.fragment.home.SongListFragment;
import com.dalnetro.skradio.fragment.live.SquareFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.anchor.AnchorStationFragment;
import com.dalnetro.skradio.ui.college.ParentClassroomFragment;
import com.dalnetro.skradio.ui.college.ParentCollegeFragment;
import com.dalnetro.skradio.ui.college.ParentingFragment;
import com.dalnetro.skradio.ui.home.HomeFragment;
import com.dalnetro.skradio.ui.home.RecommendFragment;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.my.MyFragment;
import com.dalnetro.skradio.ui.my.MyPurchaseActivity;
import com.dalnetro.skradio.ui.my.MyWordsActivity;
import com.dalnetro.skradio.ui.purchase.CouponListActivity;
import com.dalnetro.skradio.ui.search.SearchActivity;

import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldMainApi;
import skradio.server.OldMyApi;
import skradio.server.Store;
import skradio.server.StubServer;

/** The old main screen (activity/home/MainActivity): its three tabs, the version check, the click
 *  records, joining a group from the clipboard; the home tab's sub-tabs, search and login; the my tab. */
@RunWith(RobolectricTestRunner.class)
public class OldMainTest extends AppTest {

    /**
     * The copied text used as a group code. OldMyApi.byCode finds its group, and after the join
     * the dialog names that group. The tests show that a different code with the same leading text
     * still makes a join request, while text without it makes none.
     */
    private static final String GROUP_CODE = "智慧宝贝邀请码S3T8R1"; // catalogue: 睡前故事会

    /**
     * This runs both before and after each test, so a user that oldSignIn set on the UserManage
     * singleton cannot carry into the next test.
     */
    @Before
    @After
    public void signOut() {
        UserManage.getUserManage().setUserInfo(null);
    }

    /**
     * The server's OldMainApi state, holding the versions it offers and the clicks it received;
     * tests edit these lists directly to shape the next response.
     */
    private OldMainApi api() {
        return server.api(OldMainApi.class);
    }

    /**
     * Returns the first fragment that is an instance of type, subclasses included, or null when
     * none matches.
     */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Searches only the activity's top-level fragment manager; pages nested in a tab have to be
     * found with fragment() on that tab's child manager.
     */
    private static <T extends Fragment> T tab(Activity main, Class<T> type) {
        return fragment(((FragmentActivity) main).getSupportFragmentManager().getFragments(), type);
    }

    /** A user's tap: a second since the last one (the screens drop a tap that follows another within a second). */
    private static void tap(View view) throws InterruptedException {
        // Advancing the clock by a full second moves past the one-second window; without it, a tap
        // right after another is dropped and the assertion sees the previous screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs what the click posted, such as fragment transactions and activity starts, before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MainActivity reads the clipboard when it comes to the front, so copy has to happen before
     * start() or before a pause and resume.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
    }

    /**
     * Returns null unless the latest dialog is a VersionUpdateDialog that is still showing, so a
     * dismissed or unrelated dialog counts as no offer.
     */
    private static VersionUpdateDialog versionDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof VersionUpdateDialog && d.isShowing() ? (VersionUpdateDialog) d : null;
    }

    /**
     * Adds a type-1 version whose APK URL lies under the server's /media path. The name appears in
     * the dialog as "V" plus the name, and it ends the downloaded file's name. The version is
     * returned so the test can compare the download URL.
     */
    private OldMainApi.Version release(String name, int code) {
        OldMainApi.Version v = new OldMainApi.Version();
        v.type = 1;
        v.code = code;
        v.version = name;
        v.url = server.baseUrl() + "/media/skradio-" + name + ".apk";
        v.desc = "新增家长学院";
        api().versions.add(v);
        return v;
    }

    private int joinCalls() {
        int n = 0;
        // Entries are matched by their path ending, so the method prefix on each recorded call
        // does not matter.
        for (String call : server.calls) if (call.endsWith("/App152/app_join_group")) n++;
        return n;
    }

    @Test
    public void mainScreenShowsItsThreeTabsAndSwitches() throws Exception {
        // Tabs are hidden and shown rather than replaced, so the same three fragment objects are
        // checked after every switch.
        Activity main = start(MainActivity.class);
        HomeFragment home = tab(main, HomeFragment.class);
        ParentCollegeFragment college = tab(main, ParentCollegeFragment.class);
        MyFragment my = tab(main, MyFragment.class);
        assertFalse(home.isHidden());
        assertTrue(college.isHidden() && my.isHidden());

        tap(AppHost.row(main, "家长学院"));
        assertTrue(home.isHidden() && my.isHidden());
        assertFalse(college.isHidden());
        // The college tab keeps its two pages in its own child fragment manager.
        List<Fragment> pages = college.getChildFragmentManager().getFragments();
        assertNotNull(fragment(pages, ParentClassroomFragment.class));
        assertNotNull(fragment(pages, ParentingFragment.class));

        tap(AppHost.row(main, "我的"));
        assertFalse(my.isHidden());
        assertTrue(home.isHidden() && college.isHidden());
        // With no user, the name row shows the sign-in prompt.
        assertEquals("点击登录", text(my.getView(), R.id.tv_user_name));

        tap(AppHost.row(main, "宝宝听"));
        assertFalse(home.isHidden());
        assertTrue(college.isHidden() && my.isHidden());
        // nothing recorded, nothing sent
        assertFalse(server.calls.toString().contains("user_click"));
    }

    @Test
    public void homeTabOpensItsSubTabsSearchAndLogin() throws Exception {
        Activity main = start(MainActivity.class);
        HomeFragment home = tab(main, HomeFragment.class);
        View view = home.getView();
        ViewPager pager = view.findViewById(R.id.vp_content);
        String[] titles = {"推荐", "歌单", "主播电台", "视频广场"};
        Class<?>[] pages = {RecommendFragment.class, SongListFragment.class, AnchorStationFragment.class, SquareFragment.class};
        // The titles are tapped in reverse because the first one is already current, so each tap
        // has to move the pager. For example, i=3 taps the last title and expects item 3, a
        // SquareFragment.
        for (int i = titles.length - 1; i >= 0; i--) {
            tap(AppHost.row(view, titles[i]));
            assertEquals(i, pager.getCurrentItem());
            Fragment page = fragment(home.getChildFragmentManager().getFragments(), pages[i].asSubclass(Fragment.class));
            // A page counts as shown only when it is added, its view exists and its user-visible
            // hint is set.
            assertTrue(titles[i], page != null && page.isAdded() && page.getView() != null && page.getUserVisibleHint());
        }

        tap(view.findViewById(R.id.tv_home_search));
        Intent search = AppHost.nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        tap(view.findViewById(R.id.img_home_clock)); // the alarm clock needs a user
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = AppHost.nextStarted(main);
        assertEquals(MsgLoginActivity.class.getName(), login.getComponent().getClassName());

        // Once signed in, the same button opens the music screen on the tab given by tab_choose 2.
        oldSignIn("13800000002");
        tap(view.findViewById(R.id.img_home_clock));
        Intent clock = AppHost.nextStarted(main);
        assertEquals(MyMusicActivity.class.getName(), clock.getComponent().getClassName());
        assertEquals(2, clock.getIntExtra("tab_choose", 0));
    }

    @Test
    public void myTabShowsTheUserAndOpensEachRowsScreen() throws Exception {
        Activity main = start(MainActivity.class);
        tap(AppHost.row(main, "我的"));
        View view = tab(main, MyFragment.class).getView();
        tap(AppHost.row(view, "我的音乐"));
        assertEquals(MsgLoginActivity.class.getName(), started(main));
        tap(AppHost.row(view, "邀请好友")); // needs no user
        assertEquals(InviteFriendActivity.class.getName(), started(main));

        // A new MainActivity is started after signing in, and its my tab is the one read from here
        // on.
        MyUserInfo me = oldSignIn("13800000002");
        main = start(MainActivity.class);
        tap(AppHost.row(main, "我的"));
        MyFragment my = tab(main, MyFragment.class);
        view = my.getView();
        assertEquals("小明妈妈", text(view, R.id.tv_user_name));
        ImageView avatar = view.findViewById(R.id.img_head_icon); // Glide loads it, from the stand-in or its cache
        // Glide sets the avatar asynchronously, so the test settles up to 30 times and fails if no
        // drawable arrives.
        for (int i = 0; i < 30 && avatar.getDrawable() == null; i++) settle();
        assertNotNull(avatar.getDrawable());

        // Each row pairs a view id with the activity its tap should start; the loop below also
        // checks the extras of two of them.
        Object[][] rows = {
                {R.id.img_config, SettingActivity.class}, {R.id.img_head_icon, MySetUpActivity.class},
                {R.id.iv_user_name, MySetUpActivity.class}, {R.id.tv_my_purchase, MyPurchaseActivity.class},
                {R.id.tv_coupon, CouponListActivity.class}, {R.id.rly_my_works, MyWordsActivity.class},
                {R.id.rly_my_music, MyMusicActivity.class}, {R.id.rly_my_attention, MyAttentionActivity.class},
                {R.id.rly_my_qibi, MyQibiActivity.class}, {R.id.rly_invite_friends, InviteFriendActivity.class},
                {R.id.rly_bind_phone, BindPhoneNumActivity.class}};
        for (Object[] row : rows) {
            tap(view.findViewById((Integer) row[0]));
            Intent next = AppHost.nextStarted(main);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if (row[1] == MyAttentionActivity.class) assertEquals(1, next.getIntExtra("type", 0));
            if (row[1] == BindPhoneNumActivity.class) assertEquals(me.getPhone(), next.getStringExtra("phone"));
        }

        // showLoading adds a fragment tagged "loading" to the child manager, and hideLoading
        // removes it; settle commits each transaction before the lookup.
        my.showLoading();
        settle();
        assertNotNull(my.getChildFragmentManager().findFragmentByTag("loading"));
        my.hideLoading();
        settle();
        assertNull(my.getChildFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void versionCheckOffersANewerVersionOnlyAndInstallsIt() throws Exception {
        start(MainActivity.class); // the server's newest is this app's own version
        assertNull(versionDialog());

        OldMainApi.Version v = release("2.4.0", 20190315);
        // Downloading needs the storage permission, the download service's package installed, and
        // external storage set to the parent of the public Downloads folder, so that the download
        // path lies inside it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo(); // the system's download service
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        // as on a device, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Activity main = start(MainActivity.class);
        VersionUpdateDialog dialog = versionDialog();
        assertNotNull(dialog);
        assertEquals("V2.4.0", text(dialog.getWindow().getDecorView(), R.id.version_code_tv));
        assertEquals("新增家长学院", text(dialog.getWindow().getDecorView(), R.id.version_text));

        // Downloading a version that is not forced closes the dialog and queues one
        // DownloadManager request. The request id is saved in the download_sp preferences under
        // download_id, and the test reads it back from there.
        dialog.findViewById(R.id.apk_download).performClick();
        settle();
        assertFalse(dialog.isShowing()); // not forced
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        long id = main.getSharedPreferences("download_sp", Context.MODE_PRIVATE).getLong("download_id", -1);
        assertEquals(v.url, shadowOf(shadowDm.getRequest(id)).getUri().toString());

        // The completion broadcast carrying that id is what makes the screen start the installer.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        settle();
        // Other activity starts may still be queued from earlier in the test, so the loop skips
        // them until it reaches an ACTION_VIEW intent.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()))
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalnetro.skradio.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("2.4.0.apk"));
    }

    @Test
    public void versionCheckErrorsAreRetriedWhenTheNetworkChanges() throws Exception {
        api().versions.clear(); // ack 0: nothing to offer
        start(MainActivity.class);
        assertNull(versionDialog());

        // The port is taken from the skradio.server property before stopping, so the restarted
        // server listens where the app sends its requests.
        int port = URI.create(System.getProperty("skradio.server")).getPort();
        server.stop(); // no server: the request fails
        Activity main = start(MainActivity.class);
        assertEquals("网络连接异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(versionDialog());

        // The version is added only after the restart, so only the retry triggered by the
        // connectivity broadcast can find it.
        server = StubServer.start(port);
        release("2.4.0", 20190315);
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle();
        assertNotNull(versionDialog());
    }

    @Test
    public void clickRecordsAreUploadedOnce() throws Exception {
        // Saves one record as the player would; starting the screen uploads it with its rid and
        // duration, then empties the stored records.
        BuryingPoint play = new BuryingPoint(); // as the player records a play
        play.setRid("1001");
        play.setDuration("180");
        play.setUserid("");
        play.setClick_type("1");
        play.setClick_play("1");
        Config.saveBuryingPoint(play);

        start(MainActivity.class);
        assertEquals(1, api().clicks.size());
        assertEquals("1001", api().clicks.get(0).get("rid"));
        assertEquals("180", api().clicks.get(0).get("duration"));
        assertTrue(Config.getBuryingPoint().isEmpty());

        // A second start finds nothing saved, so the server's click count stays at 1.
        start(MainActivity.class);
        assertEquals(1, api().clicks.size());
    }

    @Test
    public void aCopiedGroupCodeJoinsTheGroup() throws Exception {
        MyUserInfo me = oldSignIn("13800000001");
        copy(GROUP_CODE);
        Activity main = start(MainActivity.class);
        OldMyApi.Group group = server.api(OldMyApi.class).byCode(GROUP_CODE);
        assertTrue(group.members.contains(me.getUserid()));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已加入群组：睡前故事会", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the joined-group dialog switches the screen to the college tab.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(tab(main, ParentCollegeFragment.class).isHidden());
    }

    @Test
    public void groupCodesTheServerRefusesShowNothing() throws Exception {
        copy(GROUP_CODE);
        // AppHost.open keeps the controller, so the test can pause and resume the same activity;
        // the clipboard is read again on each resume.
        ActivityController<Activity> main = AppHost.open(intent(MainActivity.class));
        assertEquals(0, joinCalls()); // no user: no request

        MyUserInfo me = oldSignIn("13800000001");
        // An unknown code makes one request; the server refuses it with ack 0, so no dialog opens
        // and no member is added.
        copy("智慧宝贝邀请码NOPE0000");
        main.pause().resume();
        settle();
        assertEquals(1, joinCalls());
        assertNull(ShadowDialog.getLatestDialog()); // ack 0
        assertFalse(server.api(OldMyApi.class).byCode(GROUP_CODE).members.contains(me.getUserid()));

        // Text without the code's leading part makes no request, so the count stays at 1.
        copy("随便一段话");
        main.pause().resume();
        settle();
        assertEquals(1, joinCalls());

        // The user is made a member first: the copied code still makes a request, which brings the
        // count to 2, but no dialog follows.
        server.api(OldMyApi.class).byCode(GROUP_CODE).members.add(me.getUserid());
        copy(GROUP_CODE); // already a member
        main.pause().resume();
        settle();
        assertEquals(2, joinCalls());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
