/*
 * Retrofit service for the cashier endpoints; each call returns an RxJava Observable and sends
 * per-call headers alongside the fixed JSON headers. Token and checkout POST a prebuilt
 * RequestBody and wrap the body in Response, so the HTTP status and headers stay visible.
 * listPayPlat and check send GET query parameters and emit only the parsed body. Retrofit leaves a
 * null biz_order_no out of the check query.
 */
package com.landaren.sdk.payplatform.cashier.repository

import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.cashier.entry.TokenResponse
import com.landaren.sdk.payplatform.network.RemoteResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface RemoteSource {

    /**
     * 收银台
     * 获取token接口
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("token")
    fun getOrderToken(
        @Body request: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<RemoteResponse<TokenResponse>>>

    /**
     * 收银台
     * 平台支付方式下单
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("checkout")
    fun createPayPlatOrder(
        @Body request: RequestBody,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<RemoteResponse<RemoteEntryCreateOrder>>>

    /**
     * Defaults are read from CashierConfig on each call. The installed-app list becomes one
     * parameter per element, so [1, 2] gives installed_pay_apps[]=1&installed_pay_apps[]=2, with
     * the brackets left unencoded.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("listPayPlat")
    fun getPayPlatList(
        @Query("not_install_pay_app") appNotInstall: Boolean,
        @Query("fold_other") foldOther: Boolean = CashierConfig.foldCashierABResult,
        @Query("disable_market") disableMarketing: Boolean = CashierConfig.disableUserMarketingABResult,
        @Query(value = "installed_pay_apps[]", encoded = true) installedPayApps: List<Int> = CashierConfig.installedPayApps(),
        @Query("support_virtual_dqr_pay") supportVirtualDqrPay: Boolean = CashierConfig.supportVirtualDqrPay,
        @HeaderMap headers: Map<String, String>
    ): Observable<RemoteResponse<RemoteEntryListPayPlat>>

    /**
     * 收银台
     * 订单状态查询接口
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @GET("check")
    fun checkOrderStates(
        @Query("biz_order_no") bizOrder: String?,
        @HeaderMap headers: Map<String, String>
    ): Observable<RemoteResponse<RemoteEntryCheckOrder>>

}
