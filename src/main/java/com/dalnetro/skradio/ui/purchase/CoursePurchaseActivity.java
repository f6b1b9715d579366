/*
 * Shows a checkout screen for one course passed in the launching intent, lets the user pick a
 * coupon on a separate coupon list screen, recomputes the displayed total, and pays either through
 * WeChat Pay or through a free-coupon order request. prepare() registers with EventBus and reads
 * the course, find() binds the views, and init() fills them and sets the click listeners only when
 * a course was supplied. The chosen coupon comes back through onActivityResult and is held in a
 * field. The buy button picks the payment path from the coupon message text. A WeChat payment's
 * outcome arrives later as a WeChatPayCallbackEvent, which is why the screen stays registered
 * until onDestroy.
 */
package com.dalnetro.skradio.ui.purchase;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.utils.DensityUtil;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.data.dto.Coupon;
import com.dalnetro.skradio.data.dto.CourseDetail;
import com.dalnetro.skradio.data.event.WeChatPayCallbackEvent;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.toast.CustomToast;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CoursePurchaseActivity extends BaseActivity {

    private ImageView iv_order_cover;
    private TextView tv_order_name;
    private TextView tv_original_price;
    private TextView tv_discount_price;
    private TextView tv_coupon_label;
    private TextView tv_coupon_msg;
    private TextView tv_total_price_label;
    private TextView tv_total_price_value;
    private TextView tv_buy_now;

    /**
     * Read from the "course" extra. It stays null when the intent has no extras, and init() then
     * fills no views and sets no listeners, so neither payment method can be reached.
     */
    private CourseDetail course;
    /**
     * Null until a coupon is returned from the coupon list; wechatPay() then sends an empty coupon
     * id.
     */
    private Coupon coupon;
    /**
     * Number of usable coupons reported by the course, used only to build the coupon message in
     * init().
     */
    private int couponCount = 0;

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_course_purchase;
    }

    @Override
    protected void prepare() {
        // Must be paired with the unregister in onDestroy; without it weChatPayCallback never
        // receives the payment result.
        EventBus.getDefault().register(this);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            course = bundle.getParcelable("course");
        }
    }

    @Override
    protected void find() {
        iv_order_cover = (ImageView) this.findViewById(R.id.iv_order_cover);
        tv_order_name = (TextView) this.findViewById(R.id.tv_order_name);
        tv_original_price = (TextView) this.findViewById(R.id.tv_original_price);
        tv_discount_price = (TextView) this.findViewById(R.id.tv_discount_price);
        tv_coupon_msg = (TextView) this.findViewById(R.id.tv_coupon_msg);
        tv_coupon_label = (TextView) this.findViewById(R.id.tv_coupon_label);
        tv_total_price_label = (TextView) this.findViewById(R.id.tv_total_price_label);
        tv_total_price_value = (TextView) this.findViewById(R.id.tv_total_price_value);
        tv_buy_now = (TextView) this.findViewById(R.id.tv_buy_now);
    }

    @Override
    protected void init() {
        initToolbar(getResources().getString(R.string.sure_pay), null);
        if (course != null) {
            //封面
            Glide.with(this)
                    .load(course.getSmallfrontcover())
                    .transform(new GlideRoundTransform(this))
                    .into(iv_order_cover);
            //课程名称
            tv_order_name.setText(course.getCourse_title());
            // The original price is formatted and struck through here, but it is shown only when
            // the course has a separate current price.
            tv_original_price.setText(String.format(getResources().getString(R.string.__yuan), course.getOrder_money()));
            tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            //课程价格
            if (course.getNow_money() == 0) {
                tv_original_price.setVisibility(View.GONE);
                tv_discount_price.setText(generation_span(course.getOrder_money() + ""));
            } else {
                tv_original_price.setVisibility(View.VISIBLE);
                tv_discount_price.setText(generation_span(course.getNow_money() + ""));
            }
            //优惠券信息部分
            couponCount = course.getCoupon_info();
            // With no coupons the message is greyed and disabled. The label listener below is
            // still set, so the coupon list can open either way.
            if (couponCount == 0) {
                tv_coupon_msg.setText(getResources().getString(R.string.no_enable_coupon));
                tv_coupon_msg.setTextColor(getResources().getColor(R.color.auxiliary_color_2));
                tv_coupon_msg.setEnabled(false);
            } else {
                tv_coupon_msg.setText(String.format(getResources().getString(R.string.can_use_count), couponCount));
                tv_coupon_msg.setTextColor(getResources().getColor(R.color._fb6c4c));
                tv_coupon_msg.setEnabled(true);
            }
            //选择优惠券
            tv_coupon_label.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    Intent intent = new Intent(CoursePurchaseActivity.this, CouponListActivity.class);
                    intent.putExtra("can_choose", true);
                    startActivityForResult(intent, 291);
                }
            });

            //合计部分
            tv_total_price_value.setText(generation_span("" + ((course.getNow_money() == 0) ? course.getOrder_money() : course.getNow_money())));
            tv_buy_now.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    onBuyNowClick();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code, so the coupon list must set result
        // code 291 for a pick to be applied; any other result leaves the coupon and the totals
        // unchanged.
        switch (resultCode) {
            case 291:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    coupon = bundle.getParcelable("coupon");
                }
                if (coupon != null) {
                    // A coupon whose value is the literal "免单" is treated as free: the total shows
                    // 0. Putting that same text into the message is what later makes onBuyNowClick
                    // take the coupon path.
                    if (coupon.getCoupon_value().equals("免单")) {
                        tv_coupon_msg.setText("免单");
                        tv_coupon_msg.setTextColor(getResources().getColor(R.color._fb6c4c));
                        tv_coupon_msg.setEnabled(true);
                        tv_total_price_value.setText(String.format(getResources().getString(R.string.__yuan), 0f));
                    } else {
                        tv_coupon_msg.setText("- " + String.format(getResources().getString(R.string._yuan), coupon.getCoupon_value()));
                        tv_coupon_msg.setTextColor(getResources().getColor(R.color._fb6c4c));
                        tv_coupon_msg.setEnabled(true);
                        // The coupon value is parsed as an integer and subtracted from the
                        // effective price. For example, now 69 with coupon "10" gives 59, and
                        // order 5 (now 0) with coupon "10" gives -5.
                        double lastPrice = course.getNow_money() == 0 ? course.getOrder_money() - Integer.parseInt(coupon.getCoupon_value()) : course.getNow_money() - Integer.parseInt(coupon.getCoupon_value());
                        // A non-positive result is shown as 0.01, so a money coupon never displays
                        // a zero or negative total. The -5 above becomes 0.01.
                        if (lastPrice <= 0) {
                            lastPrice = 0.01;
                        }
                        tv_total_price_value.setText(String.format(getResources().getString(R.string.__yuan), lastPrice));
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 购买
     */
    private void onBuyNowClick() {
        // The path is chosen from the displayed message, so the free path is taken only after
        // onActivityResult has written "免单" there.
        if (tv_coupon_msg.getText().toString().equals("免单")) {
            couponPay();
        } else {
            wechatPay();
        }
    }

    /**
     * 微信支付
     */
    private void wechatPay() {
        // Stays empty when the user is not logged in; the request is still sent.
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }

        // Shows a dialog that doFinally dismisses after either success or error.
        showDialogFragment(false);
        // Requests a WeChat order for this course. It sends the coupon id (or "" when no coupon is
        // chosen), the configured open_id and the fixed value 2.
        Disposable subscribe = APIService.getInstance().apis.getWXpayOrder(userId, course.getId(), coupon == null ? "" : coupon.getCoupon_id(), Config.getConfig("open_id"), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissDialogFragment)
                .subscribe(weChatPayOrderResult -> {
                    PayReq req = new PayReq();

                    req.appId = weChatPayOrderResult.getAppid();
                    req.partnerId = weChatPayOrderResult.getPartnerid();
                    req.prepayId = weChatPayOrderResult.getPrepayid();
                    req.packageValue = weChatPayOrderResult.getPackageValue();
                    req.nonceStr = weChatPayOrderResult.getNoncestr();
                    req.timeStamp = weChatPayOrderResult.getTimestamp();
                    req.sign = weChatPayOrderResult.getSign();

                    // Hands the signed request to WeChat. The outcome is not returned here; it
                    // comes back through weChatPayCallback.
                    App.getApp().getIwxapi().sendReq(req);
                }, RxSchedulers::processRequestException);
        // Kept with the screen's other subscriptions in mSubscriptions.
        mSubscriptions.add(subscribe);
    }

    /**
     * 优惠券免费领取
     */
    private void couponPay() {
        String userId = "";
        if (UserManage.getUserManage().isLogin()) {
            userId = UserManage.getUserManage().getUserId();
        }
        showDialogFragment(false);
        // Orders the course with the chosen coupon in place of payment; it uses the same fixed
        // value 2, here as the first argument.
        Disposable subscribe = APIService.getInstance().apis.couponFreeBuy(2, userId, course.getId(), coupon.getCoupon_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissDialogFragment)
                .subscribe(data -> {
                    // An ack of 1 shows the success toast and closes the screen. Any other ack
                    // shows the server's message and keeps the screen open.
                    if (data.getAck() == 1) {
                        new CustomToast(CoursePurchaseActivity.this).show(LayoutInflater.from(this).inflate(R.layout.toast_buy_lesson_success, null, false));
                        this.finish();
                    } else {
                        ToastUtil.showShort(data.getMessage());
                    }
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(subscribe);
    }

    /**
     * Called by EventBus, which is why the unused warning is suppressed. It runs only while the
     * screen is registered.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void weChatPayCallback(WeChatPayCallbackEvent weChatPayCallbackEvent) {
        // Success closes the screen like the free path does. Error codes other than these three
        // show nothing.
        switch (weChatPayCallbackEvent.getErrCode()) {
            case BaseResp.ErrCode.ERR_OK:
                new CustomToast(this).show(LayoutInflater.from(this).inflate(R.layout.toast_buy_lesson_success, null, false));
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtil.showShort(R.string.buy_fail);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showShort(R.string.buy_cancel);
                break;
        }
    }

    /**
     * 生成一个字符串，对其中除符号外部分加上特定size
     */
    private SpannableString generation_span(String price) {

        // For price "59", sumStr is "59元". Characters 0–2 get 18dp and character 2–3 (the unit)
        // gets 11dp, each converted to pixels for AbsoluteSizeSpan.
        String sumStr = price + "元";
        int numLength = price.length();
        int sumLength = sumStr.length();
        SpannableString span = new SpannableString(sumStr);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 18)), 0, numLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 11)), numLength, sumLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
