package com.dalnetro.skradio.ui.qtz;

import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.QTZApp;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.media.MediaPlayerActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.search.SearchActivity;
import com.dalnetro.skradio.widget.PurchaseMusicPopView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** The QTZ (星光专区) music: its categories and menus, a menu's songs, playing, the VIP check and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QtzMusicTest extends AppTest {

    /** The clickable row or card that shows this text. */
    static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static List<String> queue() {
        List<String> ids = new ArrayList<>();
        for (Media media : MediaListData.Companion.getInstance().getList()) ids.add(media.getId());
        return ids;
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the menu with this title from the QTZ screen. */
    private static Activity openMenu(String title) throws InterruptedException {
        Activity qtz = start(QtzMusicActivity.class);
        row(qtz, title).performClick();
        return AppHost.start(AppHost.nextStarted(qtz));
    }

    /** Starts the main screen, which keeps the user's VIP state for the other screens, and forgets what it started. */
    static void startMain() throws InterruptedException {
        Activity main = start(MainActivity.class);
        while (AppHost.nextStarted(main) != null) { }
    }

    @Test
    public void categoriesMakeTheTabsAndAMenuOpensItsSongs() throws Exception {
        signIn("13800000002");
        Activity qtz = start(QtzMusicActivity.class);
        assertTrue(find(qtz.findViewById(R.id.top_indicator), "百科问答") != null);
        assertTrue(find(qtz.findViewById(R.id.top_indicator), "英语启蒙") != null);
        server.store().menu("menu-why").songs.get(0).title = "天空的颜色";

        row(qtz, "十万个为什么").performClick();
        Activity detail = AppHost.start(AppHost.nextStarted(qtz));
        assertEquals(QtzMusicDetailActivity.class, detail.getClass());
        assertEquals("十万个为什么", ((TextView) detail.findViewById(R.id.tv_list_title)).getText().toString());
        View songs = detail.findViewById(R.id.rv_content);
        assertTrue(find(songs, "天空的颜色") != null);
        assertTrue(find(songs, "雨是从哪里来的") != null);
    }

    @Test
    public void userWithoutVipPlaysTheFreeSongsAndIsOfferedTheVipOnes() throws Exception {
        signIn("13800000002");
        Activity detail = openMenu("十万个为什么");
        detail.findViewById(R.id.lly_play_all).performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        assertEquals(Arrays.asList("why-sky"), queue());

        row(detail, "恐龙去哪儿了").performClick();
        assertNull(started(detail));
        assertTrue(popup() instanceof PurchaseMusicPopView);
        assertTrue(popup().isShowing());
    }

    @Test
    public void vipMemberPlaysTheWholeMenuFromTheTappedSong() throws Exception {
        Store.UserVip vip = new Store.UserVip();
        vip.vipManageId = "vip-month";
        vip.title = "蓝鲸会员月卡";
        vip.createTime = Store.now();
        vip.expireTime = vip.createTime + 30 * 86400L;
        server.store().user("13800000002").vips.add(vip);
        signIn("13800000002");
        startMain();

        Activity detail = openMenu("十万个为什么");
        row(detail, "恐龙去哪儿了").performClick();
        assertEquals(MediaPlayerActivity.class.getName(), started(detail));
        assertEquals(Arrays.asList("why-sky", "why-dino", "why-rain"), queue());
        assertEquals("why-dino", MediaListData.Companion.getInstance().getCurMedia().getId());
    }

    @Test
    public void signedOutTheMenusAskForLoginAndShowOnceSignedIn() throws Exception {
        ActivityController<QtzMusicActivity> controller = Robolectric.buildActivity(QtzMusicActivity.class).setup();
        settle();
        Activity qtz = controller.get();
        assertNull(find(qtz.getWindow().getDecorView(), "十万个为什么"));
        qtz.findViewById(R.id.bt_status_login).performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(qtz));

        signIn("13800000002");
        controller.pause().resume();
        settle();
        assertTrue(find(qtz.getWindow().getDecorView(), "十万个为什么") != null);
    }

    @Test
    public void signedOutTapOnAVipSongOpensLogin() throws Exception {
        Activity search = start(SearchActivity.class);
        ((SearchActivity) search).search("为什么");
        settle();
        row(search, "十万个为什么").performClick();
        Activity detail = AppHost.start(AppHost.nextStarted(search));
        assertEquals(QtzMusicDetailActivity.class, detail.getClass());

        row(detail, "恐龙去哪儿了").performClick();
        assertEquals(MsgLoginActivity.class.getName(), started(detail));
    }

    @Test
    public void shareSendsTheMenuPageToWeChat() throws Exception {
        signIn("13800000002");
        Activity detail = openMenu("十万个为什么");
        detail.findViewById(R.id.iv_share).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        List<SendMessageToWX.Req> sent = new ArrayList<>();
        QTZApp.Companion.setIwxapi((IWXAPI) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                })); // WeChat installed
        detail.findViewById(R.id.iv_share).performClick();
        popup().getContentView().findViewById(R.id.iv_share_wechat).performClick();
        Dialog open = ShadowDialog.getLatestDialog();
        open.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals(1, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("十万个为什么", sent.get(0).message.title);
        assertEquals("https://share.example/songmenu?musicMenuId=menu-why",
                ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
    }
}
