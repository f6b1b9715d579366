/*
 * Signs a user in with a phone number and an SMS verification code, and also links to a wx login
 * and two protocol pages. One shared click listener routes every tappable view. The send-code
 * button posts the number and then runs a 60-step label countdown through the CountDownManager
 * singleton, which equip attaches to this activity's lifecycle. The login button posts the number
 * and code: userState 0 or 1 opens ImproveUserInfoActivity, and any other state saves credentials
 * in Hawk and opens MainActivity. A bus subscription closes this screen when a WxLoginSuccess
 * event arrives.
 */
package com.dalnetro.skradio.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.PhoneLoginParams
import com.dalnetro.skradio.entity.PhoneLoginResult
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.SendVerifyCodeParams
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.ui.mime.ImproveUserInfoActivity
import com.dalnetro.skradio.ui.protocol.ProtocolActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.checkPhone
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.checkNotBlank
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.textStr
import com.dalnetro.skradio.utils.wxLogin
import com.dalnetro.skradio.widget.CountDownManager
import com.rxjava.rxlife.lifeOnMain

import kotlinx.android.synthetic.main.activity_msg_login.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MsgLoginActivity : BaseActivity() {

    /**
     * Seven views share this listener, and the when matches the clicked view by equality, so any
     * other view does nothing. The phone text is read once before the branches and reused by the
     * login branch.
     */
    private val mClickListener = View.OnClickListener {
        val s = et_number.textStr()
        when (it) {
            // The back area is found inside the toolbar on each click, using the same lookup that
            // registers this listener in init.
            toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area) -> onBackPressed()
            tv_number_clear -> { et_number.setText("") }
            tv_verify_code -> {
                // A code is requested only when the number passes checkPhone.
                if (s.checkPhone()) {
                    fetchVerifyCode(et_number.textStr())
                }
            }
            bt_login -> {
                if (s.checkPhone()) {
                    // When the code field is filled, login() is called before the NotDoElse
                    // wrapper is built. The empty-code toast sits in the elseLet block, paired
                    // with the DoElse chosen for the blank case.
                    val checkNotBlank = et_verify_code.checkNotBlank()
                    val e = if (checkNotBlank) {
                        login()
                        NotDoElse(checkNotBlank)
                    } else {
                        DoElse(checkNotBlank)
                    }
                    e.elseLet {
                        getTextRes(R.string.verify_code_can_not_empty).shortToast()
                    }
                }
            }
            iv_wx_login -> {
                wxLogin()
            }
            tv_tip_2 -> {
                // Only the int under "kind" is passed. This branch sends 2, and the tv_tip_4
                // branch sends 0.
                val bundle = Bundle()
                bundle.putInt("kind", 2)
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            tv_tip_4 -> {
                val bundle = Bundle()
                bundle.putInt("kind", 0)
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun inflateLayoutId() = R.layout.activity_msg_login

    override fun equip() {
        // fetchVerifyCode starts this same singleton, so it is attached here to receive this
        // activity's lifecycle events.
        lifecycle.addObserver(CountDownManager.instance)
    }

    override fun init() {
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.login_by_verify_code)

        et_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
                // row does not shift as text appears or disappears.
                tv_number_clear.visibility = if (s.toString().isBlank()) View.INVISIBLE else View.VISIBLE

                // Both watchers apply one rule: login is enabled only when neither field is blank,
                // each reading the other field's current text. For example, number "138" with an
                // empty code leaves the button disabled. The phone format is checked only on
                // click.
                bt_login.isEnabled = s.toString().isNotBlank() && et_verify_code.checkNotBlank()
            }

            override fun afterTextChanged(p0: Editable?) {}

        })

        et_verify_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // This mirrors the number watcher, with the fields swapped.
                bt_login.isEnabled = s.toString().isNotBlank() && et_number.checkNotBlank()
            }

            override fun afterTextChanged(p0: Editable?) {}

        })

        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(mClickListener)
        tv_number_clear.setOnClickListener(mClickListener)
        tv_verify_code.setOnClickListener(mClickListener)
        bt_login.setOnClickListener(mClickListener)
        iv_wx_login.setOnClickListener(mClickListener)
        tv_tip_2.setOnClickListener(mClickListener)
        tv_tip_4.setOnClickListener(mClickListener)

        // The bus subscription is set up once per init, after all listeners are registered.
        initSubscribe()
    }

    private fun fetchVerifyCode(number: String) {
        // The number and the value 2 are sent to request an SMS code. The loading dialog opens on
        // subscribe and closes in doFinally, after success or error alike.
        RxHttp.postJson("/client/common/smsSendVerifyCode")
            .addAll(GsonUtil.toJson(SendVerifyCodeParams(number, 2)))
            .asResponse(String::class.java)
            .doOnSubscribe {
                showDialogFragment(false)
            }.doFinally {
                dismissDialogFragment()
            }
            .lifeOnMain(this)
            .subscribe(
                {
                    getTextRes(R.string.receive_verify_code_tip).shortToast()

                    // The label shows 60 at once. Each onNext then shows time - 1, so a tick
                    // carrying 60 displays 59.
                    tv_verify_code.text = getTextRes(R.string.repeat_verify_code_time).format(60)

                    CountDownManager
                        .instance
                        .startCountDown(60)
                        .setCallback(object : CountDownManager.Callback {
                            override fun onNext(time: Long) {
                                tv_verify_code.text = getTextRes(R.string.repeat_verify_code_time).format(time - 1)
                            }

                            override fun onComplete() {
                                tv_verify_code.text = getText(R.string.resend)
                                tv_verify_code.isEnabled = true
                            }
                        })

                    // The button stays disabled until onComplete re-enables it, which blocks
                    // repeat requests while the countdown runs.
                    tv_verify_code.isEnabled = false
                },
                {
                    // Request failures, from the network or the server, are all handed to
                    // processRequestException.
                    it.processRequestException()
                }
            )
    }

    /**
     * The request carries the typed number, an empty second field, the code and 2. The userState
     * in the response picks the next screen.
     */
    private fun login() {
        RxHttp.postJson("/client/tpiUser/tpiPhoneLogin")
            .addAll(
                GsonUtil.toJson(
                    PhoneLoginParams(
                        et_number.textStr(),
                        "",
                        et_verify_code.textStr(),
                        2
                    )
                )
            )
            .asResponse(PhoneLoginResult::class.java)
            .doOnSubscribe {
                showDialogFragment()
            }.doFinally {
                dismissDialogFragment()
            }
            .lifeOnMain(this)
            .subscribe(
                {
                    // States 0 and 1 run identical branches. Both pass origin 1, the phone and the
                    // userState to ImproveUserInfoActivity, and finish this screen without saving
                    // any token.
                    when (it.userState) {
                        0 -> {
                            //手机号不存在时，自动注册
                            getTextRes(R.string.number_not_exist_auto_register).shortToast()

                            val bundle = Bundle()
                            bundle.putInt("origin", 1)
                            bundle.putString("phone", et_number.textStr())
                            bundle.putInt("userState", it.userState)
                            val intent = Intent(this, ImproveUserInfoActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        }
                        1 -> {
                            getTextRes(R.string.number_not_exist_auto_register).shortToast()

                            val bundle = Bundle()
                            bundle.putInt("origin", 1)
                            bundle.putString("phone", et_number.textStr())
                            bundle.putInt("userState", it.userState)
                            val intent = Intent(this, ImproveUserInfoActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        }
                        else -> {
                            // Any other userState counts as a finished login. The event is
                            // published, then the access token and user unique id are stored in
                            // Hawk under fixed keys.
                            RxBusSimple.publish(RxEvent.MsgLoginSuccess(getTextRes(R.string.msg_login_success)))

                            Hawk.put("AccessToken", it.accessToken)
                            Hawk.put("UserUnique", it.userUnique)

                            getTextRes(R.string.login_success).shortToast()

                            //进入主页
                            startActivity(Intent(this, MainActivity::class.java))
                            // Finishing removes the login screen, so back from MainActivity does
                            // not return here.
                            finish()
                        }
                    }
                },
                {
                    it.processRequestException()
                }
            )
    }

    private fun initSubscribe() {
        // Any WxLoginSuccess event closes this screen. lifeOnMain delivers the event on the main
        // thread and ties the subscription to this activity's lifecycle.
        RxBusSimple.listen(RxEvent.WxLoginSuccess::class.java)
            .lifeOnMain(this)
            .subscribe {
                //微信登录成功
                finish()
            }
    }
}
