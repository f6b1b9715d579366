/*
 * Shows a course's detail image and sells its course packages through WeChat Pay. equip() reads
 * the course's unique id and detail image URL from the launching intent, and init() sets up the
 * toolbar, image, package list layout and purchase button; init() reads detailUrl, so equip() must
 * already have set it. Each onResume reloads the package list into packageData and shows the
 * bottom bar only for a non-empty list. Pressing purchase opens a package chooser, then an order
 * summary, then a payment-way dialog; confirming pays an existing order or first creates one, and
 * the server's pay parameters go to the WeChat SDK.
 */
package com.dalnetro.skradio.ui.okya.core

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.data.WxPayOrderResult
import com.dalnetro.skradio.entity.CoreOrderItem
import com.dalnetro.skradio.entity.CoreOrderParams
import com.dalnetro.skradio.entity.CorePackageListItem
import com.dalnetro.skradio.entity.CorePackageListParams
import com.dalnetro.skradio.entity.OrderPayParams
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.dialog.PayWayChoiceDialog
import com.dalnetro.skradio.widget.popwindow.CoreOrderChooseView
import com.dalnetro.skradio.widget.popwindow.CoreOrderPayView
import com.rxjava.rxlife.lifeOnMain
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class CorePurchaseActivity : BaseActivity() {

    private lateinit var courseTitle: String
    private lateinit var courseUnique: String
    private lateinit var detailUrl: String
    /**
     * The popups and dialog are kept as fields so onResume can close open popups and the dialog's
     * own buttons can dismiss it.
     */
    var packageChooseView: CoreOrderChooseView? = null
    var orderPayView: CoreOrderPayView? = null
    var payWayDialog: PayWayChoiceDialog? = null
    /**
     * Set when the user picks a package in the chooser, and read by orderMake(), which
     * dereferences it with !!; by the time the pay dialog can exist it has always been set.
     */
    var mCurPackageItem: CorePackageListItem? = null
    /**
     * Assigned only when the server returns a non-empty list; an empty or failed response leaves
     * any earlier list in place.
     */
    lateinit var packageData: ArrayList<CorePackageListItem>    //课程包套餐列表

    override fun inflateLayoutId() = R.layout.activity_core_purchase

    override fun init() {
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = "购买课程"
        findViewById<View>(R.id.toolbar).setBackgroundResource(R.color.white)
        findViewById<View>(R.id.toolbar).run { findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(getColorRes(R.color.gray_dark)) }
        findViewById<View>(R.id.toolbar).run { findViewById<AppCompatImageView>(R.id.iv_back).setBackgroundResource(R.drawable.ic_back) }
        // The click area over the back icon closes this screen.
        findViewById<View>(R.id.toolbar).run { findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener { finish() } }
        // Target.SIZE_ORIGINAL makes Glide load the detail image at its full pixel size instead of
        // downscaling it to the view.
        Glide.with(this)
                .load(detailUrl)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
                .into(findViewById<AppCompatImageView>(R.id.iv_course_detail))
        // Row direction with wrapping lets package items flow left to right onto new lines, and
        // STRETCH gives items on one line the same height.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.alignItems = AlignItems.STRETCH
        findViewById<RecyclerView>(R.id.rv_package).layoutManager = layoutManager
        findViewById<AppCompatButton>(R.id.bt_main_favor_purchase).setOnClickListener {
            // A new chooser is built on every press, so it always gets the list from the most
            // recent successful query.
            packageChooseView = CoreOrderChooseView(this@CorePurchaseActivity, packageData, object : CoreOrderChooseView.BuyCallback {
                override fun buy(curPackageItem: CorePackageListItem) {
                    mCurPackageItem = curPackageItem
                    orderPayView = CoreOrderPayView(this@CorePurchaseActivity, curPackageItem.courseTitle, curPackageItem.coursePackageName
                            , curPackageItem.lessonCount, curPackageItem.currentPrice, object : CoreOrderPayView.BuyCallback {
                        override fun buy() {
                            payWayDialog = PayWayChoiceDialog.Builder(this@CorePurchaseActivity).run {
                                setTitle("选择支付方式")
                                setCancelText("取消")
                                setCancelTextColor(getColorRes(R.color.gray))
                                setCancelOnClickListener(View.OnClickListener {
                                    payWayDialog?.dismiss()
                                })
                                setConfirmText("支付")
                                setConfirmTextColor(getColorRes(R.color.white))
                                setConfirmOnClickListener(View.OnClickListener {
                                    // The dialog closes before the WeChat check, so it is gone
                                    // even when the toast reports that no client is installed.
                                    payWayDialog?.dismiss()
                                    //微信支付
                                    if (!QTZApp.iwxapi.isWXAppInstalled) shortToast("您的设备未安装微信客户端")
                                    else {
                                        // When packageOrderState is 1 the item already carries an
                                        // orderUnique that is paid directly; in any other state
                                        // orderMake() creates an order first and then pays it.
                                        if (curPackageItem.packageOrderState == 1) {
                                            orderPay(curPackageItem.orderUnique)
                                        } else orderMake()
                                    }
                                })
                                // run returns the result of create(), which becomes payWayDialog
                                // before show() is called on it.
                                create()
                            }
                            payWayDialog?.show()
                        }
                    })
                    orderPayView?.show(window.decorView)
                }
            })
            packageChooseView?.show(window.decorView)
        }

    }

    override fun equip() {

        courseTitle = intent.getStringExtra("courseTitle")
        courseUnique = intent.getStringExtra("courseUnique")
        detailUrl = intent.getStringExtra("detailUrl")
    }

    /**
     * The list is fetched again on every resume, for example after returning from the WeChat
     * client, and open popups are closed so the next purchase starts from fresh data.
     */
    override fun onResume() {
        super.onResume()
        queryCoursePackageList()
        orderPayView?.run { if (isShowing) dismiss() }
        packageChooseView?.run { if (isShowing) dismiss() }
    }

    private fun queryCoursePackageList() {
        //获取要购买的课程套餐列表
        val access_token = Hawk.get<String>("AccessToken")
        // Without a stored access token no request is sent and the bottom bar keeps its current
        // visibility.
        if (access_token != null) {
            // The query posts the course's unique id as JSON, shows a loading dialog while in
            // flight, and delivers results on the main thread; lifeOnMain ties the subscription to
            // this activity.
            RxHttp
                    .postJson("/client/coursePackage/queryCourePackagelist")
                    .addHeader("Authorization", access_token)
                    .addAll(GsonUtil.toJson(CorePackageListParams(courseUnique)))
                    .asResponseList(CorePackageListItem::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showDialogFragment(true) }
                    .doFinally { dismissDialogFragment() }
                    .lifeOnMain(this)
                    .subscribe({
                        if (it != null && !it.isEmpty()) {
                            // The cast assumes the parsed list is an ArrayList.
                            packageData = it as ArrayList<CorePackageListItem>
                            findViewById<ConstraintLayout>(R.id.cly_bottom).visibility = View.VISIBLE
                        } else {
                            findViewById<ConstraintLayout>(R.id.cly_bottom).visibility = View.GONE
                        }
                    }, {
                        // On failure the error goes to processRequestException and the bottom bar
                        // is left as it was.
                        processRequestException(it)
                    })


        }
    }


    /**
     * Creates an order for the chosen package and, on success, pays it at once; unlike the package
     * query it shows no loading dialog.
     */
    fun orderMake() {
        val access_token = Hawk.get<String>("AccessToken")
        if (access_token != null) {
            RxHttp
                    .postJson("/client/coursePackage/courePackageOrderMake")
                    .addHeader("Authorization", access_token)
                    .addAll(GsonUtil.toJson(CoreOrderParams(mCurPackageItem!!.coursePackageId, 1, 1)))
                    .asResponse(CoreOrderItem::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { }
                    .doFinally { }
                    .lifeOnMain(this)
                    .subscribe({
                        // The new order's orderUnique is passed straight on, so creation and
                        // payment run as one chain.
                        orderPay(it.orderUnique)
                    }, {
                        processRequestException(it)
                    })

        }
    }


    /**
     * 支付请求
     */
    fun orderPay(orderUnique: String) {
        // Requests WeChat payment parameters for the given order and forwards them to wxPay();
        // with no access token nothing happens.
        val access_token = Hawk.get<String>("AccessToken")
        if (access_token != null) {
            RxHttp
                    .postJson("/client/order/pay")
                    .addHeader("Authorization", access_token)
                    .addAll(GsonUtil.toJson(OrderPayParams(orderUnique, 1)))
                    .asResponse(WxPayOrderResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { }
                    .doFinally { }
                    .lifeOnMain(this)
                    .subscribe({
                        wxPay(it)
                    }, {
                        processRequestException(it)
                    })
        }
    }


    /**
     *微信支付
     */
    private fun wxPay(result: WxPayOrderResult) {
        // Each field is copied unchanged from the server's reply because the signature covers
        // them, and sendReq hands the request to the installed WeChat client.
        val req = PayReq()
        req.packageValue = result.`package`
        req.appId = result.appid
        req.partnerId = result.partnerid
        req.prepayId = result.prepayid
        req.nonceStr = result.noncestr //随机字符串
        req.timeStamp = result.timestamp //时间戳
        req.sign = result.sign //签名
        QTZApp.iwxapi.sendReq(req)
    }
}
