/*
 * Carries a single mutable non-null code string, with data-class equality and copy generated.
 */
package com.dalnetro.skradio.entity

data class WxLoginParams(
    var  code: String
)
