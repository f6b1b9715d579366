/*
 * Posts a JSON request for one video album's detail, asking for page 1 with up to 100 items, and
 * passes the parsed result to the activity's updateUI on the main thread. A progress dialog is
 * shown when the request is subscribed and dismissed when the stream ends, and errors go to
 * MusicMenusErrorConsumer2.
 */
package com.dalnetro.skradio.ui.featured

import com.dalnetro.skradio.entity.VideoAlbumDetailParams
import com.dalnetro.skradio.entity.VideoAlbumDetailResult
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

internal class VideoAlbumDetailLoader(private val accessToken: String?,
                                       private val videoAlbumId: String,
                                       private val activity: VideoPlayerActivity): (Boolean) -> Unit {
    /**
     * The initial flag is not read, so each call starts a new request; accessToken!! throws
     * NullPointerException if the token is null.
     */
    override fun invoke(initial: Boolean) {
        RxHttp.postJson("/client/tpiVideoAlbum/videoAlbumDetail")
            .addHeader("Authorization", accessToken!!)
            .addAll(GsonUtil.toJson(VideoAlbumDetailParams(videoAlbumId, 1, 100)))
            .asResponse(VideoAlbumDetailResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                activity.showDialogFragment()
            }
            .doFinally {
                // doFinally runs after success, error or disposal, so the dialog closes in each of
                // these cases.
                activity.dismissDialogFragment()
            }
            .lifeOnMain(activity)
            .subscribe(Consumer { response ->
                activity.updateUI(response)
            }, MusicMenusErrorConsumer2)
    }
}
