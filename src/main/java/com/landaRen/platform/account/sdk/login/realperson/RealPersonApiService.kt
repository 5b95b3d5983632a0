/*
 * Retrofit declaration of the GET request that fetches the logged-in user's real-name info as an
 * RxJava Observable of CommonResponse. The header map defaults to RequestUtils.getHeader() and DS
 * defaults to empty, but the Cookie header has no default, so every caller must pass it.
 */
package com.landaren.platform.account.sdk.login.realperson

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers

interface RealPersonApiService {

    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @GET("account/ma-cn-passport/passport/getUserRealnameInfo")
    fun getUserRealnameInfo(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") ds: String? = "",
        @Header("Cookie") cookie: String
    ): Observable<CommonResponse<RealnameInfoEntity?>>
}
