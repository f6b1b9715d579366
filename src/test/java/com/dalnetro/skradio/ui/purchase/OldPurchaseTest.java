/*
 * Tests for the old purchase path. CourseDetailActivity's buy button opens the purchase screen,
 * where a coupon is picked on CouponListActivity and handed back as an activity result, and buying
 * then goes to WeChat pay or completes at once when the total is zero. The checks read the records
 * kept by the server's OldCollegeApi and OldHomeApi, and some tests set fields such as paid or
 * usedCoupons directly, taking billing's part. Further tests cover redeeming song-list codes in
 * ExchangeSongListActivity, the lists of MyPurchaseActivity and MyPurchasedListActivity, and three
 * old popups shown on a bare activity.
 */
package com.dalnetro.skradio.ui.purchase;

import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.wxapi.WXEntryActivityTest.weChatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.ChargeSongListDetailActivity;
import com.dalnetro.skradio.extend.dialog.PurchasedDialog;
import com.dalnetro.skradio.extend.dialog.VipMusicDialog;
import com.dalnetro.skradio.extend.popupwindow.PayPopupWindow;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.ExchangeSongListActivity;
import com.dalnetro.skradio.ui.college.CourseDetailActivity;
import com.dalnetro.skradio.ui.my.MyPurchaseActivity;
import com.dalnetro.skradio.ui.my.MyPurchasedListActivity;
import com.dalnetro.skradio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.OldCollegeApi;
import skradio.server.OldHomeApi;

