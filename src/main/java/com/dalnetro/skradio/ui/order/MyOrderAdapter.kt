/*
 * Feeds a RecyclerView with Order records and draws each one as either a course card or a VIP
 * card, with a pay button on unpaid orders. getItemViewType maps each order's itemType to one of
 * two view types. onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * order to that holder's bind. Both holders turn prices from hundredths into money text, turn
 * timestamps from seconds into dates, and choose the status tag from state. A pay tap goes to
 * orderPay, which fetches WeChat payment parameters from the server, and then to wxPay, which
 * hands them to the WeChat SDK.
 */
package com.dalnetro.skradio.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.data.WxPayOrderResult
import com.dalnetro.skradio.entity.Order
import com.dalnetro.skradio.entity.OrderPayParams
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getDrawableRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.sp2px
import com.rxjava.rxlife.lifeOnMain
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * context is used for inflating layouts and for Glide, and orderPay casts it to MyOrderActivity,
 * so the adapter must be created with that activity.
 */
class MyOrderAdapter(
    var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the view type from the latest getItemViewType call and starts at COURSE_ITEM. An
     * unrecognised itemType seen before any known one therefore binds as a course card; after that
     * it follows whichever row was resolved last.
     */
    private var currentType = 0
    /**
     * Backing list; RecyclerView positions index straight into it, so its size must match what
     * getItemCount last reported.
     */
    private var mData = ArrayList<Order>()
    companion object {

        // View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
        // onBindViewHolder.
        private const val COURSE_ITEM = 0
        private const val VIP_ITEM = 1
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        // Empties the list only; the RecyclerView sees the change at the next
        // notifyDataSetChanged, such as the one addAll makes.
        this.mData.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addAll(data : ArrayList<Order>) {
        // Appends after the existing rows and then redraws every row.
        this.mData.addAll(data)
        this.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(data : ArrayList<Order>) {
        // Replaces the whole content in one step, so no row from the old list survives.
        this.mData.clear()
        this.mData.addAll(data)
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            // Any view type other than VIP_ITEM falls through to the course layout.
            VIP_ITEM -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_my_order_vip, parent, false)
                holder = VipViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_my_order_course, parent, false)
                holder = CourseViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is resolved again here instead of being read from the holder, so the casts
        // below rely on it matching the type used when the holder was created.
        when (getItemViewType(position)) {
            COURSE_ITEM -> {
                holder as CourseViewHolder
                val course = mData[position]
                holder.bind(course)
            }
            VIP_ITEM -> {
                holder as VipViewHolder
                val vip = mData[position]
                holder.bind(vip)
            }
        }
    }

    // Unknown item types keep the previously resolved view type
    override fun getItemViewType(position: Int): Int {
        when (mData[position].itemType) {
            // itemType 1 and 2 are course orders, and 3 and 4 are VIP orders.
            1, 2 -> currentType = COURSE_ITEM
            3, 4 -> currentType = VIP_ITEM
        }
        return currentType
    }

    /**
     * 每个订单条目
     */
    inner class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //订单卡片布局
        var cly_root = view.findViewById<ConstraintLayout>(R.id.cly_root)
        var cly_card = view.findViewById<ConstraintLayout>(R.id.cly_card)
        //订单号
        var tv_order_num = view.findViewById<AppCompatTextView>(R.id.tv_order_num)
        //封面图
        var iv_order_hover = view.findViewById<AppCompatImageView>(R.id.iv_order_hover)
        //订单内容
        var tv_course_name = view.findViewById<AppCompatTextView>(R.id.tv_course_name)
        var tv_course_category = view.findViewById<AppCompatTextView>(R.id.tv_course_category)
        var tv_course_price = view.findViewById<AppCompatTextView>(R.id.tv_course_price)
        var tv_course_price_babel = view.findViewById<AppCompatTextView>(R.id.tv_course_price_babel)
        var tv_order_time = view.findViewById<AppCompatTextView>(R.id.tv_order_time)
        //订单状态
        var iv_order_status = view.findViewById<AppCompatImageView>(R.id.iv_order_status)
        var tv_order_status = view.findViewById<AppCompatTextView>(R.id.tv_order_status)

        var bt_pay_order = view.findViewById<AppCompatButton>(R.id.bt_pay_order)

        var tv_pkg_name = view.findViewById<AppCompatTextView>(R.id.tv_pkg_name)
        var tv_pkg_name_babel = view.findViewById<AppCompatTextView>(R.id.tv_pkg_name_babel)

        fun bind(data: Order) {
            tv_order_num.text = "订单号：${data.orderCode}"
            // The cover is loaded from coverUrl with its corners rounded at a 50 px radius.
            Glide.with(context).load(data.coverUrl).apply(
                RequestOptions.bitmapTransform(RoundedCorners(50))).into(iv_order_hover)
            tv_course_name.text = data.courseTitle
            tv_pkg_name.text = data.coursePackageName

            // Only itemType 1 gets the 核心课 label and shows the package-name views; every other
            // course type gets 成长频道 and hides them. Both paths set visibility because a reused
            // holder keeps the previous row's state.
            val isCoreCourse = data.itemType == 1
            // The if branch yields NotDoElse and the else branch yields DoElse, both built from
            // the same flag, and the elseLet block below holds the settings for the other
            // category.
            val categoryElse: Else = if (isCoreCourse) {
                tv_course_category.text = "核心课"
                tv_pkg_name_babel.visibility = View.VISIBLE
                tv_pkg_name.visibility = View.VISIBLE
                NotDoElse(isCoreCourse)
            } else {
                DoElse(isCoreCourse)
            }
            categoryElse.elseLet {
                tv_course_category.text = "成长频道"
                tv_pkg_name_babel.visibility = View.GONE
                tv_pkg_name.visibility = View.GONE
            }

            val priceBuilder = StringBuilder()
            // currentPrice is in hundredths: 1990 becomes "¥19.9", 2000 becomes "¥20.0", and a
            // null price counts as 0, giving "¥0.0".
            val priceSpannable = SpannableString(priceBuilder.append("¥${(data.currentPrice?:0)/100.0f}"))
            val sizeSpan = AbsoluteSizeSpan(12f.sp2px())
            // The span covers index 0 to 1, only the ¥ sign, and draws it at 12sp converted to
            // pixels while the digits keep the view's own size.
            priceSpannable.setSpan(sizeSpan,
                0,1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_course_price.text = priceSpannable
            tv_course_price.setTextColor(R.color.red.getColorRes())
            // createDate is in seconds, and multiplying by 1000 gives the milliseconds that
            // SimpleDateFormat reads from a Number.
            tv_order_time.text = "订单时间：${
            SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createDate * 1000)}"

            //因为有复用机制 不gone掉就会出现bug
            bt_pay_order.visibility = View.GONE
            // state chooses the status tag image and text, and only state 0 turns the pay button
            // back on.
            when(data.state){
                0 -> {
                    //待付款
                    Glide.with(context).load(R.drawable.bg_tag_order_unpaid).into(iv_order_status)
                    tv_order_status.text = "待付款"
                    bt_pay_order.visibility = View.VISIBLE
                    tv_course_price.setTextColor(R.color.red.getColorRes())
                }
                1 -> {
                    //待发货
                    Glide.with(context).load(R.drawable.bg_tag_order_sending).into(iv_order_status)
                    tv_order_status.text = "待发货"
                    bt_pay_order.visibility = View.GONE
                }
                2,3 -> {
                    //已完成
                    Glide.with(context).load(R.drawable.bg_tag_order_paid).into(iv_order_status)
                    // For finished orders the time line is replaced by payTime, which is shown as
                    // given with no date formatting.
                    tv_order_time.text = "订单时间：${
                        data.payTime
                    }"
                    tv_order_status.text = "已完成"
                }
                // States 4, 5 and 6 share the refunded text, and state 7 uses the same image with
                // the cancelled text.
                4,5,6 -> {
                    Glide.with(context).load(R.drawable.bg_tag_order_cancel).into(iv_order_status)
                    tv_order_status.text = "已退款"
                }
                7 -> {
                    Glide.with(context).load(R.drawable.bg_tag_order_cancel).into(iv_order_status)
                    tv_order_status.text = "已取消"
                }
            }

            // The listener is set again on every bind, so a tap acts on the order this reused
            // holder shows now.
            bt_pay_order.setOnClickListener {
                // When payWay is 3 a toast is shown and no request is made. Any other payWay calls
                // orderPay, but only when orderUnique is non-null.
                val isApplePay = data.payWay == 3
                val payElse: Else = if (isApplePay) {
                    shortToast("请到苹果端完成支付")
                    NotDoElse(isApplePay)
                } else {
                    DoElse(isApplePay)
                }
                payElse.elseLet {
                    data.orderUnique?.let { orderPay(it) }
                }
            }
        }
    }

    /**
     * Card for VIP orders. itemType 4 is drawn as a received grant, and every other itemType that
     * reaches this holder is drawn as a purchase.
     */
    inner class VipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //订单号
        var tv_order_num = view.findViewById<AppCompatTextView>(R.id.tv_order_num)
        //封面图
        var iv_order_hover = view.findViewById<AppCompatImageView>(R.id.iv_order_hover)
        //订单内容
        var tv_vip_length = view.findViewById<AppCompatTextView>(R.id.tv_vip_length)
        var tv_expiry_time = view.findViewById<AppCompatTextView>(R.id.tv_expiry_time)
        var tv_vip_price_babel = view.findViewById<AppCompatTextView>(R.id.tv_vip_price_babel)
        var tv_vip_price = view.findViewById<AppCompatTextView>(R.id.tv_vip_price)
        var tv_order_time = view.findViewById<AppCompatTextView>(R.id.tv_order_time)
        //订单状态
        var iv_order_status = view.findViewById<AppCompatImageView>(R.id.iv_order_status)
        var tv_order_status = view.findViewById<AppCompatTextView>(R.id.tv_order_status)

        var bt_pay_order = view.findViewById<AppCompatButton>(R.id.bt_pay_order)

        var tv_expiry_time_label = view.findViewById<AppCompatTextView>(R.id.tv_expiry_time_label)

        fun bind(data: Order) {
            //因为有复用机制 不gone掉就会出现bug
            bt_pay_order.visibility = View.GONE
            // itemType 4 blanks the order number and hides the price views with INVISIBLE, which
            // keeps their layout space. It shows the expiry date and a 领取时间 line instead of an
            // order time.
            val isReceived = data.itemType == 4
            val receiveElse: Else = if (isReceived) {
                //领取
                tv_order_num.text = ""
                tv_vip_price_babel.visibility = View.INVISIBLE
                tv_vip_price.visibility = View.INVISIBLE
                tv_expiry_time_label.visibility = View.VISIBLE

                tv_expiry_time.visibility = View.VISIBLE
                // vipExpireTime is read as seconds and shown as a date only. When it is null, the
                // text is not set here.
                data.vipExpireTime?.toLong()?.let { time ->
                    tv_expiry_time.text = SimpleDateFormat("yyyy-MM-dd").format(time * 1000)
                }
                tv_order_time.text = "领取时间：${
                SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createDate * 1000)}"
                Glide.with(context).load(R.drawable.bg_tag_order_paid).into(iv_order_status)
                tv_order_status.text = "已领取"
                NotDoElse(isReceived)
            } else {
                DoElse(isReceived)
            }
            // This is the purchase path. It restores the order number and price views that a
            // received row hides, since holders are reused between both kinds.
            receiveElse.elseLet {
                tv_order_num.visibility = View.VISIBLE
                tv_order_num.text = "订单号：${data.orderCode}"
                tv_vip_price_babel.visibility = View.VISIBLE
                tv_vip_price.visibility = View.VISIBLE
                tv_expiry_time_label.visibility = View.GONE
                tv_expiry_time.visibility = View.GONE
                val priceBuilder = StringBuilder()
                // The price uses the same hundredths rule as course cards, so 990 becomes "¥9.9".
                val priceSpannable = SpannableString(priceBuilder.append("¥${data.currentPrice!!/100.0f}"))

                val sizeSpan = AbsoluteSizeSpan(12f.sp2px())

                priceSpannable.setSpan(sizeSpan,
                    0,1,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                tv_vip_price.text = priceSpannable
                tv_vip_price.setTextColor(R.color.red.getColorRes())
                tv_order_time.text = "订单时间：${
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createDate * 1000)}"

                // This block mirrors the course state mapping, except that finished purchases also
                // show the VIP expiry.
                when(data.state){
                    0 -> {
                        //待付款
                        Glide.with(context).load(R.drawable.bg_tag_order_unpaid).into(iv_order_status)
                        tv_order_status.text = "待付款"
                        bt_pay_order.visibility = View.VISIBLE
                    }
                    1 -> {
                        //待发货
                        Glide.with(context).load(R.drawable.bg_tag_order_sending).into(iv_order_status)
                        tv_order_status.text = "待发货"
                        bt_pay_order.visibility = View.GONE
                    }
                    2,3 -> {
                        //已完成
                        Glide.with(context).load(R.drawable.bg_tag_order_paid).into(iv_order_status)
                        tv_order_time.text = "订单时间：${
                            SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createDate * 1000)}"
                        tv_order_status.text = "已完成"
                        // Only finished purchases bring back the expiry line that the start of
                        // this block hid.
                        tv_expiry_time_label.visibility = View.VISIBLE
                        tv_expiry_time.visibility = View.VISIBLE
                        data.vipExpireTime?.toLong()?.let {
                            tv_expiry_time.text = SimpleDateFormat("yyyy-MM-dd").format(it * 1000)
                        }
                    }
                    4,5,6 -> {
                        Glide.with(context).load(R.drawable.bg_tag_order_cancel).into(iv_order_status)
                        tv_order_status.text = "已退款"
                    }
                    7 -> {
                        Glide.with(context).load(R.drawable.bg_tag_order_cancel).into(iv_order_status)
                        tv_order_status.text = "已取消"
                    }
                }
                // This block gates payment the same way as course cards. It is attached only on
                // the purchase path, so a received row never gets a pay tap.
                bt_pay_order.setOnClickListener {
                    val isApplePay = data.payWay == 3
                    val payElse: Else = if (isApplePay) {
                        shortToast("请到苹果端完成支付")
                        NotDoElse(isApplePay)
                    } else {
                        DoElse(isApplePay)
                    }
                    payElse.elseLet {
                        data.orderUnique?.let { orderPay(it) }
                    }
                }
            }
            // This runs for both kinds. The cover is a fixed drawable rather than a loaded URL,
            // and vipAvailableDay gets 天 appended, so 30 becomes "30天".
            iv_order_hover.setImageDrawable(R.drawable.ic_order_vip_hover.getDrawableRes())
            tv_vip_length.text = "${data.vipAvailableDay}天"
        }
    }

    /**
     * 获取付款信息
     */
    @SuppressLint("CheckResult")
    private fun orderPay(orderUnique: String) {
        // Reads the token stored under the AccessToken key in Hawk. When the token is null or
        // blank, the method returns without a request or a message.
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken.isNullOrBlank().not()) {
            // Posts OrderPayParams(orderUnique, 1) as a JSON body with the token as the
            // Authorization header, and parses the reply as WxPayOrderResult. lifeOnMain ties the
            // request to the MyOrderActivity cast from context.
            RxHttp.postEmptyJson("/client/tpiUserVip/tpiPay")
                .addHeader("Authorization",accessToken!!)
                .addAll(GsonUtil.toJson(OrderPayParams(orderUnique, 1)))
                .asResponse(WxPayOrderResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                }
                .doFinally {
                }
                .lifeOnMain(this.context as MyOrderActivity)
                .subscribe({
                    // On success the parameters reach wxPay on the main thread. Errors go to
                    // processRequestException instead, so no payment starts.
                    wxPay(it)
                },{
                    it.processRequestException()
                })
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(result: WxPayOrderResult) {
        // When the WeChat app is not installed, no request is sent and only a toast is shown.
        val wxAppInstalled = QTZApp.iwxapi.isWXAppInstalled
        val installElse: Else = if (wxAppInstalled) {
            // Each PayReq field is copied one to one from the server result, including the
            // signature, and sendReq passes the request to the WeChat app.
            val payReq = PayReq()
            payReq.packageValue = result.`package`
            payReq.appId = result.appid
            payReq.partnerId = result.partnerid
            payReq.prepayId = result.prepayid
            payReq.nonceStr = result.noncestr
            payReq.timeStamp = result.timestamp
            payReq.sign = result.sign
            QTZApp.iwxapi.sendReq(payReq)
            NotDoElse(wxAppInstalled)
        } else {
            DoElse(wxAppInstalled)
        }
        installElse.elseLet {
            shortToast("您的设备未安装微信客户端")
        }
    }
}
