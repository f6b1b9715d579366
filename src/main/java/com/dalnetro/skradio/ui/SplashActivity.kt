/*
 * Shows a full-screen splash, then after a short delay sends the user on. It goes to MainActivity
 * when Hawk holds the is_first_open_app key and to RevealActivity otherwise, finishing the splash
 * either way.
 */
package com.dalnetro.skradio.ui

import android.content.Intent
import android.view.Window
import android.view.WindowManager

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.ui.reveal.RevealActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    override fun equip() {
        // supportRequestWindowFeature only works before the content view is set, so equip has to
        // run before the layout is inflated.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        // Known users go to the main screen, others to the reveal screen
        GlobalScope.launch {
            delay(100)
            // Only the presence of the key matters; its value is never read here.
            val contains = Hawk.contains("is_first_open_app")
            val result: Else = if (contains) {
                Intent(this@SplashActivity, MainActivity::class.java)
                    .also { startActivity(it) }
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                this@SplashActivity.finish()
                NotDoElse(contains)
            } else {
                DoElse(contains)
            }
            result.elseLet {
                Intent(this@SplashActivity, RevealActivity::class.java)
                    .also { startActivity(it) }
                this@SplashActivity.finish()
            }
        }
    }
}
