/*
 * Carries a new phone number with its verification code; both are required, mutable strings.
 */
package com.dalnetro.skradio.entity

data class UserUpdatePhoneParams(
    var phone: String,
    var verifyCode: String
)
