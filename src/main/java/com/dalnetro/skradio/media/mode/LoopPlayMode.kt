/*
 * Repeats the current item when playback advances on its own, but steps through the shared list,
 * wrapping round at both ends, when the user asks.
 */
package com.dalnetro.skradio.media.mode

import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData

class LoopPlayMode : IPlayMode {
    override fun getNextItem(id: String, byUser: Boolean): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        // Only a user request moves to a neighbour. If the id is not found here, the code falls
        // through to the lookups below.
        if (byUser) {
            for (i in list.indices) {
                if (list[i].id == id) {
                    return list[(i + 1) % list.size]
                }
            }
        }
        // Without a user request the same item comes back, so it repeats. An id missing from the
        // list gives the first item in either case.
        for (i in list.indices) {
            if (list[i].id == id) {
                return list[i]
            }
        }
        return list[0]
    }

    override fun getPreviousItem(id: String, byUser: Boolean): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        // Follows the same rule as getNextItem but moves backwards, with (i + size - 1) % size
        // wrapping from the first item to the last.
        if (byUser) {
            for (i in list.indices) {
                if (list[i].id == id) {
                    return list[(i + list.size - 1) % list.size]
                }
            }
        }
        for (i in list.indices) {
            if (list[i].id == id) {
                return list[i]
            }
        }
        return list[0]
    }

    override fun getCurrentItem(id: String): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].id == id) {
                return list[i]
            }
        }
        return list[0]
    }
}
