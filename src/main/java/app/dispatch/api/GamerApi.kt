/*
 * Declares Retrofit endpoints under the gamer and dispatcher paths, each returning an RxJava
 * Observable that sends nothing until it is subscribed. login and reportCgData return
 * Observable<Any>, so their responses are not unwrapped through a typed wrapper. The BaseBean used
 * here comes from a different package than the one in DispatchApi.
 */
package app.dispatch.api

import app.config3.WalletDataCenter
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.gamecloud.playcenter.bean.CGReportData
import com.landaren.gamecloud.playcenter.bean.GetUGCStageInfoResp
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchRequestBody
import com.landaren.gamecloud.playcenter.bean.PaasGameDispatchResp
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface GamerApi {

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/login")
    fun login(): Observable<Any>

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getUGCStageInfo")
    fun getUgcStageInfo(@Query("stage_id") stageId: String): Observable<BaseBean<GetUGCStageInfoResp>>

    @Headers("urlname:API_CLOUD")
    @POST("dispatcher/api/cgReport")
    fun reportCgData(
        @Body request: CGReportData
    ): Observable<Any>

    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/dispatchGame")
    fun dispatchGame(
        @Body request: PaasGameDispatchRequestBody
    ):Observable<BaseBean<PaasGameDispatchResp>>

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getSpeedLimitConfig")
    fun getSpeedLimitConfig(
        @Query("speed_client_type") speedClientType: String,
        @Query("game_id") gameId: String = WalletDataCenter.getGameId()
    ): Observable<BaseEntity<BitrateConfig>>
}
