/*
 * Posts a JSON request for the media's play details, with the access token as the Authorization
 * header. On success it passes the MusicDetailResult to the activity's refreshOnlineUI, and on
 * failure it passes the error to LoadOnlineErrorConsumer.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.entity.MusicDetailParams
import com.dalnetro.skradio.entity.MusicDetailResult
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class LoadOnlineAccessTokenLambda(private val accessToken: String?, private val media: Media, private val activity: MediaPlayerActivity): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // If the token is null, accessToken!! throws a NullPointerException during invoke, before
        // the request is sent.
        RxHttp.postJson("/client/tpiMusicDetail/musicPlayDetail")
            .addHeader("Authorization", accessToken!!)
            .addAll(GsonUtil.toJson(MusicDetailParams(media.id)))
            .asResponse(MusicDetailResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LoadOnlineDisposableConsumer)
            .doFinally(LoadOnlineFinallyAction)
            .lifeOnMain(activity)
            .subscribe(object : Consumer<MusicDetailResult> {
                override fun accept(t: MusicDetailResult?) {
                    activity.refreshOnlineUI(t!!)
                }

            }, LoadOnlineErrorConsumer)
    }
}
