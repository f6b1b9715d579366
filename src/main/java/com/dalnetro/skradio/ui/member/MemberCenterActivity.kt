/*
 * Membership screen. On each resume it posts the stored token to load the user's membership, shows
 * the expiry and a renew or join label, and fills the list of memberships that can be taken.
 * Taking one through saveUserVip posts its id, toasts the reply and reloads. Both requests are
 * skipped without a stored token, deliver on the main thread and are bound to this activity by
 * lifeOnMain; failures go to processRequestException.
 */
package com.dalnetro.skradio.ui.member

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.SaveVipParams
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_member_center.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import java.text.SimpleDateFormat

/**
 * 会员中心：会员到期时间，可领取的会员权益
 */
class MemberCenterActivity : BaseActivity() {

    lateinit var mAdapter: MemberCenterAdapter

    override fun inflateLayoutId(): Int {
        return R.layout.activity_member_center
    }

    override fun equip() {
    }

    override fun init() {
        drawableStatusBar(this, R.color.white)
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "会员中心"
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }
        mAdapter = MemberCenterAdapter(this)
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter
        // Renew and join open the same purchase screen; the reply's vipState only changes the
        // button text.
        tv_vip_renew.setOnClickListener {
            startActivity(Intent(this, MemberPurchaseActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so a membership bought meanwhile shows its new expiry.
        queryUserVipList()
    }

    /**
     * The user's membership and the memberships that can be taken for free (vipList).
     */
    private fun queryUserVipList() {
        val accessToken = Hawk.get<String>("AccessToken")
        // Only a missing token skips the request, and then nothing on screen changes.
        if (accessToken != null) {
            RxHttp.postEmptyJson("/client/tpiUserVip/queryUserVipList")
                .addHeader("Authorization", accessToken)
                .asResponse(UserVipInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    // Stored as MainActivity does, so the other screens see the same state.
                    Hawk.put("VipInfo", it)
                    // expireTime is in seconds.
                    tv_vip_time.text = if (it.expireTime == null) "你还不是会员哦"
                    else "VIP会员截止至${SimpleDateFormat("yyyy年MM月dd日").format(it.expireTime!! * 1000)}"
                    // Only vipState 2 gets 续费; every other value gets 开通.
                    tv_vip_renew.text = if (it.vipState == 2) "续费" else "开通"
                    // A null vipList clears the adapter instead of keeping old cards.
                    mAdapter.refresh(it.vipList ?: ArrayList())
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * 领取会员，called by MemberCenterAdapter with the membership's munique.
     */
    fun saveUserVip(vipManageId: String) {
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            // The body is the JSON of SaveVipParams for the given id, added field by field with
            // addAll; this request shows no loading dialog.
            RxHttp.postJson("/client/tpiUserVip/saveUserVip")
                .addHeader("Authorization", accessToken)
                .addAll(GsonUtil.toJson(SaveVipParams(vipManageId)))
                .asResponse(String::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe({
                    // The reply is a plain string and is shown as it is.
                    shortToast(it)
                    // The list is reloaded so the taken card turns grey and the expiry moves on.
                    queryUserVipList()
                }, {
                    processRequestException(it)
                })
        }
    }
}
