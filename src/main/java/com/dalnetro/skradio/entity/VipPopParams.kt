/*
 * Wraps one Int popup state value in a mutable data class.
 */
package com.dalnetro.skradio.entity

data class VipPopParams(
    var popupState: Int

)
