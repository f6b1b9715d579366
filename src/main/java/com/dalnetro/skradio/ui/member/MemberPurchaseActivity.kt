/*
 * Lets the user pick a membership package from a three-column grid and pay for it through WeChat.
 * Each onResume fetches the package list, stores it in packageData and applies the highlight index
 * mCurPos to the adapter. Tapping a package only moves mCurPos. The purchase button opens a
 * pay-way dialog. Its confirm button either pays the package's open order or makes a new order
 * first, and both paths end in orderPay, whose payment fields wxPay hands to the WeChat SDK. Each
 * request reads the AccessToken from Hawk and sends nothing when it is absent.
 */
package com.dalnetro.skradio.ui.member

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.data.WxPayOrderResult
import com.dalnetro.skradio.entity.OrderPayParams
import com.dalnetro.skradio.entity.VipMakeOrderParams
import com.dalnetro.skradio.entity.VipMakeOrderResult
import com.dalnetro.skradio.entity.VipManage
import com.dalnetro.skradio.entity.VipManageListParams
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.dialog.PayWayChoiceDialog
import com.rxjava.rxlife.lifeOnMain
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_member_purchase.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 开通/续费会员：选择会员套餐，微信支付
 */
class MemberPurchaseActivity : BaseActivity() {

    /**
     * Set in init. The list answer in queryVipManageList refreshes it, so it must exist before
     * that answer arrives.
     */
    lateinit var mAdapter: MemberPurchaseAdapter
    /**
     * Rebuilt on each tap of the purchase button. The dialog's own buttons reach the dialog
     * through this field to dismiss it, and it is assigned before they can be pressed.
     */
    private var payWayDialog: PayWayChoiceDialog? = null
    /**
     * Replaced as a whole by each successful list request. It starts empty, so a purchase tap
     * before the first answer finds no package and does nothing.
     */
    private var packageData = ArrayList<VipManage>()
    // Follows the adapter's highlight, which starts on the first package.
    private var mCurPos = 0

    override fun inflateLayoutId(): Int {
        return R.layout.activity_member_purchase
    }

    override fun equip() {
    }

    override fun init() {
        // White status bar and toolbar, title in the mTf typeface; the back area closes the
        // screen.
        drawableStatusBar(this, R.color.white)
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "开通会员"
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }
        mAdapter = MemberPurchaseAdapter(this)
        // Only the index is kept; the VipManage passed along is ignored, because the purchase
        // button looks the package up again in packageData by that index.
        mAdapter.setItemClickListener(object : MemberPurchaseAdapter.OnItemClickListener {
            override fun onClick(pos: Int, vip: VipManage) {
                mCurPos = pos
            }
        })
        rv_content.layoutManager = GridLayoutManager(this, 3)
        rv_content.adapter = mAdapter
        bt_purchase.setOnClickListener {
            // getOrNull covers an empty or shorter list: with no package at mCurPos the tap is
            // ignored. The vip captured here stays the one used by the dialog, even if the list is
            // refreshed while the dialog is open.
            packageData.getOrNull(mCurPos)?.let { vip ->
                payWayDialog = PayWayChoiceDialog.Builder(this@MemberPurchaseActivity).run {
                    setTitle("选择支付方式")
                    setCancelText("取消")
                    setCancelTextColor(getColorRes(R.color.gray))
                    setCancelOnClickListener(View.OnClickListener {
                        payWayDialog?.dismiss()
                    })
                    setConfirmText("支付")
                    setConfirmTextColor(getColorRes(R.color.white))
                    setConfirmOnClickListener(View.OnClickListener {
                        // The dialog closes before either payment path starts; the missing-WeChat
                        // case only shows a toast.
                        payWayDialog?.dismiss()
                        //微信支付
                        if (!QTZApp.iwxapi.isWXAppInstalled) shortToast("您的设备未安装微信客户端")
                        else {
                            // A package with an unpaid order (vipOrderState 1) pays that order;
                            // otherwise a new order is made first.
                            if (vip.vipOrderState == 1 && vip.orderUnique != null) {
                                // The null check in the condition above is what keeps the !! from
                                // throwing.
                                orderPay(vip.orderUnique!!)
                            } else orderMake(vip)
                        }
                    })
                    create()
                }
                payWayDialog?.show()
            }
        }
    }

    /**
     * Also runs when the user comes back from WeChat, so the packages' order state is current.
     */
    override fun onResume() {
        super.onResume()
        // Runs on the first resume too, so the first list load and its progress dialog come from
        // here.
        queryVipManageList()
    }

    /**
     * 会员套餐列表，vipType 1 为购买的会员
     */
    private fun queryVipManageList() {
        // With no token the list is not requested and keeps its last contents.
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            RxHttp.postJson("/client/tpiVipManage/queryVipManageList")
                .addHeader("Authorization", accessToken)
                .addAll(GsonUtil.toJson(VipManageListParams(1)))
                .asResponseList(VipManage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    // The answer is copied into a new ArrayList that becomes packageData.
                    packageData = ArrayList(it)
                    // If the list has shrunk, for example highlight at 4 with only 3 packages
                    // returned, the highlight goes back to 0. An empty list also gives 0, which
                    // getOrNull then rejects.
                    if (mCurPos >= packageData.size) {
                        mCurPos = 0
                    }
                    // The new list goes in first, then the highlight, so the index points into the
                    // new list.
                    mAdapter.refresh(packageData)
                    mAdapter.setCurChoosePos(mCurPos)
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * 生成会员订单，then pays it
     */
    private fun orderMake(vip: VipManage) {
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            RxHttp.postJson("/client/tpiUserVip/userVipMakeOrder")
                .addHeader("Authorization", accessToken)
                // itemType 3 is a bought membership (MyOrderAdapter shows 3 and 4 as VIP orders);
                // payWay 1 is WeChat.
                .addAll(GsonUtil.toJson(VipMakeOrderParams(vip.currentPrice, vip.title, 3, vip.munique, vip.originalPrice, 1)))
                .asResponse(VipMakeOrderResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe({
                    // The new order is paid in the same flow, with no second tap by the user.
                    orderPay(it.orderUnique)
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * 支付请求
     */
    private fun orderPay(orderUnique: String) {
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            // OrderPayParams sends the order and 1, the same WeChat pay way that orderMake sends.
            RxHttp.postJson("/client/tpiUserVip/tpiPay")
                .addHeader("Authorization", accessToken)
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
     * 微信支付
     */
    private fun wxPay(result: WxPayOrderResult) {
        // Copies the server's prepay fields one to one into a PayReq; `package` needs backticks
        // because it is a Kotlin keyword. Nothing here reads the payment outcome. The packages are
        // reloaded by onResume when the user returns.
        val req = PayReq()
        req.packageValue = result.`package`
        req.appId = result.appid
        req.partnerId = result.partnerid
        req.prepayId = result.prepayid
        req.nonceStr = result.noncestr
        req.timeStamp = result.timestamp
        req.sign = result.sign
        QTZApp.iwxapi.sendReq(req)
    }
}
