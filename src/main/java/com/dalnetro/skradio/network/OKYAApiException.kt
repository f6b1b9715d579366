/*
 * An unchecked exception that carries the server's result code and message from a failed call.
 */
package com.dalnetro.skradio.network

import okhttp3.Response

class OKYAApiException(val mErrorCode: String, val errorMessage: String, response: Response) : RuntimeException(errorMessage)
