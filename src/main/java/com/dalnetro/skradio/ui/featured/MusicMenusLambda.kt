/*
 * Posts a JSON request for the fragment category's video albums and passes the outcome to the
 * subscribe, finally, success and error handlers built around this instance.
 */
package com.dalnetro.skradio.ui.featured

import com.dalnetro.skradio.entity.VideoAlbumsParams
import com.dalnetro.skradio.entity.VideoAlbumsResult
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * accessToken must be non-null whenever invoke runs, since !! throws otherwise; the Boolean
 * argument is unused.
 */
internal class MusicMenusLambda(val fragment: FeaturedVideoFragment, private val accessToken: String?) :
    Function1<Boolean, Unit> {
    // Requests the first page (up to 100 entries) of the fragment's category's video albums.
    override fun invoke(value: Boolean) {
        // Results switch to the main thread before the handlers run, and lifeOnMain ties the
        // subscription to the fragment's lifecycle.
        RxHttp.postJson("/client/tpiVideoAlbum/videoAlbums")
            .addHeader("Authorization", accessToken!!)
            .addAll( GsonUtil.toJson(VideoAlbumsParams(fragment.categoryId, 1, 100)))
            .asResponse(VideoAlbumsResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(MusicMenusSubscribeConsumer(this))
            .doFinally(MusicMenusFinallyAction(this))
            .lifeOnMain(fragment).subscribe(
                MusicMenusNextConsumer(this),
                MusicMenusErrorConsumer1
            )
    }
}
