/*
 * Signs a user in, opens the song list of a menu and taps a members-only song, then checks that
 * the membership popup shows and that its purchase button closes it and opens the membership
 * purchase screen.
 */
package com.dalnetro.skradio.widget;

import static com.dalnetro.skradio.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.CategoryMenu;
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity;
import com.dalnetro.skradio.ui.music.MusicListDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VIP prompt of the song lists opens the membership purchase. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PurchaseMusicPopViewTest extends AppTest {

    @Test
    public void vipSongOffersMembershipToAUserWithoutIt() throws Exception {
        signIn("13800000002");
        // The detail screen reads this menu from the categoryMenu extra and lists its songs; the
        // child at index 2 of the laid-out list is the row the next line taps.
        CategoryMenu menu = new CategoryMenu("menu-nursery", "cat-song", 1, "", "经典童谣", "", 5, 1, 1, 0, 1, "", 860);
        Activity detail = AppHost.start(intent(MusicListDetailActivity.class).putExtra("categoryMenu", menu));
        ((RecyclerView) detail.findViewById(R.id.rv_content)).getChildAt(2).performClick(); // 小燕子, members only
        // Runs the work the tap queued, so the popup exists and is showing before popup() looks it
        // up.
        settle();
        PopupWindow pop = popup();
        assertTrue(pop instanceof PurchaseMusicPopView);
        assertTrue(pop.isShowing());

        pop.getContentView().findViewById(R.id.tv_purchase).performClick();
        // The purchase button dismisses the popup as well as starting the purchase screen, so both
        // are checked after the one click.
        assertFalse(pop.isShowing());
        assertEquals(MemberPurchaseActivity.class.getName(), started(detail));
    }
}
