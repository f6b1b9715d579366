/*
 * Shows a lecture's detail image and, for a signed-in user who has neither bought it nor gets it
 * free, a price bar that leads to WeChat payment. equip reads the lecture key from the intent, and
 * init styles the toolbar and loads the detail. Each onResume closes any open order popup and
 * loads the detail again. The purchase button opens GrowthOrderPayView, whose buy callback opens
 * PayWayChoiceDialog. Confirming pays an existing order through orderPay, or creates one through
 * orderMake and then pays it. orderPay passes the server's signed fields to the WeChat SDK in
 * wxPay.
 */
package com.dalnetro.skradio.ui.okya.growth

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.data.WxPayOrderResult
import com.dalnetro.skradio.entity.LectureDetailParams
import com.dalnetro.skradio.entity.LectureListItem
import com.dalnetro.skradio.entity.OrderMakeParams
import com.dalnetro.skradio.entity.OrderMakeResult
import com.dalnetro.skradio.entity.OrderPayParams
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.sp2px
import com.dalnetro.skradio.widget.dialog.PayWayChoiceDialog
import com.dalnetro.skradio.widget.popwindow.GrowthOrderPayView
import com.rxjava.rxlife.lifeOnMain
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.android.schedulers.AndroidSchedulers

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class GrowthPurchaseActivity : BaseActivity() {

    /**
     * Replaced on every successful detail fetch; the purchase popup and pay dialog read it when
     * clicked, so they use the latest fetched state.
     */
    private lateinit var lectureDetail: LectureListItem
    /**
     * Lecture key from the launching intent, sent in every detail request and in new orders.
     */
    private lateinit var itemUnique: String
    var orderPayView: GrowthOrderPayView? = null
    /**
     * Kept as a field so the dialog's own cancel and confirm listeners can dismiss it.
     */
    private var payWayDialog: PayWayChoiceDialog? = null

    override fun equip() {
        itemUnique = intent.getStringExtra("itemUnique")
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.course_desc)



        findViewById<View>(R.id.toolbar).setBackgroundResource(R.color.white)
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(getColorRes(R.color.gray_dark))
        findViewById<View>(R.id.toolbar).findViewById<AppCompatImageView>(R.id.iv_back).setBackgroundResource(R.drawable.ic_back)



        // The transparent click area over the back icon closes the screen; the icon itself has no
        // listener.
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }

        fetchDetail()
    }

    /**
     * Every resume closes any order popup and refetches, so the bottom bar is re-evaluated from
     * the server's isBought and isFree state.
     */
    override fun onResume() {
        super.onResume()
        orderPayView?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        fetchDetail()
    }

    private fun fetchDetail() {
        val accessToken = Hawk.get<String>("AccessToken")
        val noToken = accessToken.isNullOrBlank()
        // Without a token only the visitor detail is queried; otherwise the full detail with purchase state
        val result = if (noToken) {
            RxHttp.postJson("/client/lecture/queryLectureDetailVisitor")
                .addAll(
                    GsonUtil.toJson(
                        LectureDetailParams(
                            itemUnique
                        )
                    )
                )
                .asResponse(LectureListItem::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    lectureDetail = it

                    // Visitors never see the price bar, so no order can be started without a
                    // token.
                    findViewById<ConstraintLayout>(R.id.cly_bottom).visibility = View.GONE

                    // SIZE_ORIGINAL loads the image at full resolution instead of the view's size,
                    // keeping a long detail image from being downscaled.
                    Glide.with(this)
                        .load(it.detailUrl)
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                        .into(findViewById<AppCompatImageView>(R.id.iv_course_detail))
                }, {
                    it.processRequestException()
                })
            NotDoElse(noToken)
        } else {
            DoElse(noToken)
        }
        result.elseLet {
            RxHttp.postJson("/client/lecture/queryLectureDetail")
                .addHeader("Authorization", accessToken!!)
                .addAll(
                    GsonUtil.toJson(
                        LectureDetailParams(
                            itemUnique
                        )
                    )
                )
                .asResponse(LectureListItem::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    lectureDetail = it
                    // The bar is shown only when neither flag equals 1; a bought or free lecture
                    // hides it.
                    if (it.isBought != 1 && it.isFree != 1) {
                        findViewById<ConstraintLayout>(R.id.cly_bottom).visibility = View.VISIBLE

                        // Price comes in hundredths; for example, 1990 gives "¥19.9" and 2000
                        // gives "¥20.0", because a float is appended.
                        val sSpan = SpannableString("¥" + it.currentPrice / 100f)
                        // Span 0 to 1 covers only the "¥" sign, drawing it at 12sp while the
                        // digits keep the view's size.
                        sSpan.setSpan(AbsoluteSizeSpan(12f.sp2px()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        findViewById<AppCompatTextView>(R.id.tv_main_favour_actually).text = sSpan

                        findViewById<AppCompatButton>(R.id.bt_main_favor_purchase).setOnClickListener {

                            // A new popup is built on each click and replaces the field, so
                            // onResume dismisses only the most recent one.
                            orderPayView = GrowthOrderPayView(
                                this,
                                lectureDetail.title,
                                lectureDetail.allLessonCount,
                                lectureDetail.currentPrice,
                                object : GrowthOrderPayView.BuyCallback {
                                    override fun buy() {
                                        PayWayChoiceDialog.Builder(this@GrowthPurchaseActivity).run {

                                            setTitle("选择支付方式")

                                            setCancelText("取消")
                                            setCancelTextColor(getColorRes(R.color.gray))
                                            setCancelOnClickListener {
                                                payWayDialog?.dismiss()
                                            }

                                            setConfirmText("支付")
                                            setConfirmTextColor(getColorRes(R.color.white))
                                            setConfirmOnClickListener {
                                                payWayDialog?.dismiss()
                                                // When the lecture already has an order (state 1),
                                                // its orderUnique is paid directly; otherwise a new
                                                // order is created first.
                                                if (lectureDetail.lectureOrderState == 1) {
                                                    orderPay(lectureDetail.orderUnique)
                                                } else {
                                                    orderMake()
                                                }
                                            }

                                            // create() builds the dialog and stores it before
                                            // show(), so the listeners above find it through the
                                            // field.
                                            payWayDialog = create()
                                        }.let {
                                            payWayDialog?.show()
                                        }
                                    }
                                }
                            )

                            orderPayView?.show(
                                window.decorView
                            )
                        }
                    } else {
                        findViewById<ConstraintLayout>(R.id.cly_bottom).visibility = View.GONE
                    }

                    Glide.with(this)
                        .load(it.detailUrl)
                        .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                        .into(findViewById<AppCompatImageView>(R.id.iv_course_detail))
                }, {
                    it.processRequestException()
                })
        }
    }

    fun orderMake() {
        // Without a stored token, nothing is requested and the tap has no effect.
        Hawk.get<String>("AccessToken")?.let {
            RxHttp.postJson("/client/order/make")
                .addHeader("Authorization", it)
                .addAll(GsonUtil.toJson(OrderMakeParams(2, itemUnique, "", "", "", 1, 1)))
                .asResponse(OrderMakeResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {  }
                .doFinally {  }
                .lifeOnMain(this)
                .subscribe({
                    // Payment starts immediately with the new order's key, so orderMake always
                    // ends in orderPay on success.
                    orderPay(it.orderUnique)
                }, {
                    it.processRequestException()
                })
        }
    }

    fun orderPay(orderUnique: String) {
        // Needs a token like orderMake; the response holds the prepay fields WeChat requires.
        Hawk.get<String>("AccessToken")?.let {
            RxHttp.postJson("/client/order/pay")
                .addHeader("Authorization", it)
                .addAll(GsonUtil.toJson(OrderPayParams(orderUnique, 1)))
                .asResponse(WxPayOrderResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {  }
                .doFinally {  }
                .lifeOnMain(this)
                .subscribe({
                    // Request errors go to processRequestException; only a success reaches the
                    // WeChat SDK.
                    wxPay(it)
                }, {
                    it.processRequestException()
                })
        }
    }

    /**
     * Copies the server-signed prepay fields into a PayReq and sends it through the app-wide
     * WeChat API object; the payment result is not handled here, only by the detail refetch on
     * resume.
     */
    private fun wxPay(it: WxPayOrderResult) {
        QTZApp.iwxapi.sendReq(
            PayReq().apply {
                prepayId = it.prepayid
                nonceStr = it.noncestr
                timeStamp = it.timestamp
                sign = it.sign
                // Backticks are needed because package is a Kotlin keyword.
                packageValue = it.`package`
                appId = it.appid
                partnerId = it.partnerid
            }
        )
    }

    /**
     * Layout that BaseActivity inflates; it holds the toolbar, detail image and bottom price bar
     * used above.
     */
    override fun inflateLayoutId() = R.layout.activity_growth_purchase
}
