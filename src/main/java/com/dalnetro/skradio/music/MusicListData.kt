/*
 * Holds one lazily created, process-wide music list that callers replace as a whole and that reads
 * back as an empty list, never null, before it is set.
 */
package com.dalnetro.skradio.music

import com.dalnetro.skradio.entity.Music

class MusicListData {
    private var list: List<Music>? = null

    fun setList(list: List<Music>) {
        this.list = list
    }

    fun getList(): List<Music> = list ?: ArrayList()

    companion object {
        val instance: MusicListData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MusicListData()
        }
    }

}
