/*
 * Handles WeChat SDK callbacks for login and sharing. It turns an approved login code into a
 * backend login request and reports results with toasts and RxBusSimple events. onCreate passes
 * the launching intent to the shared IWXAPI with this activity as the handler, so results arrive
 * in onReq or onResp. onReq and every non-login path finish the activity at once, while a
 * successful login waits for the request callbacks in wxLogin. Those callbacks either open
 * ImproveUserInfoActivity or store the returned token fields in Hawk.
 */
package com.dalnetro.skradio.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.WxLoginParams
import com.dalnetro.skradio.entity.WxLoginResult
import com.dalnetro.skradio.ui.mime.ImproveUserInfoActivity
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.LoadingDialogFragment
import com.rxjava.rxlife.lifeOnMain
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide() //隐藏标题栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        ) //隐藏状态栏
        // The lateinit field must be set before it is read on the next line, or Kotlin throws
        // UninitializedPropertyAccessException.
        iwxapi = QTZApp.iwxapi
        iwxapi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // code is null when resp is null; each branch below checks for null first, so a null
        // response ends up in the final else and just finishes.
        val code = resp?.errCode
        // The login branch does not finish here; wxLogin finishes after the request completes.
        if (null != code && code == BaseResp.ErrCode.ERR_OK) {
            if (resp?.type == RETURN_MSG_TYPE_LOGIN) { //登录
                // This local code shadows the error code above: it is the auth credential string
                // taken from the SendAuth response.
                val code = (resp as SendAuth.Resp).code //从回调中获取用户的登录凭证
                wxLogin(code)
            } else if (resp?.type == RETURN_MSG_TYPE_SHARE) { //分享
                shortToast(getTextRes(R.string.share_success))
                RxBusSimple.publish(RxEvent.WxShareSuccess(getTextRes(R.string.wx_share)))
                // The share result is final, so the activity closes right after the toast and the
                // event.
                finish()
            }
        } else if (null != code && code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            // A denial of any type other than login or share shows no toast but still finishes.
            if (resp?.type == RETURN_MSG_TYPE_LOGIN) { //拒绝授权
                shortToast(getTextRes(R.string.user_refuse_auth))
            } else if (resp?.type == RETURN_MSG_TYPE_SHARE) { //拒绝分享
                shortToast(getTextRes(R.string.user_refuse_share))
            }
            finish()
        } else if (null != code && code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (resp?.type == RETURN_MSG_TYPE_LOGIN) { //取消授权
                shortToast(getTextRes(R.string.user_cancel_auth))
            } else if (resp?.type == RETURN_MSG_TYPE_SHARE) { //取消分享
                shortToast(getTextRes(R.string.user_cancel_share))
            }
            finish()
        } else {
            // Any other error code, or a null one, closes the activity without a message.
            finish()
        }
    }

    override fun onReq(br: BaseReq?) {
        // Requests started by WeChat are not handled; the activity only closes.
        finish()
    }

    //请求登录接口
    private fun wxLogin(code: String) {
        // Sends the auth code as a JSON body and maps the response to WxLoginResult before it
        // reaches the callbacks on the main thread.
        RxHttp.postJson("/client/tpiUser/tpiWechatLogin")
            .addAll(GsonUtil.toJson(WxLoginParams(code)))
            .asResponse(WxLoginResult::class.java)
            .doOnSubscribe ({
            })
            .doFinally {
            }
            .lifeOnMain(this)
            .subscribe({
                //用户状态为0或1时需前去完善用户信息
                if(it.userState == 0 || it.userState == 1){
                    // On this path no token is stored; only the openId and unionId are passed on.
                    val bundle = Bundle()
                    bundle.putInt("origin", 2)
                    bundle.putString("openId", it.openId)
                    bundle.putString("unionId", it.unionId)
                    val intent = Intent(this, ImproveUserInfoActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else{
                    //保存数据至sp中
                    Hawk.put("AccessToken", it.accessToken)
                    // The token fields are stored before WxLoginSuccess is published, so
                    // subscribers run after Hawk already holds them.
                    Hawk.put("UserUnique", it.userUnique)
                    //登录成功
                    shortToast(getTextRes(R.string.user_auth_success))
                    //发送微信登录成功通知
                    RxBusSimple.publish(RxEvent.WxLoginSuccess(getTextRes(R.string.wx_login)))
                }
                //结束此activity
                finish()
            }, {
                // A failed request also finishes the activity, so every login outcome closes it.
                it.processRequestException()
                finish()
            })
    }

    //显示
    private var mDialogFragment: LoadingDialogFragment? = null
    /**
     * If a dialog already exists, it is reused and isCancel is ignored; the flag applies only when
     * a new dialog is created.
     */
    private fun showDialogFragment(isCancel: Boolean) {
        if (mDialogFragment != null) {
            if (!mDialogFragment!!.isShowing) {
                mDialogFragment?.show(supportFragmentManager, "loading")
            }
        } else {
            mDialogFragment =
                LoadingDialogFragment()
            mDialogFragment?.isCancelable = isCancel
            mDialogFragment?.show(supportFragmentManager, "loading")
        }
    }

    private fun dismissDialogFragment(){
        mDialogFragment?.dismiss()
        // Setting the field to null makes the next show create a new dialog with whatever cancel
        // flag is passed then.
        mDialogFragment = null
    }

    //IWXAPI 是第三方app和微信通信的openApi接口
    private lateinit var iwxapi: IWXAPI

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * These values are compared with resp.type in onResp; any other type gets no toast.
     */
    companion object {
        //回调类型：登录授权
        private const val RETURN_MSG_TYPE_LOGIN = 1
        //回调类型：分享
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
