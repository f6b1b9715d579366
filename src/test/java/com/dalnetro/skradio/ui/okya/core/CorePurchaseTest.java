/*
 * Tests of the core course purchase flow. The purchase page is reached either from a locked
 * lesson's offer or from a direct intent. orderSheet walks its two popups in order: the package
 * sheet, where a package is chosen, then the order sheet, where the agreement is ticked and the
 * purchase confirmed. After the pay-way dialog, the checks read the orders in the server's store
 * and the WeChat intent started next. onlyOrder also asserts that exactly one order exists, so no
 * attempt may leave a duplicate.
 */
package com.dalnetro.skradio.ui.okya.core;

import static com.dalnetro.skradio.AppHost.nextStarted;
import static com.dalnetro.skradio.AppHost.settle;
import static com.dalnetro.skradio.AppHost.text;
import static com.dalnetro.skradio.AppHost.withText;
import static com.dalnetro.skradio.ui.okya.OkyaHost.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dalnetro.skradio.AppHost;
import com.dalnetro.skradio.AppTest;
import com.dalnetro.skradio.FakeWeChat;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.widget.dialog.PayWayChoiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skradio.server.Store;

/**
 * Buying a core course package: choose a package, confirm the order, pick WeChat pay. Payment
 * itself is WeChat's and the billing service's: here the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CorePurchaseTest extends AppTest {

    /**
     * All tests sign in with this number, and the store's orders belong to this user.
     */
    private static final String PHONE = "13800000002";

    private Intent purchase() {
        // These are the extras the course page's offer passes to the purchase page, so starting
        // from this intent skips the course page.
        return intent(CorePurchaseActivity.class).putExtra("courseTitle", "蓝鲸思维核心课")
                .putExtra("courseUnique", "course-think")
                .putExtra("detailUrl", server.baseUrl() + "/static/course-think-detail.png");
    }

    /** Opens the package sheet, takes the named package and confirms the order (agreement ticked or not). */
    private static View orderSheet(Activity page, String packageName, boolean agree) throws InterruptedException {
        page.findViewById(R.id.bt_main_favor_purchase).performClick();
        // settle lets the package list load before the sheet is read.
        settle();
        View packages = popup().getContentView();
        withText(packages, packageName).performClick();
        packages.findViewById(R.id.bt_main_favor_purchase).performClick();
        // popup() is read again after the click because the order sheet replaces the package sheet
        // as the latest popup.
        View order = popup().getContentView();
        // One click ticks the box, which starts unticked; without the tick the purchase shows a
        // toast instead of the pay-way dialog.
        if (agree) order.findViewById(R.id.cb_agree).performClick();
        order.findViewById(R.id.bt_purchase).performClick();
        return order;
    }

    private Store.Order onlyOrder() {
        assertEquals(1, server.store().orders.size());
        return server.store().orders.get(0);
    }

    @Test
    public void packageOrderGoesToWeChatPayAndTheCourseStaysLocked() throws Exception {
        // Passing true makes the WeChat app count as installed; the test that leaves this out gets
        // the not-installed toast.
        FakeWeChat.installApp(true);
        signIn(PHONE);
        ActivityController<Activity> course = AppHost.open(intent(CoreCourseActivity.class).putExtra("courseUnique", "course-think"));
        // The purchase page is reached the way a user reaches it: a tap on a locked lesson, then
        // confirm in the offer.
        rowOf(course.get().findViewById(R.id.rv_course), "比一比", R.id.iv_lesson_bg).findViewById(R.id.iv_lesson_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The course is stopped while the purchase page covers it, so the later restart and resume
        // act as the return to it.
        course.pause().stop();
        Activity page = AppHost.start(nextStarted(course.get()));
        assertEquals("购买课程", text(page.findViewById(R.id.toolbar), R.id.tv_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cly_bottom).getVisibility());

        page.findViewById(R.id.bt_main_favor_purchase).performClick();
        settle();
        View packages = popup().getContentView();
        assertNotNull(withText(packages, "体验包（第一单元）"));
        // The first package is chosen by default at ¥49.0; choosing the full-year package changes
        // the shown price to ¥299.0.
        assertEquals("¥49.0", text(packages, R.id.tv_main_favour_actually));
        withText(packages, "全年课程包").performClick();
        assertEquals("¥299.0", text(packages, R.id.tv_main_favour_actually));
        packages.findViewById(R.id.bt_main_favor_purchase).performClick();
        View order = popup().getContentView();
        assertEquals("蓝鲸思维核心课", text(order, R.id.tv_course_name));
        assertEquals("全年课程包", text(order, R.id.tv_course_package));
        assertEquals("5节", text(order, R.id.tv_course_count));
        assertEquals("¥299.0", text(order, R.id.tv_actually_paid));
        order.findViewById(R.id.cb_agree).performClick();
        order.findViewById(R.id.bt_purchase).performClick();

        Dialog payWay = ShadowDialog.getLatestDialog();
        assertTrue(payWay instanceof PayWayChoiceDialog);
        assertEquals("选择支付方式", text(payWay.getWindow().getDecorView(), R.id.tv_title));
        // Confirm picks WeChat pay and closes the dialog; settle lets order creation and the pay
        // request finish.
        payWay.findViewById(R.id.bt_confirm).performClick();
        assertFalse(payWay.isShowing());
        settle();
        Store.Order made = onlyOrder();
        assertEquals("pack-full", made.itemUnique);
        // currentPrice is in hundredths of a yuan: ¥299.0 on screen is stored as 29900. State 0
        // means unpaid.
        assertEquals(29900, made.currentPrice);
        assertEquals(0, made.state);
        Intent weChat = nextStarted(page);
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // The prepay id the server gave the order is handed to WeChat in this extra.
        assertEquals(made.prepayId, weChat.getStringExtra("_wxapi_payreq_prepayid"));

        page.finish(); // back from WeChat, unpaid, and back to the course
        course.restart().resume();
        settle();
        View lesson = rowOf(course.get().findViewById(R.id.rv_course), "比一比", R.id.iv_lesson_bg);
        // No payment completes, so after the return the lesson still has its lock overlay.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.iv_shadow).getVisibility());
    }

    @Test
    public void openOrderIsPaidWithoutANewOne() throws Exception {
        FakeWeChat.installApp(true);
        signIn(PHONE);
        Activity page = AppHost.start(purchase());
        orderSheet(page, "体验包（第一单元）", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        settle();
        String orderUnique = onlyOrder().orderUnique;
        nextStarted(page);

        // The new page loads the user's open, unpaid order. Clearing the calls leaves only this
        // attempt's requests to check.
        page = AppHost.start(purchase()); // the sheet now knows the open order
        server.calls.clear();
        orderSheet(page, "体验包（第一单元）", true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals(orderUnique, onlyOrder().orderUnique);
        // The second attempt pays the existing order, so the store still holds just the first
        // order's id and no order-make call was made.
        assertFalse(server.calls.contains("POST /client/coursePackage/courePackageOrderMake"));
        assertTrue(server.calls.contains("POST /client/order/pay"));
        assertEquals(onlyOrder().prepayId, nextStarted(page).getStringExtra("_wxapi_payreq_prepayid"));
    }

    @Test
    public void orderNeedsTheAgreementAndWeChat() throws Exception {
        signIn(PHONE);
        Activity page = AppHost.start(purchase());
        View order = orderSheet(page, "全年课程包", false);
        // Without the tick, a toast shows and no pay-way dialog opens.
        assertEquals("请勾选同意购买协议！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayWayChoiceDialog);

        order.findViewById(R.id.cb_agree).performClick();
        // Idling a second lets the purchase button take the next tap; a sooner tap would be
        // dropped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // NoDoubleClickListener
        order.findViewById(R.id.bt_purchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        settle();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, a toast shows, no order is created and nothing starts, so the
        // install check comes before the order request.
        assertTrue(server.store().orders.isEmpty());
        assertNull(nextStarted(page));
    }
}
