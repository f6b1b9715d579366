/*
 * Tests the member centre and the membership purchase screens against the server's store,
 * installing FakeWeChat where payment must reach WeChat. purchase taps bt_purchase, checks the
 * pay-way dialog's title, taps confirm or cancel, settles, and returns the dialog so callers can
 * check that it closed. The buying tests follow an order from the selected package to the store's
 * orders list and to the PayReq that FakeWeChat records. The repeat test clears server.calls in
 * between, to show that the second purchase skips making a new order. Without FakeWeChat the app
 * reports that WeChat is missing and makes no order.
 */
package com.dalnetro.skradio.ui.member;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** Member centre (free memberships) and buying membership (an order, then WeChat pay). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MemberTest extends AppTest {

    /** Taps the pay button and answers the pay-way dialog with pay (or cancel). */
    private static Dialog purchase(Activity activity, boolean pay) throws InterruptedException {
        activity.findViewById(R.id.bt_purchase).performClick();
        // The dialog is taken as the latest one shown, so it must be the one opened by the click
        // just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选择支付方式", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(pay ? R.id.bt_confirm : R.id.bt_cancel).performClick();
        settle();
        return dialog;
    }

    @Test
    public void memberCentreGivesTheFreeMembershipOnce() throws Exception {
        signIn("13800000002");
        Activity centre = start(MemberCenterActivity.class);
        // A user without a membership sees the not-a-member text and the open label.
        assertEquals("你还不是会员哦", text(centre, R.id.tv_vip_time));
        assertEquals("开通", text(centre, R.id.tv_vip_renew));
        RecyclerView gifts = centre.findViewById(R.id.rv_content);
        assertEquals("新人7天会员", text(gifts.getChildAt(0), R.id.tv_title));
        assertEquals("领取", text(gifts.getChildAt(0), R.id.tv_get));

        gifts.getChildAt(0).findViewById(R.id.iv_get).performClick();
        settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Store.User user = server.store().user("13800000002");
        assertEquals("vip-gift-7", user.vips.get(0).vipManageId);
        // expireTime is in seconds, so it is multiplied by 1000 to give the milliseconds that
        // SimpleDateFormat formats.
        assertEquals("VIP会员截止至" + new SimpleDateFormat("yyyy年MM月dd日").format(user.vips.get(0).expireTime * 1000),
                text(centre, R.id.tv_vip_time));
        assertEquals("续费", text(centre, R.id.tv_vip_renew));
        // Once claimed, the gift shows as taken and its button is disabled, so it cannot be
        // claimed a second time.
        assertEquals("已领取", text(gifts.getChildAt(0), R.id.tv_get));
        assertFalse(gifts.getChildAt(0).findViewById(R.id.iv_get).isEnabled());

        // With a membership the renew button opens the purchase screen.
        centre.findViewById(R.id.tv_vip_renew).performClick();
        assertEquals(MemberPurchaseActivity.class.getName(), started(centre));
    }

    @Test
    public void buyingMakesAnOrderForTheChosenPackageAndHandsItsPayRequestToWeChat() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        signIn("13800000002");
        Activity purchase = start(MemberPurchaseActivity.class);
        RecyclerView packages = purchase.findViewById(R.id.rv_content);
        assertEquals("蓝鲸会员月卡", text(packages.getChildAt(0), R.id.tv_duration));
        assertEquals("18元", text(packages.getChildAt(0), R.id.tv_cur_price));
        assertEquals("原价30元", text(packages.getChildAt(0), R.id.tv_origin_price));
        // The first package is selected when the screen opens.
        assertTrue(packages.getChildAt(0).isSelected());

        // Only one package is selected at a time: choosing the second clears the first.
        packages.getChildAt(1).performClick();
        settle();
        assertTrue(packages.getChildAt(1).isSelected());
        assertFalse(packages.getChildAt(0).isSelected());
        Dialog dialog = purchase(purchase, true);
        assertFalse(dialog.isShowing());

        Store.Order order = server.store().orders.get(0);
        // The order carries the second package's id, item type and price, and starts in state 0.
        assertEquals("vip-year", order.itemUnique);
        assertEquals(3, order.itemType);
        assertEquals(19800, order.currentPrice);
        assertEquals(0, order.state);
        PayReq pay = weChat.lastPay();
        // The PayReq is built from the catalogue's WeChat app id and the order's prepay id;
        // packageValue is the fixed Sign=WXPay value that WeChat's app pay uses.
        assertEquals(server.store().catalogue.wxAppId, pay.appId);
        assertEquals(order.prepayId, pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("stub-partner", pay.partnerId);
        assertFalse(pay.sign.isEmpty());
        // The billing stand-in never confirms: the order stays unpaid and the user no member.
        assertFalse(server.store().isVip(server.store().user("13800000002")));
    }

    @Test
    public void aPackageWithAnUnpaidOrderPaysThatOrderAgain() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        signIn("13800000002");
        purchase(start(MemberPurchaseActivity.class), true);
        // Clearing the call log leaves the checks below seeing only the second purchase.
        server.calls.clear();

        purchase(start(MemberPurchaseActivity.class), true);
        assertFalse(server.calls.contains("POST /client/tpiUserVip/userVipMakeOrder"));
        assertTrue(server.calls.contains("POST /client/tpiUserVip/tpiPay"));
        // Still one order, and a second pay request that carries that order's prepay id.
        assertEquals(1, server.store().orders.size());
        assertEquals(2, weChat.sent.size());
        assertEquals(server.store().orders.get(0).prepayId, weChat.lastPay().prepayId);
    }

    @Test
    public void cancelOrNoWeChatMakesNoOrder() throws Exception {
        signIn("13800000002");
        Activity purchase = start(MemberPurchaseActivity.class);
        // Cancel closes the dialog; confirm without WeChat installed shows the missing-client
        // toast. Neither creates an order.
        Dialog dialog = purchase(purchase, false);
        assertFalse(dialog.isShowing());
        purchase(purchase, true);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orders.isEmpty());
    }
}
