/*
 * Acts on a register verify result. A userState of 0 or 1 swaps ImproveParentFragment into the
 * activity's fly_content container, tagged "ImproveParentFragment". The Else value built from that
 * choice then decides, through elseLet, whether the block that saves the tokens and opens
 * MainActivity runs.
 */
package com.dalnetro.skradio.ui.mime

import android.content.Intent
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.WxRegisterVerifyResult
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.replaceFragmentAB
import io.reactivex.functions.Consumer

internal class RegisterVerifyResultConsumer(private val activity: ImproveUserInfoActivity) :
    Consumer<WxRegisterVerifyResult> {
    override fun accept(result: WxRegisterVerifyResult) {
        // Only 0 and 1 count; userState 2 or a negative value skips the fragment swap and builds
        // DoElse instead.
        val state = result.userState == 0 || result.userState == 1
        val e: Else = if (state) {
            activity.replaceFragmentAB(
                ImproveUserInfoActivity.ImproveParentFragment.newInstance(),
                R.id.fly_content,
                "ImproveParentFragment"
            )
            NotDoElse(state)
        } else {
            DoElse(state)
        }
        // Hawk stores accessToken and userUnique under "AccessToken" and "UserUnique" before
        // MainActivity starts, and finish then removes this activity from the back stack.
        e.elseLet {
            this.let {
                //写入token
                Hawk.put("AccessToken", result.accessToken)
                Hawk.put("UserUnique", result.userUnique)
                //进入主页
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
                NotDoElse(true)
            }
        }
    }
}
