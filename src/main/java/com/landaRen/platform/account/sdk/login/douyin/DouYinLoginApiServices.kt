package com.landaren.platform.account.sdk.login.douyin

import com.landaren.platform.account.sdk.entity.GetGameCodeByDouyinEntity
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.entity.PreLoginDouYinEntity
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

/**
 * 抖音登录相关接口
 */
interface DouYinLoginApiServices {
    /**
     * 抖音极速登录
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("account/ma-cn-passport/app/loginByDouyinFlash")
    fun loginByDouYinFlash(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<Response<CommonResponse<LoginEntity>>>

    /**
     * 抖音极速登录预登录
     */
    @POST("account/ma-cn-passport/app/preLoginByDouyinFlash")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun preLoginByDouYinFlash(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Body body: RequestBody
    ): Observable<CommonResponse<PreLoginDouYinEntity>>

    /**
     * 通过抖音云获取游戏 code
     */
    @POST("account/ma-cn-passport/app/getGameCodeByDouyinCloud")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getGameCodeByDouYinCloud(
        @HeaderMap headers: Map<String, String> = RequestUtils.getHeader(),
        @Header("DS") sign: String? = "",
        @Header("Cookie") cookie: String,
        @Body body: RequestBody
    ): Observable<CommonResponse<GetGameCodeByDouyinEntity>>
}
