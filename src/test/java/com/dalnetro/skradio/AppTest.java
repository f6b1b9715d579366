package com.dalnetro.skradio;

import static com.dalnetro.skradio.AppHost.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.UMShareAPI;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import skradio.server.OldMyApi;
import skradio.server.Store;
import skradio.server.StubServer;

/**
 * Base of the app's tests: a fresh server stand-in runs on the address the app is pointed at
 * (the skradio.server setting that the build passes to the tests).
 */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        // as in a new process, each test starts with an empty event bus (earlier tests' screens, never destroyed, would hear its events)
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server = StubServer.start(URI.create(System.getProperty("skradio.server")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        UserManage.getUserManage().setUserInfo(null);
        UMShareAPI.uninstallAll(); // a platform app a test installed
    }

    protected static Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }

    protected static Activity start(Class<?> activity) throws InterruptedException {
        return AppHost.start(intent(activity));
    }

    /** The class name of the activity that `from` started last, or null. */
    protected static String started(Activity from) {
        Intent next = AppHost.nextStarted(from);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Signs the server's user with this phone in, as a finished login leaves the app. */
    protected String signIn(String phone) {
        String token = server.store().issueToken(server.store().user(phone));
        Hawk.put("AccessToken", token);
        return token;
    }

    /** Signs the server's user with this phone in as the old versions' logins leave it: its old record in UserManage and Config. */
    protected MyUserInfo oldSignIn(String phone) {
        return oldSignIn(server.store().user(phone));
    }

    protected MyUserInfo oldSignIn(Store.User user) {
        MyUserInfo info = oldRecord(user);
        UserManage.getUserManage().setUserInfo(info);
        Config.setUserInfo(info);
        return info;
    }

    /** The old user record of this user, as the old logins answer it. */
    protected MyUserInfo oldRecord(Store.User user) {
        return new Gson().fromJson(StubServer.GSON.toJson(server.api(OldMyApi.class).record(user)), MyUserInfo.class);
    }

    /** Starts the screen, taps its row or card that shows this text and starts what the tap started. */
    protected static Activity openFrom(Class<?> screen, String text) throws InterruptedException {
        Activity from = start(screen);
        AppHost.row(from, text).performClick();
        return AppHost.start(AppHost.nextStarted(from));
    }

    /** Starts the main screen, which keeps the user's VIP state for the other screens, and forgets what it started. */
    protected static void startMain() throws InterruptedException {
        AppHost.forgetStarted(start(MainActivity.class));
    }

    /** Signs in and starts the main screen, which keeps the user's VIP state for the other screens. */
    protected String enter(String phone) throws InterruptedException {
        String token = signIn(phone);
        startMain();
        return token;
    }

    /** Gives the server's user with this phone a membership of this kind, from now on for these days. */
    protected Store.UserVip giveVip(String phone, String vipManageId, int days) {
        Store.UserVip vip = new Store.UserVip();
        vip.vipManageId = vipManageId;
        vip.createTime = Store.now();
        vip.expireTime = vip.createTime + days * 86400L;
        server.store().user(phone).vips.add(vip);
        return vip;
    }

    /** Buys the first membership package on the purchase screen (WeChat must be there); the order stays unpaid. */
    protected Store.Order buyMembership() throws InterruptedException {
        Activity purchase = start(MemberPurchaseActivity.class);
        purchase.findViewById(R.id.bt_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        settle();
        return server.store().orders.get(0);
    }

    /** Answers the parent check: clicks the image of the shape the dialog asks for (right), or another one. */
    protected static void pick(Dialog dialog, boolean right) {
        String tip = ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString();
        int asked = tip.endsWith("正方形") ? R.drawable.ic_pink_square
                : tip.endsWith("圆形") ? R.drawable.ic_blue_round : R.drawable.ic_pruple_triangle;
        for (int id : new int[] {R.id.iv_first, R.id.iv_second, R.id.iv_third}) {
            ImageView image = dialog.findViewById(id);
            if ((shadowOf(image.getDrawable()).getCreatedFromResId() == asked) == right) {
                image.performClick();
                return;
            }
        }
    }

    /** The fragment the screen shows in its content frame (fly_content). */
    protected static Fragment shown(Activity activity) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fly_content);
    }

    /** The popup window shown last. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The ids of the songs in the player's queue. */
    protected static List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (Media media : MediaListData.Companion.getInstance().getList()) ids.add(media.getId());
        return ids;
    }

    /** Android's MediaPlayer as Robolectric serves it plays this url or file for ms, ready after preparationDelay ms. */
    protected static void addMediaInfo(String source, int ms, int preparationDelay) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, preparationDelay));
    }

    /** Scrolls a list that shows its first page of ten to the end, as a swipe does, so the next page loads. */
    protected static void scrollToSecondPage(ListView list) throws InterruptedException {
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }
}
