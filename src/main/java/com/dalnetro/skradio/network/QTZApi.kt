/*
 * A Retrofit service whose calls return RxJava Flowables. The two POST paths repeat strings from
 * QtzAPI, so a path change must be made in both places.
 */
package com.dalnetro.skradio.network

import com.dalnetro.skradio.data.EmptyParams
import com.dalnetro.skradio.data.Result
import com.dalnetro.skradio.entity.CancelUserCollectParams
import com.dalnetro.skradio.entity.Music
import io.reactivex.Flowable
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface QTZApi {

    @GET
    fun fetchLrcFile(@Url url: String): Flowable<ResponseBody>

    /**
     * The caller passes the token explicitly on each call as the Authorization header.
     */
    @POST("/client/tpiUserCollect/queryUserCollect")
    fun queryUserCollect( @Header("Authorization") token: String, @Body data: EmptyParams): Flowable<Result<ArrayList<Music>>>

    @POST("/client/tpiUserCollect/cancelUserCollect")
    fun cancelUserCollect( @Header("Authorization") token: String, @Body data: CancelUserCollectParams): Flowable<Result<String>>
}
