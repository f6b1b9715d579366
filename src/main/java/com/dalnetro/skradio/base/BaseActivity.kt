/*
 * Base for the app's screens. onCreate makes the status bar transparent with dark text on API 23
 * and later, then calls equip, sets the layout from inflateLayoutId and calls init. It keeps a
 * single loading dialog that is reused until it is dismissed, clears subscriptions on destroy, and
 * reports resume and pause to MobclickAgent.
 */
package com.dalnetro.skradio.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dalnetro.skradio.widget.LoadingDialogFragment
import com.umeng.analytics.MobclickAgent

import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate assigns the activity itself.
     */
    var mContext: Context? = null

    private var mDialogFragment: LoadingDialogFragment? = null
    protected var mSubscriptions: CompositeDisposable = CompositeDisposable()

    protected abstract fun equip()
    protected abstract fun init()


    protected abstract fun inflateLayoutId(): Int


    /**
     * If a dialog already exists, it is shown again and isCancel, msg and visible are ignored;
     * these are applied only when a new dialog is built.
     */
    protected fun showDialogFragment(isCancel: Boolean = true, msg: String = "加载中...", visible: Boolean = true, tag: String = "Loading") {
        mDialogFragment?.let {
            val isAdded = it.isAdded
            if (isAdded) {
                // An added fragment is removed before show so that it is not added twice.
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            it.show(supportFragmentManager, tag)
        } ?: kotlin.run {
            val newDialogFragment: LoadingDialogFragment = LoadingDialogFragment()
            newDialogFragment.apply {
                this.isCancelable = isCancel
                this.setMessage(msg)
                this.setMessageVisible(visible)

                if (this.isAdded){
                    supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                }
                this.show(supportFragmentManager,tag)
            }
            mDialogFragment = newDialogFragment
        }
    }

    fun dismissDialogFragment() {
        mDialogFragment?.dismiss()
        // Clearing the reference makes the next showDialogFragment call build a fresh dialog with
        // the new arguments.
        mDialogFragment =null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 状态栏深色字体
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // 状态栏透明
            window.statusBarColor = Color.TRANSPARENT

        }
        // equip runs before the layout is set, so it must not touch views; init runs after.
        equip()
        setContentView(inflateLayoutId())

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the current subscriptions but leaves the container usable.
        mSubscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
    }
}
