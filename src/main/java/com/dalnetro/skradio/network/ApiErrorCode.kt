/*
 * Gathers the server result codes as strings, so they can be compared with
 * OKYAApiException.mErrorCode or a resultCode.
 */
package com.dalnetro.skradio.network

interface ApiErrorCode {
    companion object {
        val USER_NOT_EXIST = "10001"
        val CHILD_NOT_EXIST = "10002"
        val WORNG_ACCOUNT_OR_PASSWORD = "10003"
        val PHONE_NO_REGISTER = "10005"
        val VERIFY_CODE_ERROR = "10101"
        val SMS_VERTIFY_CODE_UPDATE = "10007"
        val SMS_VERTIFY_CODE_REGISTER = "10008"

        /**
         * These codes, from here down, are declared var, so any code can reassign them at runtime.
         * The codes above are val and cannot be reassigned.
         */
        var UNAUTHORIZED = "401"
        var INTERNAL_SERVER_ERROR = "500"
        var MAKETING_CODE_NOT_EXISTENCE = "50009"
        var MAKETING_CODE_NOT_BEGIN = "50010"
        var MAKETING_CODE_TIME_LIMIT = "50011"
        var MAKETING_CODE_STOP_USE = "50012"
        var MAKETING_CODE_EXCHANGE_DONE = "50013"

    }
}
