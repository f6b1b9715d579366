/*
 * Checks that opening the purchase result screen after a confirmed payment updates the VIP record
 * kept in Hawk under "VipInfo" to the server's new state and expiry. The member center is opened
 * first, so the stored record holds state 1 before the purchase. The server-side order is then
 * marked paid, and the back button must finish the result screen.
 */
package com.dalnetro.skradio.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.entity.UserVipInfo;
import com.dalnetro.skradio.ui.member.MemberCenterActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skradio.server.Store;

/** The purchase result screen refreshes the stored VIP state. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest extends AppTest {

    @Test
    public void purchaseResultStoresTheNewMembership() throws Exception {
        FakeWeChat.install();
        signIn("13800000002");
        start(MemberCenterActivity.class);
        assertEquals(1, Hawk.<UserVipInfo>get("VipInfo").getVipState());
        // buyMembership() returns the order record kept by the fake server, and it must be marked
        // paid before the result screen starts at the next step.
        buyMembership().state = 2; // billing confirmed the payment

        Activity result = start(PurchaseResultActivity.class);
        UserVipInfo vip = Hawk.get("VipInfo");
        assertEquals(2, vip.getVipState());
        Store.User user = server.store().user("13800000002");
        // The stored expiry must equal the one the fake store computes for this user; the cast
        // makes both arguments longs.
        assertEquals(server.store().vipExpire(user), (long) vip.getExpireTime());
        result.findViewById(R.id.bt_back_index).performClick();
        assertTrue(result.isFinishing());
    }
}
