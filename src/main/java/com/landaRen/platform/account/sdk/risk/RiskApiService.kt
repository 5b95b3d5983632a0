/*
 * A Retrofit interface with four JSON POST endpoints for risk actions and smart captcha checks.
 * Each call returns an RxJava Observable of CommonResponse, typed by what the endpoint yields.
 * Callers pass only the request body. The headers default to RequestUtils.getHeader(), evaluated
 * on every call, and the DS header defaults to an empty string. Kotlin callers can replace both
 * per call.
 */
package com.landaren.platform.account.sdk.risk

import com.landaren.platform.account.sdk.entity.GeeVerifyEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.RequestUtils
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

public interface RiskApiService {

    /**
     * Marks a risk action. The response data is typed Any, so nothing in its payload is mapped.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-cn-passport/passport/markRiskAction")
    public fun markRiskAction(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<Any>>

    /**
     * Its data maps to LoginEntity, the same type ICheckRiskVerifiedCallback.onSuccess receives.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-cn-passport/app/checkRiskVerified")
    fun checkRiskVerified(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<LoginEntity>>

    /**
     * Exchanges a smart captcha ticket for a GeeVerifyEntity, the type that
     * ICreateBySmartCaptchaTicketCallback.onSuccess takes.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("common/aigis/api/createBySmartCaptchaTicket")
    fun createBySmartCaptchaTicket(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<GeeVerifyEntity>>

    /**
     * The response data is typed Any, leaving only the CommonResponse envelope to inspect.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("common/aigis/api/checkSmartCaptcha")
    fun checkSmartCaptcha(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<Any>>
}
