/*
 * Declares the Retrofit endpoints for TapTap third-party login, each a JSON POST returning an
 * RxJava Observable. Every method takes a RequestBody from the caller, a header map defaulting to
 * RequestUtils.getHeader() and a DS header defaulting to an empty string. The ticket call yields a
 * bare CommonResponse, while both login calls wrap it in Retrofit's Response, so callers can read
 * the HTTP status and headers too.
 */
package com.landaren.platform.account.sdk.login.tap

import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import okhttp3.RequestBody
import retrofit2.Response

interface TapLoginApiServices {
    @POST("account/ma-cn-verifier/verifier/createThirdpartyBindMobileActionTicket")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * Returns only the body, so with the RxJava adapter a non-2xx HTTP status reaches the
     * Observable as an error instead of a Response.
     */
    fun createThirdpartyBindMobileActionTicket(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<TapActionTicketEntity>>

    /**
     * action ticket绑定
     */
    @POST("account/ma-cn-passport/app/loginByThirdpartyBindMobileTicket")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    fun loginByThirdpartyBindMobileTicket(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>

    @POST("account/ma-cn-passport/app/loginByThirdparty")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json",
    )
    fun loginByThirdparty(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>
}
