/*
 * Checks the Mine tab of the main screen under Robolectric on a tall 360dp screen: what it shows
 * when signed out, signed in without membership, and signed in with a gift membership, and which
 * activity each item starts. Every test first reaches the tab through openMine, which answers the
 * dialog the tab button raises and clears the main screen's earlier launches, so that later
 * results from started(main) come only from taps on the tab. The user, membership and network
 * state are set before the tab is opened, except the offline test, which cuts the network after
 * the tab has loaded. The last test follows the feedback item into its screen and checks the
 * clipboard copy, the missing WeChat fallback and the link to the form.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.FeedbackActivity;
import com.dalnetro.skradio.activity.my.OpinionActivity;
import com.dalnetro.skradio.ui.collect.MyCollectActivity;
import com.dalnetro.skradio.ui.download.MyDownloadActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.ui.member.MemberCenterActivity;
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity;
import com.dalnetro.skradio.ui.order.MyOrderActivity;
import com.dalnetro.skradio.ui.share.ShareAppActivity;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** The Mine tab: the signed-in user and VIP state, and where each item leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MimeFragmentTest extends AppTest {

    /** Opens the Mine tab from the main screen, passing the parent check; forgets what the main screen started. */
    private static View openMine(Activity main) throws InterruptedException {
        // Tapping the tab button raises a dialog at once, so it must be answered before the
        // fragment can appear.
        main.findViewById(R.id.lly_mime).performClick();
        // Answering with true takes the accepting branch; settle then lets the fragment
        // transaction and any loading finish before the view is looked up.
        pick(ShadowDialog.getLatestDialog(), true);
        settle();
        // Without this, the first opens call could report an activity the main screen launched
        // itself, not one launched from the tab.
        AppHost.forgetStarted(main); // e.g. the permission request of the main screen
        // requireView throws if the fragment has no view yet, which is why the settle comes first.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("MimeFragment").requireView();
    }

    /**
     * Taps one item and returns what started reports for the main screen; the tests compare that
     * with an activity class name, and expect null when the tap started nothing.
     */
    private static String opens(Activity main, View mine, int id) {
        mine.findViewById(id).performClick();
        return started(main);
    }

    @Test
    public void signedOutItemsAskForLogin() throws Exception {
        Activity main = start(MainActivity.class);
        View mine = openMine(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_please_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_vip_renew).getVisibility());
        // Every one of these items, the header included, must lead to the SMS login screen while
        // nobody is signed in.
        for (int id : new int[] {R.id.cly_login, R.id.tv_my_info, R.id.tv_member_center, R.id.tv_my_order,
                R.id.tv_my_collect, R.id.tv_my_download, R.id.tv_feedback}) {
            assertEquals(MsgLoginActivity.class.getName(), opens(main, mine, id));
        }
        // settings and sharing need no login
        assertEquals(SettingActivity.class.getName(), opens(main, mine, R.id.tv_setting));
        assertEquals(ShareAppActivity.class.getName(), opens(main, mine, R.id.tv_share_app));
    }

    @Test
    public void signedInShowsTheUserAndOpensEachScreen() throws Exception {
        // The test server's store has a profile for this phone, whose nickname, role and child the
        // tests below expect.
        signIn("13800000002");
        Activity main = start(MainActivity.class);
        View mine = openMine(main);
        assertEquals("小明妈妈", text(mine, R.id.tv_nickname));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_please_login).getVisibility());
        // A user with no membership sees the join prompt, the open button and the free-membership
        // hint.
        assertEquals("你还不是会员哦", text(mine, R.id.tv_vip_time));
        assertEquals("开通", text(mine, R.id.tv_vip_renew));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_can_get_vip).getVisibility());

        assertEquals(MyProfileActivity.class.getName(), opens(main, mine, R.id.cly_login));
        assertEquals(MyProfileActivity.class.getName(), opens(main, mine, R.id.tv_my_info));
        assertEquals(MemberCenterActivity.class.getName(), opens(main, mine, R.id.tv_member_center));
        assertEquals(MyOrderActivity.class.getName(), opens(main, mine, R.id.tv_my_order));
        assertEquals(MyCollectActivity.class.getName(), opens(main, mine, R.id.tv_my_collect));
        assertEquals(MyDownloadActivity.class.getName(), opens(main, mine, R.id.tv_my_download));
        assertEquals(SettingActivity.class.getName(), opens(main, mine, R.id.tv_setting));
        // The renew button goes to purchase when signed in, while the header and info row go to
        // the profile.
        assertEquals(MemberPurchaseActivity.class.getName(), opens(main, mine, R.id.tv_vip_renew));
        assertEquals(ShareAppActivity.class.getName(), opens(main, mine, R.id.tv_share_app));
        assertEquals(FeedbackActivity.class.getName(), opens(main, mine, R.id.tv_feedback));
    }

    @Test
    public void memberSeesTheEndOfMembershipAndRenew() throws Exception {
        // The gift is given in the store before sign-in, so the tab reads the membership when it
        // first loads.
        Store.UserVip gift = giveVip("13800000002", "vip-gift-7", 7);
        gift.title = "新人7天会员";
        gift.days = 7;
        signIn("13800000002");
        View mine = openMine(start(MainActivity.class));
        // The store keeps the expiry in seconds, so it is multiplied by 1000 for SimpleDateFormat,
        // and the expected text is built from that same expiry instead of a fixed date.
        assertEquals("VIP会员截止至" + new SimpleDateFormat("yyyy年MM月dd日").format(gift.expireTime * 1000),
                text(mine, R.id.tv_vip_time));
        assertEquals("续费", text(mine, R.id.tv_vip_renew));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_can_get_vip).getVisibility());
    }

    @Test
    public void offlineServerItemsOnlyToastButDownloadsOpen() throws Exception {
        signIn("13800000002");
        Activity main = start(MainActivity.class);
        View mine = openMine(main);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the tab was already loaded while
        // online.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.tv_my_info, R.id.tv_member_center, R.id.tv_my_order, R.id.tv_my_collect,
                R.id.tv_feedback, R.id.tv_vip_renew}) {
            // Cleared on each pass so the latest toast is the one from this tap only.
            ShadowToast.reset();
            assertNull(opens(main, mine, id));
            assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        }
        // Downloads still open offline, unlike the items that need the server.
        assertEquals(MyDownloadActivity.class.getName(), opens(main, mine, R.id.tv_my_download));
    }

    @Test
    public void feedbackCopiesTheAccountAndLeadsToTheForm() throws Exception {
        signIn("13800000002");
        Activity main = start(MainActivity.class);
        openMine(main).findViewById(R.id.tv_feedback).performClick();
        // nextStarted gives the intent the tap sent, and AppHost.start launches it as a real
        // activity.
        Activity feedback = AppHost.start(AppHost.nextStarted(main));
        assertEquals("意见反馈", text(feedback.getWindow().getDecorView(), R.id.tv_title));

        // A long press on this view copies the account name to the clipboard and shows a dialog.
        feedback.findViewById(R.id.v_wx_long_click).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // checkActivities(true) makes startActivity fail for any intent no registered activity
        // handles, so the jump in the dialog takes the not-installed branch.
        shadowOf(feedback.getApplication()).checkActivities(true); // WeChat is not installed here
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.tv_entry_feedback).performClick();
        // The entry row on the feedback screen opens the opinion form.
        assertEquals(OpinionActivity.class.getName(), started(feedback));
    }
}
