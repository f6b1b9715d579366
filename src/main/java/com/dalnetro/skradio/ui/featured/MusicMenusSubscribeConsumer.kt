/*
 * Subscribe-time hook of the album request: it ignores the Disposable it receives and only turns
 * on the fragment's refresh spinner, which MusicMenusFinallyAction later turns off.
 */
package com.dalnetro.skradio.ui.featured

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalnetro.skradio.R

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class MusicMenusSubscribeConsumer(private val lambda: MusicMenusLambda) : Consumer<Disposable> {
    /**
     * Shows the pull-to-refresh spinner while the album list loads.
     */
    override fun accept(t: Disposable) {
        lambda.fragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = true
    }
}
