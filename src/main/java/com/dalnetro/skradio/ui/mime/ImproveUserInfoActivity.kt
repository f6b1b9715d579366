/*
 * Collects sign-up answers step by step in fragments hosted by one activity, and ends with a
 * single register request. Each nested fragment casts its host to ImproveUserInfoActivity, writes
 * its answer into the host's private fields and swaps the next fragment into R.id.fly_content.
 * With origin 2 the chain starts with phone entry and a code check. With origin 1 it starts at the
 * old-member tip or the parent-role step. Both paths then go through role, child sex, name and
 * birthday. The birthday step calls register, which stores the returned token and user id in Hawk
 * and opens MainActivity.
 */
package com.dalnetro.skradio.ui.mime

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentManager
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.MsgRegisterParams
import com.dalnetro.skradio.entity.RegisterResult
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.SendVerifyCodeNewParams
import com.dalnetro.skradio.entity.WxRegisterVerifyParams
import com.dalnetro.skradio.entity.WxRegisterVerifyResult
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.checkNotBlank
import com.dalnetro.skradio.utils.checkPhone
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.replaceFragmentAB
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.textStr
import com.dalnetro.skradio.widget.CountDownManager
import com.rxjava.rxlife.lifeOnMain
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_improve_user_info.*
import kotlinx.android.synthetic.main.fg_improve_birth.*
import kotlinx.android.synthetic.main.fg_improve_birth.view.*
import kotlinx.android.synthetic.main.fg_improve_name.*
import kotlinx.android.synthetic.main.fg_improve_name.view.*
import kotlinx.android.synthetic.main.fg_improve_parent.*
import kotlinx.android.synthetic.main.fg_improve_parent.view.*
import kotlinx.android.synthetic.main.fg_improve_phone.view.*
import kotlinx.android.synthetic.main.fg_improve_sex.*
import kotlinx.android.synthetic.main.fg_improve_sex.view.*
import kotlinx.android.synthetic.main.fg_improve_verify.view.*
import kotlinx.android.synthetic.main.fg_old_member_tip.view.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * Owns every answer the steps collect. The fragments are nested classes, so they read and write
 * these private fields directly; renaming a field means editing each step that touches it.
 */
