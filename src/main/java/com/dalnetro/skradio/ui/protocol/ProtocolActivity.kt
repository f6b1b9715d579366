/*
 * Shows one of three agreement pages under a white toolbar, chosen by the integer "kind" intent
 * extra. equip stores the extra, and init then uses it both to pick the title from kindTitleList
 * and to add the matching fragment into fly_content. The three nested fragments share one layout
 * and the same WebView settings, and differ only in the page address they load.
 */
package com.dalnetro.skradio.ui.protocol

import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.utils.addFragment
import com.dalnetro.skradio.utils.getColorRes
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class ProtocolActivity : BaseActivity() {

    /**
     * Indexed by kind, so entry 0, 1 and 2 must stay in the same order as the fragments in init's
     * when.
     */
    private var kindTitleList: ArrayList<String> = arrayListOf("欣琉用户注册协议", "欣琉用户购买协议", "欣琉用户隐私协议")
    /**
     * Holds 0 until equip runs; init reads it, so equip must run first.
     */
    private var kind = 0

    override fun equip() {
        // If the extra is missing, kind is 1 and the purchase page opens. kind indexes
        // kindTitleList, so it must be 0, 1 or 2.
        kind = intent.getIntExtra("kind", 1)
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = kindTitleList[kind]
        // Tapping the toolbar's click area closes the screen.
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener { finish() }
        // Uses the same kind as the title, so the title and the page always match; a kind with no
        // branch adds no fragment.
        when (kind) {
            0 -> addFragment(RegisterProtocolFragment.newInstance(), R.id.fly_content)
            1 -> addFragment(PurchaseProtocolFragment.newInstance(), R.id.fly_content)
            2 -> addFragment(PrivacyProtocolFragment.newInstance(), R.id.fly_content)
        }
    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_protocol
    }

    /**
     * Loads the registration page and matches kind 0.
     */
    class RegisterProtocolFragment : BaseFragment() {
        companion object {
            const val TAG = "RegisterProtocolFragment"

            /**
             * Sets an empty Bundle as arguments; the fragment reads nothing from it.
             */
            fun newInstance(): RegisterProtocolFragment {
                return RegisterProtocolFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
            }
        }

        override fun inflateLayoutView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fg_protocol, container, false)!!
        }

        override fun initView(view: View) {
            // settings may be null, so the block is skipped in that case and the page still loads
            // with default settings.
            val wSet = view.findViewById<WebView>(R.id.wv_content).settings
            wSet?.apply {
                // Enables script and lets it open windows on its own; with
                // setSupportMultipleWindows, pages can ask for new windows.
                setJavaScriptEnabled(true)
                setJavaScriptCanOpenWindowsAutomatically(true)
                allowFileAccess = true // 设置允许访问文件数据
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true) // 设置是否支持变焦
                builtInZoomControls = false
                useWideViewPort = true
                setSupportMultipleWindows(true)
                setAppCacheEnabled(true)
                domStorageEnabled = true
                setGeolocationEnabled(true)
                // Sets the app cache size limit to the largest Long value.
                setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
                // Changes the host activity's window format, not a WebView setting, even though it
                // sits inside this block.
                activity?.window?.setFormat(PixelFormat.TRANSLUCENT)

            }
            // Runs after the settings block so this load uses those settings.
            view.findViewById<WebView>(R.id.wv_content).loadUrl("https://protocol.example/h5/agree/register.html")
        }

        /**
         * Left empty; all loading happens in initView.
         */
        override fun initData(view: View) {

        }
    }

    /**
     * Matches kind 1 and repeats the register fragment's setup. A settings change must be made in
     * all three fragments.
     */
    class PurchaseProtocolFragment : BaseFragment() {
        companion object {
            const val TAG = "PurchaseProtocolFragment"

            fun newInstance(): PurchaseProtocolFragment {
                return PurchaseProtocolFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
            }
        }

        override fun inflateLayoutView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fg_protocol, container, false)!!
        }

        override fun initView(view: View) {
            val wSet = view.findViewById<WebView>(R.id.wv_content).settings
            wSet?.apply {
                setJavaScriptEnabled(true)
                setJavaScriptCanOpenWindowsAutomatically(true)
                allowFileAccess = true // 设置允许访问文件数据
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true) // 设置是否支持变焦
                builtInZoomControls = false
                useWideViewPort = true
                setSupportMultipleWindows(true)
                setAppCacheEnabled(true)
                domStorageEnabled = true
                setGeolocationEnabled(true)
                setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
                activity?.window?.setFormat(PixelFormat.TRANSLUCENT)

            }

            // Only the loaded address differs from the other two fragments.
            view.findViewById<WebView>(R.id.wv_content).loadUrl("https://protocol.example/h5/agree/purchase.html")
        }

        override fun initData(view: View) {

        }
    }

    /**
     * Matches kind 2, the last entry in kindTitleList.
     */
    class PrivacyProtocolFragment : BaseFragment() {
        companion object {
            const val TAG = "PrivacyProtocolFragment"

            fun newInstance(): PrivacyProtocolFragment {
                return PrivacyProtocolFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
            }
        }

        override fun inflateLayoutView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fg_protocol, container, false)!!
        }

        override fun initView(view: View) {
            val wSet = view.findViewById<WebView>(R.id.wv_content).settings
            wSet?.apply {
                setJavaScriptEnabled(true)
                setJavaScriptCanOpenWindowsAutomatically(true)
                allowFileAccess = true // 设置允许访问文件数据
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true) // 设置是否支持变焦
                builtInZoomControls = false
                useWideViewPort = true
                setSupportMultipleWindows(true)
                setAppCacheEnabled(true)
                domStorageEnabled = true
                setGeolocationEnabled(true)
                setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
                activity?.window?.setFormat(PixelFormat.TRANSLUCENT)

            }

            // Loaded after the settings above, the same as in the other two fragments.
            view.findViewById<WebView>(R.id.wv_content).loadUrl("https://protocol.example/h5/agree/agreement.html")
        }

        override fun initData(view: View) {

        }
    }
}
