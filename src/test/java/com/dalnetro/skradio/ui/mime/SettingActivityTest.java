/*
 * Checks the settings screen: the size of cached files and clearing them, the two protocol pages,
 * and logging out. The cache test writes a known file before the screen starts, so the size it
 * reads is fixed. The logout test signs in, fills the play list and opens the main screen first,
 * then taps exit and checks that stored keys, the play list, the Mine tab and the main screen all
 * show the signed-out state, and that a fresh settings screen hides the account rows.
 */
package com.dalnetro.skradio.ui.mime;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.media.Media;
import com.dalnetro.skradio.media.MediaListData;
import com.dalnetro.skradio.ui.index.MainActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Settings: the cache, the protocol pages and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingActivityTest extends AppTest {

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // The file is written before the screen starts, so the size shown on first load includes
        // it.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Video"), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 2048 bytes divide by 1024 to exactly 2, shown with two decimals as 2.00KB; after
            // clearing, the size reads 0B.
            out.write(new byte[2048]);
        }
        Activity settings = start(SettingActivity.class);
        View root = settings.getWindow().getDecorView();
        assertEquals("2.00KB", text(root, R.id.tv_cache_size));
        settings.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(root, R.id.tv_cache_size));
        assertFalse(video.exists());
    }

    @Test
    public void protocolLinksOpenTheirPage() throws Exception {
        Activity settings = start(SettingActivity.class);
        settings.findViewById(R.id.tv_user_protocol).performClick();
        // Each link's intent is launched so its title can be read from the page's toolbar.
        Activity user = AppHost.start(AppHost.nextStarted(settings));
        assertEquals("欣琉用户注册协议", text(user.findViewById(R.id.toolbar), R.id.tv_title));
        settings.findViewById(R.id.tv_privacy_protocol).performClick();
        Activity privacy = AppHost.start(AppHost.nextStarted(settings));
        assertEquals("欣琉用户隐私协议", text(privacy.findViewById(R.id.toolbar), R.id.tv_title));
    }

    @Test
    public void logoutSignsTheAppOut() throws Exception {
        signIn("13800000002");
        // UserUnique is put in Hawk here so the check below proves logout removes it.
        Hawk.put("UserUnique", server.store().user("13800000002").userUnique);
        Activity main = start(MainActivity.class);
        List<Media> playing = new ArrayList<>();
        playing.add(new Media("s1", "url", "歌", "歌单", 1, "", 0, "", "", ""));
        // A one-item play list is set so the check below proves logout empties it.
        MediaListData.Companion.getInstance().setList(playing);
        // The Mine fragment already has a view by tag right after the main screen starts, so no
        // tab tap is needed here.
        View mine = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentByTag("MimeFragment").requireView();
        assertEquals("小明妈妈", text(mine, R.id.tv_nickname));

        Activity settings = start(SettingActivity.class);
        assertEquals("小明妈妈", text(settings.getWindow().getDecorView(), R.id.tv_cur_account));
        settings.findViewById(R.id.tv_exit_account).performClick();
        // settle lets logout's work and the screen updates run before the state is read.
        settle();
        // The key is given as the assertion message, so a failure names the key that was left
        // behind.
        for (String key : new String[] {"User_Info", "AccessToken", "UserUnique", "VipInfo"}) {
            assertFalse(key, Hawk.contains(key));
        }
        assertTrue(MediaListData.Companion.getInstance().getList().isEmpty());
        assertTrue(settings.isFinishing());
        // The Mine tab and the main screen's login hint, both already open, switch to the
        // signed-out state without being restarted.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_please_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_please_login_hint).getVisibility());

        Activity again = start(SettingActivity.class);
        // A settings screen started after logout hides both the exit button and the account row.
        assertEquals(View.GONE, again.findViewById(R.id.tv_exit_account).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_cur_account).getVisibility());
    }
}
