/*
 * Lets the signed-in user change one profile field: their nickname, parent role or phone number,
 * or the first child's name or sex. The integer "type" extra picks the field. equip reads the
 * stored UserInfo and the type, and init relies on those fields, so equip must run first. init
 * then shows the matching section, prefills it and wires one shared click listener plus text
 * watchers that enable the buttons. Clicks validate the input and call userUpdate, updateChild or
 * updatePhone, each of which posts JSON with the stored token and finishes the screen on success.
 * The phone flow first calls fetchVerifyCode, which runs a 60-second resend countdown through
 * CountDownManager.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.SendVerifyCodeParams
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.entity.UserUpdateChildParams
import com.dalnetro.skradio.entity.UserUpdateParams
import com.dalnetro.skradio.entity.UserUpdatePhoneParams
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.checkNotBlank
import com.dalnetro.skradio.utils.checkPhone
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.textStr
import com.dalnetro.skradio.widget.CountDownManager
import com.rxjava.rxlife.lifeOnMain
import kotlinx.android.synthetic.main.activity_update_info.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class UpdateInfoActivity : BaseActivity() {

    companion object {
        /**
         * These values are compared against the "type" intent extra in init; any other value,
         * including the missing-extra default of -1, closes the screen.
         */
        const val UPDATE_USER_NAME = 1 //修改用户昵称
        const val UPDATE_PARENT_ACTOR = 2 //修改家长角色
        const val UPDATE_PHONE = 3 //修改用户手机
        const val UPDATE_BABY_NAME = 4 //修改宝宝昵称
        const val UPDATE_BABY_SEX = 5 //修改宝宝性别
    }

    /**
     * Taken from the first entry of childModels only, so both baby name and baby sex updates
     * always target that first child.
     */
    private var childUnique: String? = null

    private var accessToken: String? = null
    private var userInfo: UserInfo? = null
    /**
     * Stays -1 until equip reads the extra, which makes init fall into its finish branch.
     */
    private var updateType = -1

    override fun inflateLayoutId(): Int = R.layout.activity_update_info

    override fun equip() {
        accessToken = Hawk.get("AccessToken")
        // The stored value is cast straight to UserInfo, so the later userInfo?. null checks only
        // matter if that cast lets a null through.
        userInfo = Hawk.get<Any>("User_Info") as UserInfo
        // An empty or null childModels list leaves childUnique null, and
        // the baby updates then send a null childUnique.
        childUnique = userInfo?.childModels?.firstOrNull()?.childUnique
        updateType = intent.getIntExtra("type", -1)
        // Registered before init, so the shared countdown singleton is bound to this activity's
        // lifecycle before any countdown can start.
        lifecycle.addObserver(CountDownManager.instance);
    }

    override fun init() {
        // Exactly one section is made visible, so only that section's buttons can be reached even
        // though listeners are wired for all of them below.
        when (updateType) {
            UPDATE_USER_NAME -> {
                cly_update_name.visibility = View.VISIBLE
                et_set_name.setText(userInfo?.name)
            }
            UPDATE_PARENT_ACTOR -> {
                cly_update_parent_sex.visibility = View.VISIBLE
                // sex 1 selects father and anything else, including a null user, selects mother.
                // This matches sex 1 and 2 sent by the click handlers.
                if (userInfo?.sex == 1) {
                    iv_father.isSelected = true
                    tv_father.isSelected = true
                } else {
                    iv_mother.isSelected = true
                    tv_mother.isSelected = true
                }
            }
            UPDATE_PHONE -> {
                cly_update_phone.visibility = View.VISIBLE
                et_input_phone.setText(userInfo?.phone)
            }
            UPDATE_BABY_NAME -> {
                cly_update_baby_name.visibility = View.VISIBLE
                et_set_child_name.setText(userInfo?.childModels?.firstOrNull()?.name)
            }
            UPDATE_BABY_SEX -> {
                cly_update_baby_sex.visibility = View.VISIBLE
                if (userInfo?.childModels?.firstOrNull()?.sex == 1) {
                    iv_boy.isSelected = true
                    tv_boy.isSelected = true
                } else {
                    iv_girl.isSelected = true
                    tv_girl.isSelected = true
                }
            }
            else -> {
                // finish only schedules the close, so init still continues below and attaches
                // listeners to the hidden views.
                finish()
            }
        }

        // The same listener handles every button and tells them apart by view identity in its when
        // block.
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(mListener)
        tv_number_clear.setOnClickListener(mListener)
        tv_verify_code.setOnClickListener(mListener)
        bt_verify_code_next.setOnClickListener(mListener)
        tv_name_clear.setOnClickListener(mListener)
        bt_set_name_next.setOnClickListener(mListener)
        tv_child_name_clear.setOnClickListener(mListener)
        bt_set_child_name_next.setOnClickListener(mListener)
        iv_mother.setOnClickListener(mListener)
        iv_father.setOnClickListener(mListener)
        iv_boy.setOnClickListener(mListener)
        iv_girl.setOnClickListener(mListener)
        et_input_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The clear button is hidden rather than disabled while the phone field is blank,
                // for example after tv_number_clear empties it.
                tv_number_clear.visibility =
                    if (s.toString().isBlank()) View.INVISIBLE else View.VISIBLE
                // Both watchers set the same button: each checks its own text and re-reads the
                // other field, so the button is on only when phone and code are both non-blank.
                bt_verify_code_next.isEnabled =
                    !s.toString().isBlank() && et_confirm_verify_code.checkNotBlank()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_confirm_verify_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                bt_verify_code_next.isEnabled =
                    !s.toString().isBlank() && et_input_phone.checkNotBlank()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_set_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Here the clear button is disabled rather than hidden, unlike the phone section's
                // clear button.
                tv_name_clear.isEnabled = !s.toString().isBlank()
                bt_set_name_next.isEnabled = !s.toString().isBlank()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_set_child_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                tv_child_name_clear.isEnabled = !s.toString().isBlank()
                bt_set_child_name_next.isEnabled = !s.toString().isBlank()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Branches match on the clicked view itself, so the toolbar branch looks the view up again on
     * each click, and its lookup must name the same id used when the listener was set.
     */
    private val mListener = View.OnClickListener {
        when (it) {
            toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area) -> {
                onBackPressed()
            }
            tv_number_clear -> {
                et_input_phone.setText("")
            }
            // No request is sent for an invalid number, and the DoElse produced here is not passed
            // to elseLet, so nothing is shown for it.
            tv_verify_code -> {
                et_input_phone.textStr().also { phone ->
                    val isPhone = phone.checkPhone()
                    if (isPhone) {
                        fetchVerifyCode(phone)
                        NotDoElse(isPhone)
                    } else {
                        DoElse(isPhone)
                    }
                }
            }
            // The code is checked before the phone, and the outer branch's value becomes the
            // result. A non-blank code with an invalid phone therefore still yields
            // NotDoElse(codeNotBlank).
            bt_verify_code_next -> {
                val codeNotBlank = et_confirm_verify_code.checkNotBlank()
                val result: Else = if (codeNotBlank) {
                    val phone = et_input_phone.textStr()
                    val isPhone = phone.checkPhone()
                    if (isPhone) {
                        updatePhone(
                            UserUpdatePhoneParams(phone,
                            et_confirm_verify_code.textStr()))
                        NotDoElse(isPhone)
                    } else {
                        DoElse(isPhone)
                    }
                    NotDoElse(codeNotBlank)
                } else {
                    DoElse(codeNotBlank)
                }
                // elseLet is handed the empty-code toast, attached to the Else built from the code
                // check.
                result.elseLet { shortToast(getTextRes(R.string.verify_code_can_not_empty)) }
            }
            tv_name_clear -> {
                et_set_name.setText("")
            }
            bt_set_name_next -> {
                val name = et_set_name.textStr()
                val notBlank = name.isNotBlank()
                val result: Else = if (notBlank) {
                    // Arguments are positional: only the second slot carries the new name, and
                    // every other slot is null.
                    userUpdate(UserUpdateParams(null, name, null, null, null, null, null, null))
                    NotDoElse(notBlank)
                } else {
                    DoElse(notBlank)
                }
                result.elseLet { shortToast(getTextRes(R.string.user_name_can_not_empty)) }
            }
            tv_child_name_clear -> {
                et_set_child_name.setText("")
            }
            bt_set_child_name_next -> {
                val name = et_set_child_name.textStr()
                val notBlank = name.isNotBlank()
                val result: Else = if (notBlank) {
                    // A null childUnique, from a user with no children, is sent as is.
                    updateChild(UserUpdateChildParams(childUnique = childUnique, name = name, sex = null, birthday = null))
                    NotDoElse(notBlank)
                } else {
                    DoElse(notBlank)
                }
                result.elseLet { shortToast(getTextRes(R.string.baby_name_can_not_empty)) }
            }
            iv_mother -> {
                iv_mother.isSelected = true
                tv_mother.isSelected = true
                iv_father.isSelected = false
                tv_father.isSelected = false
                // The request is posted 200 ms after the selection changes. Each tap posts its own
                // delayed call, so two taps inside that window send two requests.
                tv_mother.postDelayed( {
                    // Only the fourth positional slot is set, carrying the parent role value 2
                    // that init maps to mother.
                    userUpdate(UserUpdateParams(null, null, null, 2, null, null, null, null))
                }, 200)
            }
            iv_father -> {
                iv_father.isSelected = true
                tv_father.isSelected = true
                iv_mother.isSelected = false
                tv_mother.isSelected = false
                tv_father.postDelayed( {
                    userUpdate(UserUpdateParams(null, null, null, 1, null, null, null, null))
                }, 200)
            }
            iv_boy -> {
                iv_boy.isSelected = true
                tv_boy.isSelected = true
                iv_girl.isSelected = false
                tv_girl.isSelected = false
                tv_boy.postDelayed( {
                    // Sex 1 here matches the value init reads back as boy; iv_girl below sends 2.
                    updateChild(UserUpdateChildParams(childUnique = childUnique, name = null, sex = 1, birthday = null))
                }, 200)
            }
            iv_girl -> {
                iv_girl.isSelected = true
                tv_girl.isSelected = true
                iv_boy.isSelected = false
                tv_boy.isSelected = false
                iv_girl.postDelayed( {
                    updateChild(UserUpdateChildParams(childUnique = childUnique, name = null, sex = 2, birthday = null))
                }, 200)
            }
        }
    }

    /**
     * Reads the token from Hawk again instead of using the accessToken field, and sends nothing
     * when it is absent. The empty doOnSubscribe and doFinally mean no progress dialog is shown
     * for this request.
     */
    private fun userUpdate(param: UserUpdateParams) {
        val token = Hawk.get<String>("AccessToken")
        token?.run {
            RxHttp.postJson("/client/user/update")
                .addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(param))
                .asResponse(String::class.java)
                .doOnSubscribe {
                }
                .doFinally {
                }
                .lifeOnMain(this@UpdateInfoActivity)
                .subscribe({
                    shortToast(getTextRes(R.string.modified_success))
                    finish()
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * Same flow as userUpdate, but it posts to the child endpoint with a UserUpdateChildParams
     * body built from the shared childUnique.
     */
    private fun updateChild(param: UserUpdateChildParams) {
        val token = Hawk.get<String>("AccessToken")
        token?.run {
            RxHttp.postJson("/client/user/updateChild")
                .addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(param))
                .asResponse(String::class.java)
                .doOnSubscribe {
                }
                .doFinally {
                }
                .lifeOnMain(this@UpdateInfoActivity)
                .subscribe({
                    shortToast(getTextRes(R.string.modified_success))
                    finish()
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * Unlike the other two updates, this one shows a progress dialog from subscribe until the
     * request completes or fails, because doFinally runs in both cases.
     */
    private fun updatePhone(param: UserUpdatePhoneParams) {
        val token = Hawk.get<String>("AccessToken")
        token?.run {
            RxHttp.postJson("/client/user/updatePhone")
                .addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(param))
                .asResponse(String::class.java)
                .doOnSubscribe {
                    showDialogFragment()
                }
                .doFinally {
                    dismissDialogFragment()
                }
                .lifeOnMain(this@UpdateInfoActivity)
                .subscribe({
                    shortToast(getTextRes(R.string.modified_success))
                    finish()
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * Sends no Authorization header, unlike the update requests, and passes the phone with the
     * literal 3 into SendVerifyCodeParams.
     */
    private fun fetchVerifyCode(phone: String) {
        RxHttp.postJson("/client/common/smsSendVerifyCode")
            .addAll(GsonUtil.toJson(SendVerifyCodeParams(phone, 3)))
            .asResponse(String::class.java)
            .doOnSubscribe {
                // The dialog is opened with false here, while updatePhone calls the no-argument
                // form.
                showDialogFragment(false)
            }
            .doFinally {
                dismissDialogFragment()
            }
            .lifeOnMain(this)
            .subscribe({
                shortToast(getTextRes(R.string.receive_verify_code_tip))
                // The label is set to 60 right away, so it shows a number before the first
                // countdown tick arrives.
                tv_verify_code.text = String.format(
                    getTextRes(R.string.repeat_verify_code_time),
                    60
                )
                CountDownManager.instance.startCountDown(60)
                    .setCallback(object : CountDownManager.Callback {
                        // Shows time - 1, so a tick that delivers 60 displays 59.
                        override fun onNext(time: Long) {
                            tv_verify_code.text = String.format(
                                getTextRes(R.string.repeat_verify_code_time),
                                time - 1
                            )
                        }

                        // Restores the resend label and re-enables the button, undoing the disable
                        // applied after the countdown starts.
                        override fun onComplete() {
                            tv_verify_code.text = getText(R.string.resend)
                            tv_verify_code.isEnabled = true
                        }

                    })
                // Runs after startCountDown returns, so the button stays disabled for the
                // countdown and a second code cannot be requested until onComplete.
                tv_verify_code.isEnabled = false
            }, {
               processRequestException(it)
            })
    }
}
