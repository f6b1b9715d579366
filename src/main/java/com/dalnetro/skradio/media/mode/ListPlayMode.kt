/*
 * Steps through the shared media list in order, wrapping round at both ends, and ignores byUser.
 */
package com.dalnetro.skradio.media.mode

import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData

class ListPlayMode : IPlayMode {

    /**
     * Returns the item after the one with this id, so the last item leads back to the first. An
     * unknown id gives the first item and an empty list gives null.
     */
    override fun getNextItem(id: String, byUser: Boolean): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].id == id) {
                return list[(i + 1) % list.size]
            }
        }
        return list[0]
    }

    override fun getPreviousItem(id: String, byUser: Boolean): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        for (i in list.indices) {
            if (list[i].id == id) {
                // Adding size before subtracting keeps the index from going negative: at i = 0 in
                // a list of 4, (0 + 4 - 1) % 4 = 3, the last item.
                return list[(i + list.size - 1) % list.size]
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
