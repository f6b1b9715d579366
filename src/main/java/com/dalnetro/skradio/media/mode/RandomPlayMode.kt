/*
 * Answers every request, the current item included, with a random item from the shared media list,
 * and ignores both the id and byUser.
 */
package com.dalnetro.skradio.media.mode

import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData

class RandomPlayMode : IPlayMode {
    override fun getNextItem(id: String, byUser: Boolean): Media? {
        return getRandomItem()
    }

    override fun getPreviousItem(id: String, byUser: Boolean): Media? {
        return getRandomItem()
    }

    override fun getCurrentItem(id: String): Media? {
        return getRandomItem()
    }

    private fun getRandomItem(): Media? {
        val list = MediaListData.instance.list
        if (list.isEmpty()) {
            return null
        }
        // Shuffles a copy of the whole list and takes its first item; an empty list returns null
        // above.
        return list.shuffled().take(1)[0]
    }

}
