/*
 * Data class wrapping a single mutable fileUrl string.
 */
package com.dalnetro.skradio.entity

data class QuickUploadResult(var fileUrl:String)
