/*
 * Passes a non-null MusicDetailResult to the activity's refreshOnlineUI, as the inline success
 * consumer in LoadOnlineAccessTokenLambda does; a null result fails the !!.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.entity.MusicDetailResult
import io.reactivex.functions.Consumer

class LoadOnlineResultConsumer(private val media: Media, private val activity: MediaPlayerActivity): Consumer<MusicDetailResult> {
    override fun accept(t: MusicDetailResult?) {
        activity.refreshOnlineUI(t!!)
    }

}
