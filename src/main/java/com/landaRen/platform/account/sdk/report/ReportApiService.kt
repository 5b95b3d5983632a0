/*
 * Retrofit endpoint that posts a prepared request body with caller-built headers to dataUpload and
 * emits the response as an Observable.
 */
package com.landaren.platform.account.sdk.report

import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

internal interface ReportApiService {

    @POST("dataUpload")
    fun postMsg(@HeaderMap headers: Map<String, String>, @Body body: RequestBody): Observable<Any>

}
