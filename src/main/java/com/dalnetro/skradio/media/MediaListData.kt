package com.dalnetro.skradio.media

class MediaListData {
    // Fields without accessors: callers read and write them as properties and through the
    // functions below.
    @JvmField var curMedia: Media? = null
    @JvmField var list: MutableList<Media> = ArrayList()

    fun setList(list: MutableList<Media>?) {
        this.list = list ?: ArrayList()
    }

    /**
     * With no list set, the stored empty list is returned.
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
        @get:JvmName("instance")
        val instance: MediaListData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaListData()
        }

        fun getInstance(): MediaListData = instance
    }
}