class ImproveUserInfoActivity : BaseActivity() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance and outlives one activity.
         * equip overwrites it only when the intent has extras; otherwise the value from an earlier
         * launch remains. Values 1 and 2 pick a first step in init, and any other value shows
         * none.
         */
        var origin = 0
        /**
         * Only compared with 1 in init, where 1 takes the old-member branch; every other value
         * takes the new-user branch.
         */
        var userState = 0
    }

    private lateinit var mFragmentManager: FragmentManager
    /**
     * Filled from extras for origin 1, or by ImprovePhoneFragment for origin 2; the verify step
     * and register both read it.
     */
    private var phone = ""
    private var password = ""
    /**
     * Set by ImproveParentFragment to one of two fixed labels. While it is still empty, that step
     * shows neither option selected.
     */
    private var role = ""
    /**
     * The values 1 and 2 are the two choices in ImproveSexFragment; -1 means nothing is picked yet
     * and matches neither branch there.
     */
    private var childSex = -1
    private var childName = ""
    private var childBirthday = ""
    /**
     * Start position of the birthday picker. It is the activity's creation time until a date is
     * chosen, then the chosen millis, so reopening the picker lands on the last pick.
     */
    private var childBirthMill = System.currentTimeMillis()
    /**
     * Set only for origin 2. It is sent in both the code check and register, and stays empty
     * otherwise.
     */
    private var openId = ""
    private var unionId = ""

    override fun equip() {
        // Registers the shared CountDownManager instance to receive this activity's lifecycle
        // events.
        lifecycle.addObserver(CountDownManager.instance)
        mFragmentManager = supportFragmentManager
        // Without extras nothing is read, so origin, userState and the identity fields keep their
        // previous values.
        intent.extras?.let {
            origin = it.getInt("origin")
            userState = it.getInt("userState")
            when (origin) {
                1 -> {
                    phone = it.getString("phone", "")
                }
                2 -> {
                    openId = it.getString("openId", "")
                    unionId = it.getString("unionId", "")
                }
            }
        }
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_improve_user_info
    }

    /**
     * Chooses only the first step from origin; each later step is pushed by the fragment before
     * it.
     */
    override fun init() {
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener { onBackPressed() }
        when (origin) {
            1 -> {
                val isOldMember = userState == 1
                // Which fragment ends up in fly_content depends on how elseLet treats the
                // NotDoElse or DoElse built here. The old-member branch places the tip first, and
                // the tip's button leads on to the parent step.
                val e: Else = if (isOldMember) {
                    //旧用户 展示 老友提示信息
                    replaceFragmentAB(OldMemberTipFragment.newInstance(), R.id.fly_content, OldMemberTipFragment.TAG)
                    NotDoElse(isOldMember)
                } else {
                    DoElse(isOldMember)
                }
                //新用户  开始完善身份
                e.elseLet { replaceFragmentAB(ImproveParentFragment.newInstance(), R.id.fly_content, ImproveParentFragment.TAG) }
            }
            2 -> {
                replaceFragmentAB(ImprovePhoneFragment.newInstance(), R.id.fly_content, ImprovePhoneFragment.TAG)
            }
        }
    }

    override fun onBackPressed() {
        // A back-stack count of exactly one finishes the activity. Zero or two and more pop
        // instead, so how replaceFragmentAB records entries decides when back closes the screen.
        when (mFragmentManager.backStackEntryCount) {
            1 -> finish()
            else -> mFragmentManager.popBackStack()
        }
    }

    /**
     * Sends every collected answer in one JSON body. lifeOnMain ties the subscription to this
     * activity and delivers results on the main thread. The birthday step is its only caller, and
     * it calls only after a date has been picked.
     */
    private fun register() {
        RxHttp.postJson("/client/tpiUser/register")
                .addAll(GsonUtil.toJson(MsgRegisterParams(phone, password, role, childName, childSex, childBirthday, openId, unionId)))
                .asResponse(RegisterResult::class.java)
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe(
                        { result ->
                            shortToast(getTextRes(R.string.user_register_success))
                            // Both values are written before MainActivity is started, so they are
                            // already in Hawk when it launches.
                            Hawk.put("AccessToken", result.accessToken)
                            Hawk.put("UserUnique", result.userUnique)
                            startActivity(Intent(this, MainActivity::class.java))
                            // finish() only schedules the close, so the login event below is still
                            // published from this callback.
                            finish()
                            RxBusSimple.publish(RxEvent.MsgLoginSuccess(getTextRes(R.string.msg_login_success)))
                        },
                        { processRequestException(it) }
                )
    }


    /**
     * First step for origin 2. It takes the phone number and stores it on the activity before the
     * code check.
     */
    class ImprovePhoneFragment : BaseFragment() {

        companion object {
            const val TAG = "ImprovePhoneFragment"
            fun newInstance(): ImprovePhoneFragment {
                val frg = ImprovePhoneFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_phone, container, false)
        }

        override fun initView(view: View) {
            // The button only reflects whether the text is blank; the number format is checked
            // when the button is clicked.
            view.et_set_phone.addTextChangedListener(afterTextChanged = {
                view.bt_set_phone_next.isEnabled = !it.isNullOrBlank()
            })
            view.tv_number_clear.setOnClickListener { view.et_set_phone.setText("") }

            view.bt_set_phone_next.setOnClickListener {
                val phoneText = view.et_set_phone.textStr()
                // When checkPhone fails, nothing else happens here and the user stays on this
                // step.
                if (phoneText.checkPhone()) {
                    (activity as ImproveUserInfoActivity).run {
                        phone = phoneText
                        replaceFragmentAB(ImproveVerifyFragment.newInstance(), R.id.fly_content, ImproveVerifyFragment.TAG)
                    }
                }
            }
        }

        override fun initData(view: View) {
        }

    }

    /**
     * Checks a verification code for the stored phone, together with openId and unionId, before
     * moving to the role step.
     */
    class ImproveVerifyFragment : BaseFragment() {
        companion object {
            const val TAG = "ImproveVerifyFragment"
            fun newInstance(): ImproveVerifyFragment {
                val frg = ImproveVerifyFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_verify, container, false)
        }

        override fun initView(view: View) {

            view.et_confirm_verify_code.addTextChangedListener(afterTextChanged = {
                view.bt_verify_code_next.isEnabled = !it.isNullOrBlank()
            })
            //获取验证码
            view.tv_verify_code.setOnClickListener {
                // The phone is read from the activity at click time, where ImprovePhoneFragment
                // stored it.
                fetchVerifyCode(phone = ((activity as ImproveUserInfoActivity).phone))
            }
            //下一步
            view.bt_verify_code_next.setOnClickListener {
                // Only a non-blank code sends the request. The lambda given to elseLet is empty,
                // so a blank code triggers nothing here.
                val notBlank = view.et_confirm_verify_code.checkNotBlank()
                val e: Else = if (notBlank) {
                    registerVerify()
                    NotDoElse(notBlank)
                } else {
                    DoElse(notBlank)
                }
                e.elseLet { }
            }
        }

        override fun initData(view: View) {
        }

        /**
         * Requests a code for the phone, with the second parameter fixed at 1. On success it only
         * moves focus to the code field. The view is read with ?. because the response can arrive
         * after the fragment's view is gone.
         */
        private fun fetchVerifyCode(phone: String) {
            RxHttp.postJson("/client/tpiUser/phoneLoginVerifyCode")
                    .addAll(GsonUtil.toJson(SendVerifyCodeNewParams(phone, 1)))
                    .asResponse(String::class.java)
                    .doOnSubscribe { }
                    .doFinally { }
                    .lifeOnMain(this)
                    .subscribe({ view?.et_confirm_verify_code?.requestFocus() }, { processRequestException(it) })
        }

        /**
         * The subscription is bound to the activity's lifecycle, not this fragment's. The result
         * body is ignored: any success replaces this step with the role step.
         */
        private fun registerVerify() {
            val infoActivity = (activity as ImproveUserInfoActivity)
            RxHttp.postJson("/client/tpiUser/userRegisterVerify")
                    .addAll(GsonUtil.toJson(WxRegisterVerifyParams(infoActivity.phone, view?.et_confirm_verify_code?.text.toString(), infoActivity.openId, infoActivity.unionId)))
                    .asResponse(WxRegisterVerifyResult::class.java)
                    .doOnSubscribe { }
                    .doFinally { }
                    .lifeOnMain(infoActivity)
                    .subscribe({
                        // A failed check shows the error and stays on this step.
                        infoActivity.replaceFragmentAB(ImproveParentFragment.newInstance(), R.id.fly_content, ImproveParentFragment.TAG)
                    }, { processRequestException(it) })
        }
    }

    /**
     * Shown first for old members when origin is 1. Its one button continues to the role step.
     */
    class OldMemberTipFragment : BaseFragment() {
        companion object {
            const val TAG = "OldMemberTipFragment"
            fun newInstance(): OldMemberTipFragment {
                val frg = OldMemberTipFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_old_member_tip, container, false)
        }

        override fun initView(view: View) {
            view.tv_member_tip_finish.setOnClickListener {
                (activity as ImproveUserInfoActivity).replaceFragmentAB(ImproveParentFragment.newInstance(), R.id.fly_content, ImproveParentFragment.TAG)
            }

        }

        override fun initData(view: View) {
        }

    }

    /**
     * Picks the parent role. When the view is rebuilt, for example after going back, the highlight
     * is restored from the activity's role.
     */
    class ImproveParentFragment : BaseFragment() {
        companion object {
            const val TAG = "ImproveParentFragment"
            fun newInstance(): ImproveParentFragment {
                val frg = ImproveParentFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_parent, container, false)
        }

        /**
         * The when compares the clicked view with synthetic lookups on this fragment's view. Any
         * click on either image stores the role and pushes ImproveSexFragment, even a click on the
         * option already selected, so there is no separate next button.
         */
        private val mClickListener = View.OnClickListener {
            when (it) {
                iv_mother -> {
                    (activity as ImproveUserInfoActivity).role = "妈妈"
                    iv_mother.isSelected = true
                    tv_mother.isSelected = true
                    tv_mother.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    iv_father.isSelected = false
                    tv_father.isSelected = false
                    tv_father.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                iv_father -> {
                    (activity as ImproveUserInfoActivity).role = "爸爸"
                    iv_father.isSelected = true
                    tv_father.isSelected = true
                    tv_father.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    iv_mother.isSelected = false
                    tv_mother.isSelected = false
                    tv_mother.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            (activity as ImproveUserInfoActivity).replaceFragmentAB(ImproveSexFragment.newInstance(), R.id.fly_content, ImproveSexFragment.TAG)
        }

        override fun initView(view: View) {

            // Restores the highlight from role. An empty role matches neither label and leaves the
            // layout's default state.
            when ((activity as ImproveUserInfoActivity).role) {
                "妈妈" -> {
                    view.iv_mother.isSelected = true
                    view.tv_mother.isSelected = true
                    view.tv_mother.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    view.iv_father.isSelected = false
                    view.tv_father.isSelected = false
                    view.tv_father.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                "爸爸" -> {
                    view.iv_father.isSelected = true
                    view.tv_father.isSelected = true
                    view.tv_father.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    view.tv_mother.isSelected = false
                    view.tv_mother.isSelected = false
                    view.tv_mother.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            // Both images share one listener, which tells them apart by identity.
            view.iv_mother.setOnClickListener(mClickListener)
            view.iv_father.setOnClickListener(mClickListener)
        }

        override fun initData(view: View) {
        }
    }

    /**
     * Follows the same pattern as ImproveParentFragment, but for the child's sex, stored in
     * childSex as 1 or 2.
     */
    class ImproveSexFragment : BaseFragment() {

        companion object {
            const val TAG = "ImproveSexFragment"
            fun newInstance(): ImproveSexFragment {
                val frg = ImproveSexFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_sex, container, false)
        }

        /**
         * Clicking either option stores the value and at once opens ImproveNameFragment.
         */
        private val mClickListener = View.OnClickListener {
            when (it) {
                iv_boy -> {
                    (activity as ImproveUserInfoActivity).childSex = 1
                    iv_boy.isSelected = true
                    tv_boy.isSelected = true
                    tv_boy.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    iv_girl.isSelected = false
                    tv_girl.isSelected = false
                    tv_girl.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                iv_girl -> {
                    (activity as ImproveUserInfoActivity).childSex = 2
                    iv_girl.isSelected = true
                    tv_girl.isSelected = true
                    tv_girl.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    iv_boy.isSelected = false
                    tv_boy.isSelected = false
                    tv_boy.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
            (activity as ImproveUserInfoActivity).replaceFragmentAB(ImproveNameFragment.newInstance(), R.id.fly_content, ImproveNameFragment.TAG)
        }

        override fun initView(view: View) {

            // With the initial -1 neither branch runs, so nothing is highlighted.
            when ((activity as ImproveUserInfoActivity).childSex) {
                1 -> {
                    view.iv_boy.isSelected = true
                    view.tv_boy.isSelected = true
                    view.tv_boy.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    view.iv_girl.isSelected = false
                    view.tv_girl.isSelected = false
                    view.tv_girl.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                2 -> {
                    view.iv_girl.isSelected = true
                    view.tv_girl.isSelected = true
                    view.tv_girl.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    view.iv_boy.isSelected = false
                    view.tv_boy.isSelected = false
                    view.tv_boy.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            view.iv_boy.setOnClickListener(mClickListener)
            view.iv_girl.setOnClickListener(mClickListener)
        }

        override fun initData(view: View) {
        }
    }


    /**
     * Takes the child's name and passes on to the birthday step.
     */
    class ImproveNameFragment : BaseFragment() {

        companion object {
            const val TAG = "ImproveNameFragment"
            fun newInstance(): ImproveNameFragment {
                val frg = ImproveNameFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_name, container, false)
        }


        override fun initView(view: View) {
            // Keeps the next button enabled only while the field holds non-blank text.
            view.et_baby_name?.addTextChangedListener(afterTextChanged = {
                view.bt_baby_name_next.isEnabled = !it.isNullOrBlank()
            })
            // Both views share mClickListener, which tells them apart by identity.
            view.run {
                tv_name_clear.setOnClickListener(mClickListener)
                bt_baby_name_next.setOnClickListener(mClickListener)
            }
        }

        override fun initData(view: View) {
        }

        /**
         * Declared after initView, but as a property initializer it is assigned when the fragment
         * is constructed, so it exists before initView attaches it.
         */
        private val mClickListener = View.OnClickListener {
            when (it) {
                tv_name_clear -> {
                    et_baby_name.setText("")
                }
                bt_baby_name_next -> {
                    // The text is checked again on click, although the button is already disabled
                    // for blank text.
                    val notBlank = et_baby_name.checkNotBlank()
                    val e: Else = if (notBlank) {
                        (activity as ImproveUserInfoActivity).run {
                            // Reads the name through the activity's view tree, which holds this
                            // fragment's layout inside fly_content.
                            childName = findViewById<EditText>(R.id.et_baby_name).textStr()
                            replaceFragmentAB(ImproveBirthFragment.newInstance(), R.id.fly_content, ImproveBirthFragment.TAG)
                        }
                        NotDoElse(notBlank)
                    } else {
                        DoElse(notBlank)
                    }
                    e.elseLet { }
                }
            }
        }

    }

    /**
     * Last step: picks the birthday and triggers registration.
     */
    class ImproveBirthFragment : BaseFragment() {
        /**
         * Assigned in initView. It is only used from a click, and a click can only come after
         * initView has attached the listener.
         */
        private lateinit var timePickerDialog: TimePickerDialog

        companion object {
            const val TAG = "ImproveBirthFragment"
            fun newInstance(): ImproveBirthFragment {
                val frg = ImproveBirthFragment()
                frg.arguments = Bundle()
                return frg
            }
        }

        override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fg_improve_birth, container, false)
        }

        override fun initView(view: View) {
            // Day-precision picker, bounded between the minimum below and the moment initView
            // runs, and opening at childBirthMill.
            timePickerDialog = TimePickerDialog.Builder()
                    .setTitleStringId("")
                    .setCyclic(false)
                    .setCurrentMillseconds((activity as ImproveUserInfoActivity).childBirthMill)
                    .setThemeColor(getColorRes(R.color.bg_1))
                    .setWheelItemTextSelectorColor(getColorRes(R.color.gray_medium))
                    .setToolBarTextColor(getColorRes(R.color.gray))
                    // earliest selectable date: 3650 days before now
                    .setMinMillseconds(System.currentTimeMillis() - 315360000000L)
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack { _, millseconds ->
                        (activity as ImproveUserInfoActivity).run {
                            // The string is what register sends; the millis let the next picker
                            // open on this date. SimpleDateFormat uses the device's default time
                            // zone, so the same millis can give a different day string in another
                            // zone.
                            childBirthday = SimpleDateFormat("yyyy-MM-dd").format(Date(millseconds))
                            childBirthMill = millseconds
                        }

                        view.tv_baby_birth_day.text = (activity as ImproveUserInfoActivity).childBirthday
                        // Enabling finish here lets the user submit once a date exists.
                        view.tv_baby_birth_finish.isEnabled = true
                    }.build()
            view.et_baby_name?.addTextChangedListener(afterTextChanged = {
                view.tv_baby_birth_finish.isEnabled = !it.isNullOrBlank()
            })
            view.run {
                tv_baby_birth_day.setOnClickListener(mClickListener)
                tv_baby_birth_finish.setOnClickListener(mClickListener)
            }

        }

        override fun initData(view: View) {
        }

        private val mClickListener = View.OnClickListener {
            when (it) {
                tv_baby_birth_day -> {
                    // Shown through childFragmentManager, so the dialog is owned by this fragment.
                    timePickerDialog.show(childFragmentManager, "year_month_day")

                }
                tv_baby_birth_finish -> {
                    // Finish does nothing until a date is picked. childBirthday starts empty, and
                    // only the picker callback sets it.
                    val hasBirthday = (activity as ImproveUserInfoActivity).childBirthday.run { isNotBlank() }
                    if (hasBirthday) {
                        (activity as ImproveUserInfoActivity).register()
                    }
                }
            }
        }
    }
}
