/*
 * Picks the next, previous or current Music from the shared MusicListData list by musicDetailId,
 * wrapping round at both ends.
 */
package com.dalnetro.skradio.music

import com.dalnetro.skradio.entity.Music

class MusicPlayManager {
    /**
     * An empty list gives null, and an id that is not in the list gives the first item, as
     * getCurrentItem does.
     */
    fun getNextItem(id: String): Music? {
        val list = MusicListData.instance.getList()
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].musicDetailId == id) {
                return list[(i + 1) % list.size]
            }
        }
        return list[0]
    }

    fun getLastItem(id: String): Music? {
        val list = MusicListData.instance.getList()
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].musicDetailId == id) {
                // For the first item, (0 + size - 1) % size selects the last one, so going back
                // wraps round.
                return list[(i + list.size - 1) % list.size]
            }
        }
        return list[0]
    }

    fun getCurrentItem(id: String): Music? {
        val list = MusicListData.instance.getList()
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].musicDetailId == id) {
                return list[i]
            }
        }
        return list[0]
    }
}
