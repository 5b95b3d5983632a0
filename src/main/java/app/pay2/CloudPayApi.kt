/*
 * Declares the Retrofit endpoints for the cloud payment flow: the goods catalogue, pay platforms,
 * price tiers and currency region, then order creation, first payment, order checking and
 * verification, plus queue and adult checks. Every call carries a urlname header naming one of
 * three endpoint groups (API_CLOUD, API_CLOUD_ORDER or API_MDK), and all paths are relative. Most
 * POSTs take a prebuilt nullable RequestBody, so the JSON is encoded by the caller. getQueueInfo
 * instead takes a typed body that Retrofit's converter serializes. Results arrive in a BaseEntity
 * envelope.
 */
package app.pay2

import app.pay.FirstPaymentEntity
import app.pay.PayVerifyEntity
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.pay.http.entity.AdultInfo
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CurrencyAndCountryEntity
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoReqBody
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoResp
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Cr 的支付 API
 */

interface CloudPayApi {

    /**
     * 首次支付
     * */
    @Headers("urlname:API_CLOUD_ORDER", "Content-Type: application/json", "x-rpc-game_biz: clgm_nap-cn")
    @POST("/cloud-order/api/firstPayment")
    fun firstPayment(@Body body: RequestBody?): Observable<BaseEntity<FirstPaymentEntity>>

    /**
     * 获取全部商品列表
     * */
    @GET("/cloud_item/item/allList")
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    fun listAllItems(): Observable<BaseEntity<GoodItemList>>

    /**
     * 获取 NAP 渠道的商品列表
     * 渠道根据 biz 而不同
     * */
    @GET("/cloud_item/item/list")
    @Headers("urlname:API_CLOUD", "Content-Type: application/json")
    fun getAllItems(@Query("biz") biz: String = "clgm_nap-cn"): Observable<BaseEntity<GoodItemList>>


    /**
     * 获取渠道支付列表信息 [com.landaren.zennorio.interfaces.pay.http.entity.CheckPayWayEntity]
     * */
    @POST("/luckycat/luckycat/listPayPlat")
    @Headers("urlname:API_MDK", "Content-Type: application/json")
    fun listPayPlat(@Body body: RequestBody?): Observable<BaseEntity<CheckPayWayEntity>>

    /**
     * 获取渠道支持的价格点信息列表
     * */
    @POST("/shopwindow/shopwindow/listPriceTier")
    @Headers("urlname:API_MDK", "Content-Type: application/json")
    fun listPriceTier(@Body body: RequestBody?): Observable<BaseEntity<TierEntity>>

    /**
     * CR 普通支付订单创建接口
     *
     * 该接口操作成功会生成订单
     */
    @POST("/cloud-order/api/createOrder")
    @Headers(
        "urlname:API_CLOUD_ORDER",
        "Content-Type: application/json",
        "x-rpc-game_biz: clgm_nap-cn"
    )
    /**
     * Unlike the other calls, the result is wrapped in Response, so the caller sees the HTTP
     * status and headers as well as the BaseEntity body. Retrofit leaves out the x-rpc-age_gate
     * header when ageGate is null.
     */
    fun createOrder(
        @Body body: RequestBody?,
        @Header("x-rpc-age_gate") ageGate: String?,
    ): Observable<Response<BaseEntity<CreateOrderEntity>>>

    /**
     * 获取排队信息
     * */
    @POST("/dispatcher/api/getQueueInfo")
    @Headers("urlname:API_CLOUD")
    fun getQueueInfo(@Body body: GetQueueInfoReqBody): Observable<BaseEntity<GetQueueInfoResp>>


    /**
     * 检查订单
     * */
    @POST("/cloud-order/api/checkOrder")
    @Headers(
        "urlname:API_CLOUD_ORDER",
        "Content-Type: application/json",
    )
    /**
     * Unlike createOrder and verifyOrder, this call sends no fixed x-rpc-game_biz header, only the
     * group tag and the JSON content type.
     */
    fun checkOrder(@Body body: RequestBody?): Observable<BaseEntity<CheckOrderEntity>>

    /**
     * 验证订单
     */
    @POST("/cloud-order/api/verify")
    @Headers(
        "urlname:API_CLOUD_ORDER",
        "Content-Type: application/json",
        "x-rpc-game_biz: clgm_nap-cn"
    )
    /**
     * Shares the urlname group and the fixed x-rpc-game_biz value with firstPayment and
     * createOrder.
     */
    fun verifyOrder(@Body body: RequestBody?): Observable<BaseEntity<PayVerifyEntity>>


    /**
     * 检查是否是成年人
     */
    @Headers(
        "urlname:API_CLOUD"
    )
    /**
     * Declares no body parameter and no Content-Type, so Retrofit sends the POST with an empty
     * body.
     */
    @POST("/gamer/api/adultOrNot")
    fun isAdult(): Observable<BaseEntity<AdultInfo>>

    /**
     * 获取渠道支持的价格点信息列表
     * */
    @POST("/shopwindow/shopwindow/listPriceTierV2")
    @Headers("urlname:API_MDK", "Content-Type: application/json")
    fun listPriceTierV2(@Body body: RequestBody?): Observable<BaseEntity<TierEntity>>

    /**
     * 获取所属的货币类型所在的区域信息
     * */
    @POST("/shopwindow/shopwindow/getCurrencyAndCountryByIp")
    @Headers("urlname:API_MDK", "Content-Type: application/json")
    fun getCurrencyAndCountry(@Body body: RequestBody?): Observable<BaseEntity<CurrencyAndCountryEntity>>

}
