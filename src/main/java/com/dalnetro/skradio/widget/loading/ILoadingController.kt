/*
 * Declares one switch per screen state for a loading host, plus a single-method click callback.
 */
package com.dalnetro.skradio.widget.loading

interface ILoadingController {

    fun showLoading()

    fun showContent()

    fun showEmpty()

    fun showDisconnected()

    fun showUnLogin()

    fun showError()

    interface OnClickListener {
        fun onClick()
    }
}
