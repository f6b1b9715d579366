/*
 * Shows a full-screen first-run screen where the user must tick cb_agree before moving on to
 * MainActivity, and from which the user or privacy protocol page can be opened. One click listener
 * serves all three views and chooses its branch by comparing the clicked view with each looked-up
 * view. A successful entry closes this screen and stores is_first_open_app as false in Hawk.
 */
package com.dalnetro.skradio.ui.reveal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.ui.protocol.ProtocolActivity
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.trueLet

class RevealActivity : BaseActivity() {
    /**
     * supportRequestWindowFeature only takes effect when it is called before the content view is
     * set.
     */
    override fun equip() {
        //去掉窗口标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        //全屏显示
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_reveal
    }

    override fun init() {
        findViewById<AppCompatImageView>(R.id.tv_experience_now).setOnClickListener(mListener)
        findViewById<AppCompatTextView>(R.id.tv_agree_user_protocol).setOnClickListener(mListener)
        findViewById<AppCompatTextView>(R.id.tv_agree_privacy_protocol).setOnClickListener(mListener)
    }

    /**
     * The listener is created at construction, so it already exists when init attaches it.
     * Branches match by view identity, so a click from any view not listed here falls through with
     * no action.
     */
    private val mListener: View.OnClickListener = View.OnClickListener { v ->
        when (v) {
            findViewById<AppCompatImageView>(R.id.tv_experience_now) -> {
                (findViewById<AppCompatCheckBox>(R.id.cb_agree).isChecked).trueLet {
                    startActivity(
                        Intent(
                            this@RevealActivity,
                            MainActivity::class.java
                        )
                    )

                    // finish does not stop this block, so the Hawk write below still runs.
                    finish()
                    Hawk.put("is_first_open_app", false)

                }.elseLet {
                    shortToast(getTextRes(R.string.reveal_not_agree_tip))

                }
            }
            findViewById<AppCompatTextView>(R.id.tv_agree_user_protocol) -> {
                val bundle = Bundle()
                // The user protocol link passes kind 0 and the privacy link passes kind 2, each as
                // the only extra in its bundle.
                bundle.putInt("kind", 0)

                startActivity(
                    Intent(this@RevealActivity, ProtocolActivity::class.java).putExtras(
                        bundle
                    )
                )
            }
            findViewById<AppCompatTextView>(R.id.tv_agree_privacy_protocol) -> {
                val bundle = Bundle()
                bundle.putInt("kind", 2)

                startActivity(
                    Intent(this@RevealActivity, ProtocolActivity::class.java).putExtras(
                        bundle
                    )
                )
            }
        }
    }
}
