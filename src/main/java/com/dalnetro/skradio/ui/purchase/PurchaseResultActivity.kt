/*
 * Shows the screen after a purchase and, when it opens, refreshes the cached VIP info. `init`
 * points the toolbar back area and the back button at `finish`, then calls `queryUserVipList`.
 * That method posts to the server with the stored access token and writes the returned
 * `UserVipInfo` into Hawk under "VipInfo". If no token is stored, no request is sent and the
 * cached value stays as it was.
 */
package com.dalnetro.skradio.ui.purchase

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.processRequestException
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

class PurchaseResultActivity : BaseActivity() {

    override fun inflateLayoutId(): Int {
        return R.layout.activity_purchase_result
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = "购买成功"
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.bt_back_index).setOnClickListener {
            finish()
        }
        queryUserVipList()
    }

    override fun equip() {}

    private fun queryUserVipList() {
        // A null token means no request is sent at all, so the screen still works but the cached
        // VIP info is not refreshed.
        val token = Hawk.get<String?>("AccessToken")
        if (token != null) {
            RxHttp.postEmptyJson("/client/tpiUserVip/queryUserVipList")
                .addHeader("Authorization", token)
                .asResponse(UserVipInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {}
                .doFinally {}
                .lifeOnMain(this)
                .subscribe({
                    // Replaces the whole cached "VipInfo" value with the fresh response.
                    Hawk.put("VipInfo", it)
                }, {
                    // On failure the previous "VipInfo" value is left untouched.
                    processRequestException(it)
                })
        }
    }
}
