package com.dalnetro.skradio.data

//所有网络数据的返回数据类
data class Result<T>(var resultCode: String, var resultMsg: String, var data: T?)
