/*
 * Shows the account page, with a header that switches between a logged-out and a logged-in layout
 * and a list of entries that open other screens. One click listener serves every entry and chooses
 * its target by which view was clicked. Most targets need an "AccessToken" stored in Hawk and open
 * MsgLoginActivity when it is missing, and several also need a network connection. initData
 * attaches the listener and then calls refreshUI, which reads the token and the cached "User_Info"
 * to set the header. refreshVipUI separately reads the cached "VipInfo" to fill the membership
 * line, the renew button and the hint.
 */
package com.dalnetro.skradio.ui.mime

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.activity.my.FeedbackActivity
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.ui.collect.MyCollectActivity
import com.dalnetro.skradio.ui.download.MyDownloadActivity
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.ui.member.MemberCenterActivity
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity
import com.dalnetro.skradio.ui.order.MyOrderActivity
import com.dalnetro.skradio.ui.share.ShareAppActivity
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.trueLet
import com.dalnetro.skradio.widget.EnTextView
import java.text.SimpleDateFormat

class MimeFragment : BaseFragment() {

    companion object {
        const val TAG = "MimeFragment"
        /**
         * Attaches an empty arguments Bundle, so the fragment holds no per-instance parameters and
         * reads everything from Hawk when it refreshes.
         */
        fun newInstance(): MimeFragment {
            val args = Bundle()
            val fragment = MimeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A single listener is shared by all clickable entries, and the when branches are tested in
     * order, so the first view that matches the clicked one wins. Each branch compares references,
     * because View does not override equals. The gating differs by entry: cly_login and
     * tv_my_download check only the token, tv_setting and tv_share_app check nothing, and the rest
     * check connectivity first and then the token.
     */
    private val mListener: View.OnClickListener = View.OnClickListener {
        when {
            // Only the presence of a token is tested here, not whether it is still valid, so a
            // stale token still opens MyProfileActivity.
            it == requireView().findViewById<ConstraintLayout>(R.id.cly_login) -> {
                if (Hawk.get<String>("AccessToken") != null) {
                    // activity is null while the fragment is detached, and in that case the click
                    // is silently ignored rather than throwing.
                    activity?.let { act ->
                        act.startActivity(Intent(act, MyProfileActivity::class.java))
                    }
                } else {
                    activity?.let { act ->
                        act.startActivity(Intent(act, MsgLoginActivity::class.java))
                    }
                }
            }
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_my_info) -> {
                // The network check comes before the token check, so an offline user who is also
                // logged out sees the toast, not the login screen.
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MyProfileActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    // The toast uses the network_unknown_host string for every offline case,
                    // whichever entry was tapped.
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_member_center) -> {
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MemberCenterActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_my_order) -> {
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MyOrderActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_my_collect) -> {
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MyCollectActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            // Unlike the entries around it, downloads skip the connectivity check, so a logged-in
            // user can open them offline.
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_my_download) -> {
                if (Hawk.get<String>("AccessToken") != null) {
                    activity?.let { act ->
                        act.startActivity(Intent(act, MyDownloadActivity::class.java))
                    }
                } else {
                    activity?.let { act ->
                        act.startActivity(Intent(act, MsgLoginActivity::class.java))
                    }
                }
            }
            // Settings opens without any login or network condition.
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_setting) -> {
                activity?.let { act ->
                    act.startActivity(Intent(act, SettingActivity::class.java))
                }
            }
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_feedback) -> {
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, FeedbackActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            // tv_vip_renew is only visible when refreshUI takes its logged-in branch, so in
            // practice this branch fires with a token present. The token check is still kept in
            // case that state changes.
            it == requireView().findViewById<EnTextView>(R.id.tv_vip_renew) -> {
                if (isConnected()) {
                    if (Hawk.get<String>("AccessToken") != null) {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MemberPurchaseActivity::class.java))
                        }
                    } else {
                        activity?.let { act ->
                            act.startActivity(Intent(act, MsgLoginActivity::class.java))
                        }
                    }
                } else {
                    getTextRes(R.string.network_unknown_host).shortToast()
                }
            }
            // Share opens without any login or network condition, like settings.
            it == requireView().findViewById<AppCompatTextView>(R.id.tv_share_app) -> {
                activity?.let { act ->
                    act.startActivity(Intent(act, ShareAppActivity::class.java))
                }
            }
        }
    }

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        val rootView = inflater.inflate(R.layout.fg_mime, container, false)
        return rootView
    }

    /**
     * This uses requireView() rather than the view parameter, so it must run after the fragment's
     * view exists, or requireView throws IllegalStateException.
     */
    override fun initData(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.cly_login).setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_my_info).setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_member_center)
            .setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_my_order).setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_my_collect)
            .setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_my_download)
            .setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_setting).setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_feedback).setOnClickListener(mListener)
        requireView().findViewById<EnTextView>(R.id.tv_vip_renew).setOnClickListener(mListener)
        requireView().findViewById<AppCompatTextView>(R.id.tv_share_app)
            .setOnClickListener(mListener)
        // Sets the header to match the current login state once the listeners are in place.
        refreshUI()
    }

    override fun initView(view: View) {
    }

    /**
     * This can be called from outside after login or logout. The view?.let guard turns a call
     * without a created view into a no-op instead of an exception.
     */
    fun refreshUI() {
        // The token is read once, before the view guard, and that single value decides which
        // branch runs.
        val token = Hawk.get<String>("AccessToken")
        view?.let {
            // Without a stored access token the user counts as logged out.
            (token == null).trueLet {
                // The block passed to trueLet is the logged-out layout. It shows the placeholder
                // avatar and the please-login text, and it hides the avatar, nickname, VIP time,
                // renew button, tag and the can-get-VIP hint.
                requireView().findViewById<AppCompatImageView>(R.id.iv_not_login_avatar).visibility =
                    View.VISIBLE
                requireView().findViewById<EnTextView>(R.id.tv_please_login).visibility =
                    View.VISIBLE
                // iv_login_right is made visible in both branches, so the arrow stays visible
                // whatever the login state.
                requireView().findViewById<AppCompatImageView>(R.id.iv_login_right).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_login_avatar).visibility =
                    View.GONE
                requireView().findViewById<EnTextView>(R.id.tv_nickname).visibility = View.GONE
                requireView().findViewById<EnTextView>(R.id.tv_vip_time).visibility = View.GONE
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_tag).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_can_get_vip).visibility =
                    View.GONE
            }.elseLet {
                requireView().findViewById<AppCompatImageView>(R.id.iv_not_login_avatar).visibility =
                    View.GONE
                requireView().findViewById<EnTextView>(R.id.tv_please_login).visibility = View.GONE
                // The block passed to elseLet is the logged-in layout. tv_can_get_vip is not
                // touched here, so its visibility is left to refreshVipUI.
                requireView().findViewById<AppCompatImageView>(R.id.iv_login_right).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_login_avatar).visibility =
                    View.VISIBLE
                requireView().findViewById<EnTextView>(R.id.tv_nickname).visibility = View.VISIBLE
                requireView().findViewById<EnTextView>(R.id.tv_vip_time).visibility = View.VISIBLE
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_tag).visibility =
                    View.VISIBLE
                // If the token exists but no UserInfo is cached, the avatar view stays visible
                // without an image loaded here, and the nickname keeps its previous text.
                Hawk.get<UserInfo>("User_Info")?.let { userInfo ->
                    requireView().findViewById<AppCompatImageView>(R.id.iv_not_login_avatar)
                        ?.visibility = View.GONE
                    requireView().findViewById<EnTextView>(R.id.tv_please_login)?.visibility =
                        View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_login_avatar)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<EnTextView>(R.id.tv_nickname)?.visibility =
                        View.VISIBLE
                    // Glide bound to the fragment stops the request with the fragment's lifecycle.
                    // The circle crop makes the avatar round, and ic_avator_default is shown if
                    // the photo fails to load.
                    Glide.with(this@MimeFragment)
                        .load(userInfo.profilePhoto)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .error(R.drawable.ic_avator_default)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.iv_login_avatar))
                    requireView().findViewById<EnTextView>(R.id.tv_nickname)?.text = userInfo.name
                }
            }
        }
    }

    /**
     * Unlike refreshUI, this has no view guard, so requireView throws if it is called while the
     * fragment has no view. When no "VipInfo" is cached, nothing on screen changes.
     */
    fun refreshVipUI() {
        // expireTime is treated as seconds and multiplied by 1000 to give the milliseconds that
        // SimpleDateFormat expects, so 60 becomes 60000. The date is formatted in the device's
        // default time zone. A null expireTime shows the not-a-member text instead.
        Hawk.get<UserVipInfo>("VipInfo")?.let { vipInfo ->
            requireView().findViewById<EnTextView>(R.id.tv_vip_time).text =
                if (vipInfo.expireTime == null)
                    "你还不是会员哦"
                else "VIP会员截止至${SimpleDateFormat("yyyy年MM月dd日").format(vipInfo.expireTime!! * 1000)}"
            (vipInfo.vipState == 2).trueLet {
                // Only vipState 2 selects the tag and the button and labels the button "续费". Any
                // other value, including 0 or 1, gives the unselected "开通" label.
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_tag).isSelected = true
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).isSelected = true
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).text = "续费"
            }.elseLet {
                // The selected flags are reset explicitly, so a later refresh with a lower state
                // clears an earlier selected look.
                requireView().findViewById<AppCompatImageView>(R.id.iv_vip_tag).isSelected = false
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).isSelected = false
                requireView().findViewById<EnTextView>(R.id.tv_vip_renew).text = "开通"
            }
            // A null vipList leaves tv_can_get_vip as it was. An empty list hides it, because any
            // over no elements is false.
            vipInfo.vipList?.let {
                // The hint shows when at least one entry has userVipState 0. For example, states
                // [1, 0] show it, and states [1, 2] hide it.
                requireView().findViewById<AppCompatTextView>(R.id.tv_can_get_vip).visibility =
                    if (!it.any { bean -> bean.userVipState == 0 }) View.GONE
                    else View.VISIBLE
            }
        }
    }

}
