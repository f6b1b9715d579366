/*
 * Serializable status reply; isRequestFailed is true for every resultCode except "200".
 */
package com.dalnetro.skradio.data

import java.io.Serializable

class CustomStatus :Serializable {
    @Transient
   private  var data:String? = null
    val resultCode: String = ""
    val resultMsg: String = ""

    fun isRequestFailed(): Boolean {
        return resultCode != "200"
    }
}
