/*
 * Tests for MyOrderActivity, the list of a user's vip orders. The orders are made by buyMembership
 * or by the member centre's gift. Each test changes Store.Order fields directly, such as state or
 * payWay, and then pauses and resumes the screen so it reloads. The status text, the pay button
 * and the expiry line are then checked against those fields. Paying a pending order goes through
 * the tpiPay endpoint to WeChat, WXPayEntryActivity handles WeChat's answers, and an Apple order
 * or a missing WeChat stops the payment with a toast.
 */
package com.dalnetro.skradio.ui.order;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.wxapi.WXEntryActivityTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.member.MemberCenterActivity;
import com.dalnetro.skradio.ui.purchase.PurchaseResultActivity;
import com.dalnetro.skradio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/** My orders: the orders the purchase screens made, with their state; paying a pending one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyOrderTest extends AppTest {

    /**
     * getChildAt sees only rows the RecyclerView has laid out, so the index counts the rows on
     * screen; the tall window in the Config gives room for the few orders these tests make.
     */
    private static View row(Activity orders, int index) {
        return ((RecyclerView) orders.findViewById(R.id.rv_content)).getChildAt(index);
    }

    /** The row whose order shows this state. */
    private static View rowIn(Activity orders, String state) {
        RecyclerView list = orders.findViewById(R.id.rv_content);
        // The first laid-out row whose status text matches is returned; when no row matches, the
        // test fails with the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_order_status).equals(state)) return list.getChildAt(i);
        }
        throw new AssertionError("no order " + state);
    }

    /**
     * Pausing and resuming makes the screen ask the server again; settle waits for the answer, so
     * the rows reflect the store as changed just before.
     */
    private static void comeBack(ActivityController<?> controller) throws InterruptedException {
        controller.pause().resume();
        settle();
    }

    @Test
    public void ordersOfThePurchaseScreensShowWithTheirState() throws Exception {
        FakeWeChat.install();
        signIn("13800000002");
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
        settle();
        Activity orders = controller.get();
        assertEquals("暂无订单", ((TextView) orders.findViewById(R.id.tv_tip_1)).getText().toString());

        // A new membership order is pending (state 0): it shows 待付款, 30 days at ¥18.0, a pay
        // button, and no expiry line.
        Store.Order order = buyMembership();
        comeBack(controller);
        View vip = row(orders, 0);
        assertEquals("订单号：" + order.orderCode, text(vip, R.id.tv_order_num));
        assertEquals("待付款", text(vip, R.id.tv_order_status));
        assertEquals("30天", text(vip, R.id.tv_vip_length));
        assertEquals("¥18.0", text(vip, R.id.tv_vip_price));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.bt_pay_order).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.tv_expiry_time).getVisibility());

        // State 2 shows as complete: the pay button goes, and the expiry line appears.
        order.state = 2;
        comeBack(controller);
        vip = row(orders, 0);
        assertEquals("已完成", text(vip, R.id.tv_order_status));
        assertEquals(View.GONE, vip.findViewById(R.id.bt_pay_order).getVisibility());
        // The expiry is createDate in seconds plus 30 days of 86400 s, turned into milliseconds
        // and formatted in the default zone; for example, createDate 0 gives 2592000 s, which is
        // 1970-01-31 in UTC.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format((order.createDate + 30 * 86400L) * 1000), text(vip, R.id.tv_expiry_time));

        // State 5 shows as refunded and 7 as cancelled; the pay button stays hidden for a
        // cancelled order.
        order.state = 5;
        comeBack(controller);
        assertEquals("已退款", text(row(orders, 0), R.id.tv_order_status));
        order.state = 7;
        comeBack(controller);
        assertEquals("已取消", text(row(orders, 0), R.id.tv_order_status));
        assertEquals(View.GONE, row(orders, 0).findViewById(R.id.bt_pay_order).getVisibility());

        // Claiming the member centre's first gift adds a 7-day order shown as 已领取 with its price
        // hidden; the row order is not fixed, so rows are found by their status.
        Activity centre = start(MemberCenterActivity.class);
        ((RecyclerView) centre.findViewById(R.id.rv_content)).getChildAt(0).findViewById(R.id.iv_get).performClick();
        settle();
        comeBack(controller);
        View gift = rowIn(orders, "已领取");
        assertEquals("7天", text(gift, R.id.tv_vip_length));
        assertEquals(View.INVISIBLE, gift.findViewById(R.id.tv_vip_price).getVisibility());
        assertEquals("30天", text(rowIn(orders, "已取消"), R.id.tv_vip_length));
    }

    @Test
    public void payingAPendingOrderHandsItsPayRequestToWeChat() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        signIn("13800000002");
        Store.Order order = buyMembership();
        // Clears what buyMembership sent and called, so the counts below cover only the pay
        // button's tap.
        weChat.sent.clear();
        server.calls.clear();

        Activity orders = start(MyOrderActivity.class);
        row(orders, 0).findViewById(R.id.bt_pay_order).performClick();
        settle();
        assertTrue(server.calls.contains("POST /client/tpiUserVip/tpiPay"));
        assertEquals(1, weChat.sent.size());
        assertEquals(order.prepayId, weChat.lastPay().prepayId);
        assertEquals(server.store().catalogue.wxAppId, weChat.lastPay().appId);
        // Handing the request to WeChat leaves the order unpaid; only billing changes the state.
        assertEquals(0, order.state);
    }

    @Test
    public void weChatsPaidAnswerReloadsTheOrdersAndOpensTheResult() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        signIn("13800000002");
        Store.Order order = buyMembership();
        weChat.uninstall(); // the SDK reads WeChat's answers
        Activity orders = start(MyOrderActivity.class);
        assertEquals("待付款", text(row(orders, 0), R.id.tv_order_status));

        // Set before the answer arrives, so the reload that the paid answer starts already finds
        // the order complete.
        order.state = 2; // billing confirmed the payment
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful answer finishes the entry screen, starts the purchase result, and reloads
        // the order list.
        Activity entry = weChatAnswers(WXPayEntryActivity.class, paid);
        assertTrue(entry.isFinishing());
        assertEquals(PurchaseResultActivity.class.getName(), started(entry));
        assertEquals("已完成", text(row(orders, 0), R.id.tv_order_status));

        // The store goes back to 0, yet the row keeps 已完成, which shows that a cancelled answer
        // finishes the entry screen without reloading the list or starting anything.
        order.state = 0;
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry = weChatAnswers(WXPayEntryActivity.class, cancelled);
        assertTrue(entry.isFinishing());
        assertEquals(null, started(entry));
        assertEquals("已完成", text(row(orders, 0), R.id.tv_order_status));
    }

    @Test
    public void anAppleOrderOrAMissingWeChatIsNotPaidHere() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        signIn("13800000002");
        Store.Order order = buyMembership();
        weChat.uninstall();
        server.calls.clear();

        // payWay 3 marks an order paid on Apple devices, so the pay button only shows a toast and
        // never calls tpiPay.
        order.payWay = 3;
        Activity orders = start(MyOrderActivity.class);
        row(orders, 0).findViewById(R.id.bt_pay_order).performClick();
        settle();
        assertEquals("请到苹果端完成支付", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("POST /client/tpiUserVip/tpiPay"));

        // With WeChat uninstalled, a WeChat-pay order gets the missing-client toast instead of a
        // pay request.
        order.payWay = 1;
        orders = start(MyOrderActivity.class);
        row(orders, 0).findViewById(R.id.bt_pay_order).performClick();
        settle();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, weChat.sent.size());
    }
}
