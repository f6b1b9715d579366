/*
 * Loads a media's lyrics from its local file: reads the file for musicWordUrl, passes it through
 * convertFileCode, turns literal "/n" into line breaks and hands the text to the LrcView.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.convertFileCode
import me.wcy.lrcview.LrcView
import zlc.season.rxdownload4.file

/**
 * 加载离线歌词
 */
class MediaPlayerRefreshOfflineLrc(private val media: Media, private val activity: MediaPlayerActivity) : Function0<Unit> {
    
    override fun invoke() {
        val lrcStr =
            media.musicWordUrl.file().convertFileCode().replace("/n", "\n")
        activity.findViewById<LrcView>(R.id.lrc).loadLrc(lrcStr, null)
    }
    
}
