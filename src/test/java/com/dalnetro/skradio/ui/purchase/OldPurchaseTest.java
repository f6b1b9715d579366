package com.dalnetro.skradio.ui.purchase;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.wxapi.WXEntryActivityTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.ui.college.CourseDetailActivity;
import com.dalnetro.skradio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldCollegeApi;

/** The old purchases: buying a paid course (WeChat pay, coupons), my purchases, redeeming a song list, the pay popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class OldPurchaseTest extends AppTest {

    private OldCollegeApi college() {
        return server.api(OldCollegeApi.class);
    }

    /** Opens the course's detail and taps buy, as a signed-in user does. */
    private static Activity purchase(String courseId) throws InterruptedException {
        Activity detail = AppHost.start(intent(CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_DETAIL_ID, courseId));
        detail.findViewById(R.id.tv_buy_now).performClick();
        return AppHost.start(AppHost.nextStarted(detail));
    }

    /** Picks the coupon with this name on the coupon list the purchase screen opens, and hands it back. */
    private static void chooseCoupon(Activity purchase, String name) throws InterruptedException {
        purchase.findViewById(R.id.tv_coupon_label).performClick();
        Intent open = AppHost.nextStarted(purchase);
        Activity coupons = AppHost.start(open);
        View row = (View) AppHost.withText(coupons.getWindow().getDecorView(), name).getParent().getParent().getParent();
        row.findViewById(R.id.iv_coupon_bg).performClick();
        assertTrue(coupons.isFinishing());
        shadowOf(purchase).receiveResult(open, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    @Test
    public void aCourseIsPaidThroughWeChat() throws Exception {
        FakeWeChat weChat = FakeWeChat.install();
        oldSignIn("13800000002");
        Activity purchase = purchase("oc-1");
        assertEquals("宝宝睡眠全攻略", text(purchase, R.id.tv_order_name));
        assertEquals("49.0元", text(purchase, R.id.tv_discount_price));
        assertEquals("99.0元", text(purchase, R.id.tv_original_price));
        assertEquals("2张可用", text(purchase, R.id.tv_coupon_msg)); // the third one has expired
        assertEquals("49.0元", text(purchase, R.id.tv_total_price_value));

        chooseCoupon(purchase, "课程满减券");
        assertEquals("- ¥10", text(purchase, R.id.tv_coupon_msg));
        assertEquals("39.0元", text(purchase, R.id.tv_total_price_value));
        purchase.findViewById(R.id.tv_buy_now).performClick();
        settle();
        OldCollegeApi.Purchase order = college().purchases.get(0);
        assertEquals("oc-1", order.itemId);
        assertEquals("cp-2", order.couponId);
        assertEquals(39.0, order.money, 0.001);
        assertEquals(order.prepayId, weChat.lastPay().prepayId);
        assertEquals(server.store().catalogue.wxAppId, weChat.lastPay().appId);
        assertFalse(order.paid);

        weChat.uninstall(); // the SDK reads WeChat's answers
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(WXPayEntryActivity.class, cancelled);
        assertTrue(ShadowToast.showedToast("已取消支付"));
        assertFalse(purchase.isFinishing());

        order.paid = true; // the payment is confirmed (the stand-in never does it)
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(WXPayEntryActivity.class, paid);
        assertTrue(purchase.isFinishing());
        Activity detail = AppHost.start(intent(CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_DETAIL_ID, "oc-1"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aFreeCouponBuysTheCourseAtOnce() throws Exception {
        oldSignIn("13800000002");
        Activity purchase = purchase("oc-2");
        assertEquals(View.GONE, purchase.findViewById(R.id.tv_original_price).getVisibility());
        chooseCoupon(purchase, "新人免单券");
        assertEquals("免单", text(purchase, R.id.tv_coupon_msg));
        assertEquals("0.0元", text(purchase, R.id.tv_total_price_value));
        purchase.findViewById(R.id.tv_buy_now).performClick();
        settle();
        assertTrue(purchase.isFinishing());
        assertTrue(college().purchases.get(0).paid);
        assertTrue(college().usedCoupons.contains("cp-1"));

        Activity coupons = start(CouponListActivity.class); // as the "my" tab opens it
        View used = (View) AppHost.withText(coupons.getWindow().getDecorView(), "新人免单券").getParent().getParent().getParent();
        assertEquals(View.VISIBLE, used.findViewById(R.id.iv_coupon_status).getVisibility());
        assertEquals("免单", text(used, R.id.tv_coupon_value));
        assertEquals("有效期至2099-12-31 23:59:59", text(used, R.id.tv_coupon_endtime));
        assertEquals("1张可用", text(purchase("oc-1"), R.id.tv_coupon_msg));
    }
}
