/*
 * Enumerates the screen states: loading, not logged in, disconnected, failed, empty, or showing
 * content.
 */
package com.dalnetro.skradio

enum class Status {

    STATUS_LOADING,

    STATUS_UNLOGIN,

    STATUS_DISCONNECT,

    STATUS_FAILURE,

    STATUS_EMPTY,

    CONTENT

}
