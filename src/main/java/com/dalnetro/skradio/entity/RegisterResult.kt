/*
 * Same fields and types as PhoneLoginResult, but a separate data class, so the two never compare
 * equal.
 */
package com.dalnetro.skradio.entity

data class RegisterResult(var accessToken:String,var userUnique:String,var userState:Int)
