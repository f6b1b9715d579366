package com.dalnetro.skradio.ui.featured

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalnetro.skradio.R

import io.reactivex.functions.Action

internal class MusicMenusFinallyAction(private val lambda: MusicMenusLambda) : Action {
    /**
     * Runs after success, error or disposal, so the spinner never stays up.
     */
    override fun run() {
        lambda.fragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
    }
}
