package com.dalnetro.skradio.ui.music

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.entity.CategoryMenuResult
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.featured.MusicMenusErrorConsumer1

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/*
 * The steps of MusicMenusLoader's music menus request for MusicListFragment: each is called from
 * the matching lambda of the Rx chain.
 */

/**
 * 开始请求: 下拉刷新转圈, 显示加载中
 */
internal fun MusicMenusSubscribe(fragment: MusicListFragment) {
    fragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = true
    fragment.switchStatus(Status.STATUS_LOADING)
}

/**
 * 请求结束(成功、失败或取消): 停止转圈. The view is gone when the fragment is destroyed first.
 */
internal fun MusicMenusFinally(fragment: MusicListFragment) {
    fragment.view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
}

/**
 * 显示歌单, 没有歌单时显示空页面
 */
internal fun MusicMenusSuccess(fragment: MusicListFragment, result: CategoryMenuResult) {
    if (result.list.isNullOrEmpty()) {
        fragment.switchStatus(Status.STATUS_EMPTY)
    } else {
        fragment.switchStatus(Status.CONTENT)
        fragment.refresh(result.list)
    }
}

/**
 * 网络错误显示断网页面, 接口错误显示错误页面, 两者都可重试
 */
internal fun MusicMenusError(fragment: MusicListFragment, e: Throwable) {
    MusicMenusErrorConsumer1.accept(e)
    when (e) {
        is ConnectException,
        is SocketException,
        is SocketTimeoutException,
        is UnknownHostException -> fragment.switchStatus(Status.STATUS_DISCONNECT)
        is OKYAApiException -> fragment.switchStatus(Status.STATUS_FAILURE)
        else -> fragment.switchStatus(Status.STATUS_FAILURE)
    }
}
