/*
 * Shared constants for the media player code. String action names identify player events and
 * commands, small integer codes tag update, prepare-complete and error messages, and a key with
 * three values selects the play mode. Code that sends and code that receives must use the same
 * constant, because a receiver only reacts to the exact string or number it checks for.
 */
package com.dalnetro.skradio.media

class MediaPlayerConstant {

    companion object {
        /**
         * Each action string is unique, so one action value can be told apart from every other.
         */
        const val ACTION_MEDIA_ERROR = "com.sampledev.MEDIA_ERROR"
        const val ACTION_MEDIA_NEED_LOGIN = "com.sampledev.MEDIA_NEED_LOGIN"
        const val ACTION_MEDIA_NEED_VIP = "com.sampledev.MEDIA_NEED_VIP"
        const val ACTION_MEDIA_PREPARE_COMPLETE = "com.sampledev.MEDIA_PREPARE_COMPLETE"
        const val ACTION_MEDIA_SERVICE = "com.sampledev.MEDIA_SERVICE"
        const val ACTION_MEDIA_STATE_CHANGE_PROGRESS = "com.sampledev.MEDIA_STATE_CHANGE_PROGRESS"
        const val ACTION_MEDIA_STATE_CHANGE_COUNT_DOWN = "com.sampledev.MEDIA_STATE_COUNT_DOWN"
        const val ACTION_MEDIA_STATE_CHANGE_COUNT_TIMER = "com.sampledev.MEDIA_STATE_COUNT_TIMER"
        const val ACTION_MEDIA_STATE_CHANGE_MODE = "com.sampledev.MEDIA_STATE_CHANGE_MODE"
        const val ACTION_MEDIA_STATE_NEXT = "com.sampledev.MEDIA_STATE_NEXT"
        const val ACTION_MEDIA_MEDIA_STATE_PREVIOUS = "com.sampledev.MEDIA_STATE_PREVIOUS"
        const val ACTION_MEDIA_STATE_PAUSE_RESUME = "com.sampledev.MEDIA_STATE_PAUSE_RESUME"
        const val ACTION_MEDIA_STATE_PLAY = "com.sampledev.MEDIA_STATE_PLAY"

        const val ACTION_MEDIA_UPDATE_INFO = "com.sampledev.MEDIA_UPDATE_INFO"
        const val ACTION_MEDIA_UPDATE_PAUSE_RESUME = "com.sampledev.MEDIA_UPDATE_PAUSE_RESUME"
        const val ACTION_MEDIA_UPDATE_PROGRESS = "com.sampledev.MEDIA_UPDATE_PROGRESS"

        /**
         * Codes 1 to 4 mark the kinds of update and prepare-complete messages, and ERROR takes 5.
         * All five values differ, so a receiver can branch on the code alone.
         */
        const val UPDATE_PROGRESS = 1
        const val UPDATE_INFO = 2
        const val UPDATE_PAUSE_RESUME = 3
        const val PREPARE_COMPLETE = 4

        const val ERROR = 5

        /**
         * PLAY_MODE is the key under which one of the three mode values below is stored. List is
         * 1, loop is 2 and random is 3.
         */
        const val PLAY_MODE = "PLAY_MODE"
        const val PLAY_MODE_LOOP = 2
        const val PLAY_MODE_LIST = 1
        const val PLAY_MODE_RANDOM = 3
    }
}
