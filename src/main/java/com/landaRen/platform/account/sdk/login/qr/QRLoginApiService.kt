/*
 * Declares Retrofit POST endpoints, returned as RxJava Observables, for scanning, confirming and
 * cancelling a QR login, plus a separate panda scan endpoint. All four send JSON and take default
 * headers from RequestUtils.getHeader(), which Kotlin evaluates again on each call that omits
 * them. The three QR login calls also need a Cookie header and send a DS header that defaults to
 * an empty string.
 */
package com.landaren.platform.account.sdk.login.qr

import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface QRLoginApiService {

    @POST("account/ma-cn-passport/app/scanQRLogin")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun scanQRLogin(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<CommonResponse<ScanQRLoginEntity>>

    /**
     * Only this call wraps the body in a Retrofit Response, so callers can also read the HTTP
     * status and headers.
     */
    @POST("account/ma-cn-passport/app/confirmQRLogin")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun confirmQRLogin(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<Any>>>

    @POST("account/ma-cn-passport/app/cancelQRLogin")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun cancelQRLogin(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<CommonResponse<Any>>


    /**
     * Sends no DS or Cookie header, and its data decodes into PandaScanEntity.
     */
    @POST("combo/panda/qrcode/scan")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun pandaQRScan(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Body body: RequestBody
    ): Observable<CommonResponse<PandaScanEntity>>
}
