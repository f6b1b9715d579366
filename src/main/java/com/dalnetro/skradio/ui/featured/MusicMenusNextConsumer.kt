package com.dalnetro.skradio.ui.featured

import com.dalnetro.skradio.entity.VideoAlbumsResult

import io.reactivex.functions.Consumer

internal class MusicMenusNextConsumer(private val lambda: MusicMenusLambda) : Consumer<VideoAlbumsResult> {
    /**
     * Hands the loaded albums to the fragment, which shows them or its empty state.
     */
    override fun accept(t: VideoAlbumsResult) {
        lambda.fragment.showVideoAlbums(t.list)
    }
}
