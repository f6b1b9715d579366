/*
 * Gathers app-wide constants: storage keys, media control codes and intent actions, screen status
 * strings, WeChat settings and time spans in milliseconds.
 */
package com.dalnetro.skradio

class QTZConstants {
    companion object {
        const val ONE_DAY_MILL = 24 * 60 * 60 * 1000L

        /**
         * The Long ONE_DAY_MILL keeps this in Long arithmetic: 365 × 86,400,000 = 31,536,000,000,
         * which is beyond Int's range.
         */
        const val ONE_YEAR_MILL = 365 * ONE_DAY_MILL//一年毫秒

        const val UNIQUE_ID = "unique_id"

        const val APP_PACKAGE_NAME = "com.dalnetro.skradio"

        const val IS_FIRST_OPEN_APP = "is_first_open_app"

        const val IS_FIRST_OPEN_MUSIC = "is_first_open_music"

        const val NOT_UPDATE_TIMESTAMP = "not_update_timestamp"

        const val CUR_PLAY_CATEGORY_ID = "cur_play_category_id"

        const val CUR_PLAY_CATEGORY_NAME = "cur_play_category_name"

        const val NOT_SHOW_EXCHANGE_DIALOG = "not_show_exchange_dialog"

        const val CAN_DOWNLOAD_BY_4G = "can_download_by_4g"

        /**
         * These four keys are deleted together by QTZApp.showLogoutDialog when the account is
         * logged out.
         */
        const val ACCESS_TOKEN = "AccessToken"

        const val USER_INFO = "User_Info"

        const val USER_UNIQUE = "UserUnique"

        const val VIP_INFO = "VipInfo"

        /**
         * Media state codes are consecutive, 0x123 to 0x127 (291 to 295), so each value is
         * distinct.
         */
        const val MEDIA_STATE_PLAY = 0x123

        const val MEDIA_STATE_PAUSE_RESUME = 0x124

        const val MEDIA_STATE_PREVIOUS = 0x125

        const val MEDIA_STATE_NEXT = 0x126

        const val MEDIA_STATE_CHANGE_PROGRESS = 0x127

        const val KEY_MEDIA_STATE = "media_state"

        const val ACTION_MEDIA_SERVICE = "com.dalnetro.skradio.MEDIA_SERVICE"

        const val ACTION_CURRENT_TIME = "android.intent.action.ACTION_CURRENT_TIME"

        const val ACTION_MEDIA_DURATION = "android.intent.action.ACTION_MEDIA_DURATION"

        const val ACTION_UPDATE_INFO = "android.intent.action.ACTION_UPDATE_INFO"

        /**
         * String forms of the states named in the Status enum.
         */
        const val STATUS_LOADING = "state_loading"

        const val STATUS_UNLOGIN = "state_unlogin"

        const val STATUS_DISCONNECT = "state_disconnect"

        const val STATUS_FAILURE = "state_failure"

        const val STATUS_EMPTY = "state_empty"

        const val WX_SHARE = 0//微信分享

        const val WX_LOGIN = 1//微信登录

        /**
         * Registered with the WeChat API in QTZApp.onCreate.
         */
        const val WX_APP_ID = "YOUR_WX_APP_ID"

        const val LRC_STORAGE_DIR = "/com.dalnetro.skradio/lrc/"

    }
}
