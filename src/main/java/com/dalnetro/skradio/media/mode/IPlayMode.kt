/*
 * Defines how a play mode picks the next, previous or current Media from an item id.
 */
package com.dalnetro.skradio.media.mode

import com.dalnetro.skradio.media.Media

interface IPlayMode {
    /**
     * 获取下一首
     */
    fun getNextItem(id: String, byUser: Boolean): Media?

    /**
     * 获取上一首
     */
    fun getPreviousItem(id: String, byUser: Boolean): Media?

    /**
     * 获取当前音频
     */
    fun getCurrentItem(id: String): Media?
}
