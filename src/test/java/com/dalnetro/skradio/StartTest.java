/*
 * Tests the app's opening path against a fresh test server from AppTest: which screen the splash
 * starts, the consent screen's checkbox gate and its two protocol links, the shape check guarding
 * the Mine tab, and the main screen's tabs after recreation. Each test starts a screen, acts on
 * its views, then reads what it started through started or nextStarted. It checks toasts, the Hawk
 * key and fragment visibility.
 */
package com.dalnetro.skradio;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalnetro.skradio.ui.SplashActivity;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.dalnetro.skradio.ui.protocol.ProtocolActivity;
import com.dalnetro.skradio.ui.reveal.RevealActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, the consent screen, its protocol links and the parent check of the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartOpensTheConsentScreen() throws Exception {
        Activity splash = start(SplashActivity.class);
        // Nothing is put under "is_first_open_app" in this test, so the splash takes its
        // first-start branch.
        assertEquals(RevealActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() throws Exception {
        // A stored false marks an earlier start.
        Hawk.put("is_first_open_app", false);
        Activity splash = start(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void agreeingStoresTheKeyAndOpensTheMainScreen() throws Exception {
        Activity reveal = start(RevealActivity.class);
        // With the box unticked, the tap only shows the tip: nothing is started and the key stays
        // unset.
        reveal.findViewById(R.id.tv_experience_now).performClick();
        assertEquals(reveal.getString(R.string.reveal_not_agree_tip), ShadowToast.getTextOfLatestToast());
        assertNull(started(reveal));
        assertFalse(Hawk.contains("is_first_open_app"));

        reveal.findViewById(R.id.cb_agree).performClick();
        reveal.findViewById(R.id.tv_experience_now).performClick();
        assertEquals(MainActivity.class.getName(), started(reveal));
        // Only the key's presence is checked, not its value.
        assertTrue(Hawk.contains("is_first_open_app"));
        assertTrue(reveal.isFinishing());
    }

    @Test
    public void protocolLinksOpenTheirPage() throws Exception {
        Activity reveal = start(RevealActivity.class);
        reveal.findViewById(R.id.tv_agree_user_protocol).performClick();
        // The intent the link started is run, so the new screen's toolbar title and content
        // fragment can be read.
        Activity user = AppHost.start(nextStarted(reveal));
        assertEquals("欣琉用户注册协议", title(user));
        assertTrue(shown(user) instanceof ProtocolActivity.RegisterProtocolFragment);

        reveal.findViewById(R.id.tv_agree_privacy_protocol).performClick();
        Activity privacy = AppHost.start(nextStarted(reveal));
        assertEquals("欣琉用户隐私协议", title(privacy));
        assertTrue(shown(privacy) instanceof ProtocolActivity.PrivacyProtocolFragment);
    }

    @Test
    public void mineTabOpensOnlyAfterTheParentCheck() throws Exception {
        AppCompatActivity main = (AppCompatActivity) start(MainActivity.class);
        // Both tab fragments are fetched by tag before any tap, so their hidden state can be
        // compared after each answer.
        Fragment mime = main.getSupportFragmentManager().findFragmentByTag("MimeFragment");
        Fragment index = main.getSupportFragmentManager().findFragmentByTag("IndexFragment");

        main.findViewById(R.id.lly_mime).performClick();
        // False clicks a shape other than the one asked for. settle lets the posted work finish
        // before the checks.
        pick(ShadowDialog.getLatestDialog(), false);
        settle();
        assertEquals("选择错误", ShadowToast.getTextOfLatestToast());
        assertTrue(mime.isHidden());
        assertFalse(index.isHidden());

        main.findViewById(R.id.lly_mime).performClick();
        // The second tap opens a new dialog, which is fetched again as the latest.
        pick(ShadowDialog.getLatestDialog(), true);
        settle();
        assertFalse(mime.isHidden());
        assertTrue(index.isHidden());
    }

    @Test
    public void recreatedMainScreenKeepsOneCopyOfEachTab() throws Exception {
        // Recreation destroys and rebuilds the activity from its saved state. The container must
        // then still hold two tab views with one visible, not a second copy of each.
        AppCompatActivity main = (AppCompatActivity) AppHost.open(intent(MainActivity.class)).recreate().get();
        settle();
        ViewGroup container = main.findViewById(R.id.fly_container);
        assertEquals(2, container.getChildCount());
        int visible = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) visible++;
        }
        assertEquals(1, visible);
    }

    /**
     * tv_title is looked up inside the toolbar, so a view with the same id elsewhere on the screen
     * is not taken.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar).findViewById(R.id.tv_title)).getText().toString();
    }
}