/** The old purchases: buying a paid course (WeChat pay, coupons), my purchases, redeeming a song list, the pay popups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class OldPurchaseTest extends AppTest {

    /**
     * The server's records for the old college API: purchases, usedCoupons and redeemed.
     */
    private OldCollegeApi college() {
        return server.api(OldCollegeApi.class);
    }

    /**
     * The server's records for the old home API, whose orders hold the redeemed song lists.
     */
    private OldHomeApi home() {
        return server.api(OldHomeApi.class);
    }

    /** Opens the course's detail and taps buy, as a signed-in user does. */
    private static Activity purchase(String courseId) throws InterruptedException {
        Activity detail = AppHost.start(intent(CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_DETAIL_ID, courseId));
        detail.findViewById(R.id.tv_buy_now).performClick();
        // The buy tap starts the purchase screen through an intent, and starting that intent
        // returns the screen for the checks.
        return AppHost.start(AppHost.nextStarted(detail));
    }

    /** Picks the coupon with this name on the coupon list the purchase screen opens, and hands it back. */
    private static void chooseCoupon(Activity purchase, String name) throws InterruptedException {
        purchase.findViewById(R.id.tv_coupon_label).performClick();
        Intent open = AppHost.nextStarted(purchase);
        Activity coupons = AppHost.start(open);
        // The row is the third parent of the coupon's name text, so a change in the coupon item's
        // nesting would make this lookup pick the wrong view.
        View row = (View) AppHost.withText(coupons.getWindow().getDecorView(), name).getParent().getParent().getParent();
        row.findViewById(R.id.iv_coupon_bg).performClick();
        // Tapping a coupon only sets a result and finishes the list, so the result code and intent
        // are passed back by hand with receiveResult for the request that opened it.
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

        // With the 10 yuan coupon, 49.0 becomes 39.0, and the purchase record later holds that
        // 39.0 with coupon cp-2.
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
        // A cancelled payment only shows a toast and leaves the purchase screen open for another
        // try.
        assertTrue(ShadowToast.showedToast("已取消支付"));
        assertFalse(purchase.isFinishing());

        order.paid = true; // the payment is confirmed (the stand-in never does it)
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(WXPayEntryActivity.class, paid);
        // A paid answer closes the purchase screen, and the reopened detail hides its bottom buy
        // bar for the bought course.
        assertTrue(purchase.isFinishing());
        Activity detail = AppHost.start(intent(CourseDetailActivity.class).putExtra(CourseDetailActivity.COURSE_DETAIL_ID, "oc-1"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aFreeCouponBuysTheCourseAtOnce() throws Exception {
        oldSignIn("13800000002");
        Activity purchase = purchase("oc-2");
        // oc-2 has no original price to strike through, so that label is hidden.
        assertEquals(View.GONE, purchase.findViewById(R.id.tv_original_price).getVisibility());
        chooseCoupon(purchase, "新人免单券");
        assertEquals("免单", text(purchase, R.id.tv_coupon_msg));
        assertEquals("0.0元", text(purchase, R.id.tv_total_price_value));
        // A zero total is bought at once without WeChat: the screen finishes, the purchase is
        // paid, and cp-1 is recorded as used.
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
        // cp-1 now counts as used, so oc-1, which had 2 usable coupons before, now shows 1.
        assertEquals("1张可用", text(purchase("oc-1"), R.id.tv_coupon_msg));
    }

    @Test
    public void aCouponUsedMeanwhileOrNoSignInBuysNothing() throws Exception {
        oldSignIn("13800000002");
        Activity purchase = purchase("oc-2");
        chooseCoupon(purchase, "新人免单券");
        // Marking the chosen coupon used after it was picked makes the buy fail with a toast and
        // record no purchase.
        college().usedCoupons.add("cp-1"); // used on another screen meanwhile
        purchase.findViewById(R.id.tv_buy_now).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("优惠券不可用"));
        assertFalse(purchase.isFinishing());
        assertTrue(college().purchases.isEmpty());

        // Without user info, the redemption is refused by the server, so neither record list gains
        // an entry.
        UserManage.getUserManage().setUserInfo(null);
        Activity exchange = start(ExchangeSongListActivity.class);
        redeem(exchange, "E201809010001");
        Activity mine = start(MyPurchaseActivity.class);
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.img_list_empty).getVisibility()); // the server refused: nothing to show
        assertTrue(home().orders.isEmpty());
        assertTrue(college().redeemed.isEmpty());
    }

    /** Lets a second pass, so that a screen's guard against double clicks takes the next click. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The wait comes first, so the confirm button's click guard accepts this tap even right after
     * the previous redemption.
     */
    private static void redeem(Activity exchange, String number) throws InterruptedException {
        later();
        AppHost.type(exchange, R.id.et_input_code, number);
        exchange.findViewById(R.id.tv_confirm_exchange).performClick();
        settle();
    }

    @Test
    public void aRedeemedSongListAndABoughtCourseShowInMyPurchases() throws Exception {
        oldSignIn("13800000002");
        ActivityController<Activity> controller = AppHost.open(intent(MyPurchaseActivity.class)); // as the "my" tab opens it
        Activity mine = controller.get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_list_empty).getVisibility()); // no song list bought

        mine.findViewById(R.id.tv_exchange_title).performClick();
        Activity exchange = AppHost.start(AppHost.nextStarted(mine));
        // An empty code is caught with a toast, and E000 gets the server's not-found toast with no
        // dialog. The valid code shows the song list in a dialog, and redeeming it again is
        // refused, leaving a single order.
        redeem(exchange, "");
        assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
        redeem(exchange, "E000");
        assertTrue(ShadowToast.showedToast("订单号不存在，请核对后再输入"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        redeem(exchange, "E201809010001");
        assertTrue(ShadowToast.showedToast("兑换成功"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("寓言故事精讲", text(done.getWindow().getDecorView(), R.id.tv_songlist_name));
        done.findViewById(R.id.tv_confirm).performClick();
        assertFalse(done.isShowing());
        redeem(exchange, "E201809010001");
        assertTrue(ShadowToast.showedToast("该订单号已兑换过"));
        assertEquals(1, home().orders.size());

        // A paid course record is added straight to the server's purchases; the pause and resume
        // below reload the list, so both it and the redeemed song list show.
        OldCollegeApi.Purchase course = new OldCollegeApi.Purchase(); // a course whose payment was confirmed
        course.userid = server.store().user("13800000002").userUnique;
        course.kind = 2;
        course.itemId = "oc-1";
        course.money = 49;
        course.paid = true;
        college().purchases.add(course);
        controller.pause().resume();
        settle();
        View songList = AppHost.row(mine, "寓言故事精讲");
        assertEquals("寓言", text(songList, R.id.tv_commodity_kind));
        songList.performClick();
        Intent detail = AppHost.nextStarted(mine);
        assertEquals(ChargeSongListDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The song list row opens its detail with the id of the redeemed list, and the course row
        // opens the course detail with oc-1.
        assertEquals("72", detail.getStringExtra("song_list_id"));
        View lesson = AppHost.row(mine, "宝宝睡眠全攻略");
        assertEquals("共3课", text(lesson, R.id.tv_lesson_count));
        lesson.performClick();
        assertEquals("oc-1", AppHost.nextStarted(mine).getStringExtra(CourseDetailActivity.COURSE_DETAIL_ID));

        Activity purchased = start(MyPurchasedListActivity.class);
        assertEquals("寓言故事精讲", text(purchased, R.id.tv_commodity_name));
    }

    @Test
    public void theOldPayAndPurchasePopups() throws Exception {
        // The popups need only a plain activity as their host, so no app screen is started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] bought = new boolean[1];
        // The buy callback writes into an array slot, since the lambda cannot assign a local
        // variable.
        PayPopupWindow pay = new PayPopupWindow(host, "睡前故事精选", "9.9", () -> bought[0] = true);
        pay.show(host.getWindow().getDecorView());
        View content = popup().getContentView();
        assertEquals("睡前故事精选", text(content, R.id.tv_title));
        assertEquals("¥9.9", text(content, R.id.tv_price));
        assertEquals("确认支付 ¥9.9", text(content, R.id.btn_payment));
        // The payment button runs the callback and closes the popup.
        content.findViewById(R.id.btn_payment).performClick();
        assertTrue(bought[0]);
        assertFalse(pay.isShowing());

        PurchasedDialog purchased = new PurchasedDialog.Builder(host).build();
        purchased.show();
        assertEquals("已购买，可以直接收听", text(purchased.getWindow().getDecorView(), R.id.tv_purchased));

        VipMusicDialog vip = new VipMusicDialog(host, R.style.VipMusicDialog);
        vip.show();
        // The back button of the vip dialog closes it and also finishes the activity that showed
        // it.
        vip.findViewById(R.id.vip_dialog_back).performClick();
        assertFalse(vip.isShowing());
        assertTrue(host.isFinishing());
    }
}
