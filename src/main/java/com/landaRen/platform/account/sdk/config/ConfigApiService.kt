/*
 * Declares a Retrofit endpoint that GETs the box configuration as an RxJava Observable, sending
 * headers from RequestUtils plus app and client query parameters.
 */
package com.landaren.platform.account.sdk.config

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Query

internal interface ConfigApiService {
    /**
     * Kotlin evaluates the header default on every call; omitted ids go out as empty strings, and
     * the untyped payload must be converted by the caller.
     */
    @GET("combo/box/api/config/porte-cn/porte")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getBoxConfig(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Query("app_id") appId: String? = "",
        @Query("client_type") clientType: String? = ""
    ): Observable<CommonResponse<Any>>
}
