/*
 * Mutable data class holding two strings (accessToken, userUnique) and an Int userState.
 */
package com.dalnetro.skradio.entity

data class PhoneLoginResult(var accessToken:String,var userUnique:String,var userState:Int)
