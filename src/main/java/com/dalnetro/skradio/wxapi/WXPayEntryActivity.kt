package com.dalnetro.skradio.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.data.event.WeChatPayCallbackEvent
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.ui.purchase.PurchaseResultActivity
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.getTextRes
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat answers the app's pay requests through this activity: a paid answer is published as
 * RxEvent.WxPaySuccess and opens the purchase result; every answer is also posted on EventBus as
 * WeChatPayCallbackEvent, which the older versions' pay screens listen for.
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide() //隐藏标题栏
        QTZApp.iwxapi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (resp != null) EventBus.getDefault().post(WeChatPayCallbackEvent(resp.errCode))
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBusSimple.publish(RxEvent.WxPaySuccess(getTextRes(R.string.wx_pay)))
            startActivity(Intent(this, PurchaseResultActivity::class.java))
        }
        finish()
    }

    override fun onReq(br: BaseReq?) {
        finish()
    }
}
