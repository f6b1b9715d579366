package com.dalnetro.skradio.media

class MediaListData {
    private var curMedia: Media? = null
    private var list: MutableList<Media>? = null

    fun setList(list: MutableList<Media>?) {
        this.list = list
    }

    /**
     * With no list set, each call returns a new empty list that is not stored.
     */
    fun getList(): MutableList<Media> {
        return list ?: ArrayList()
    }

    fun insertMedia(media: Media) {
        val list = this.list ?: getList()
        list.add(0, media)
    }

    fun setCurMedia(media: Media) {
        curMedia = media
    }

    fun getCurMedia(): Media? {
        return curMedia
    }

    /**
     * Returns the first media with a matching id, or null when no list is set or nothing matches.
     */
    fun getMediaById(id: String): Media? {
        val list = list ?: return null
        for (media in list) {
            if (media.id == id) {
                return media
            }
        }
        return null
    }

    companion object {
        /**
         * Built once on first access; the lock keeps concurrent first calls from creating two
         * instances.
         */
        val instance: MediaListData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaListData()
        }
    }
}
