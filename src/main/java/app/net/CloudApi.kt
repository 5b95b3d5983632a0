/*
 * Retrofit service whose methods each return an RxJava Observable that sends its request on
 * subscription. The urlname header tags every call as API_CLOUD, API_UPGRADE or API_ANNOUNCEMENT.
 * Most replies arrive wrapped in BaseBean. getLatestRelease returns its bean directly, and
 * reportDotMessage returns Any.
 */
package app.net

import com.landaren.zennorio.bean.AnnouncementInfo
import com.landaren.zennorio.bean.DotMessageData
import com.landaren.zennorio.bean.GameLoginBean
import com.landaren.zennorio.bean.RedDotResp
import com.landaren.zennorio.bean.UIConfig
import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.upgrade.entities.LatestReleaseBean
import com.landaren.zennorio.upgrade.entities.ReportStrategyVoBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface CloudApi {

    /**
     * Height, width and type are sent as query parameters.
     */
    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getUIConfig")
    fun getUiConfig(
        @Query("height") height: Int,
        @Query("width") width: Int,
        @Query("type") type: Int
    ): Observable<BaseBean<UIConfig>>

    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/login")
    fun login(): Observable<BaseBean<GameLoginBean>>

    //get announcement info api
    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getAnnouncementInfo")
    fun getAnnouncementInfo(): Observable<BaseBean<AnnouncementInfo>>

    //get latest release upgrade api
    @Headers("urlname:API_UPGRADE")
    @GET("ptolemaios_api/api/getLatestRelease")
    fun getLatestRelease(
    ): Observable<LatestReleaseBean>

    //report strategy data api
    @Headers("urlname:API_UPGRADE")
    @POST("ptolemaios_api/api/reportStrategyData")
    fun reportStrategyData(
        @Body reportStrategyVoBean: ReportStrategyVoBean,
    ): Observable<BaseBean<Any>>

    //检测全局维护信息
    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getGlobalApplicationMaintenance")
    fun getAppMaintenance(): Observable<BaseBean<AppMaintenanceBean>>

    /**
     * The Any result means the reply is not mapped to the BaseBean shape.
     */
    @Headers("urlname:API_CLOUD")
    @POST("/gamer/api/dotMessage")
    fun reportDotMessage(
        @Body body: DotMessageData,
    ): Observable<Any>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, as with
     * the two upgrade paths. Retrofit leaves out country and lrsag when they are null.
     */
    @Headers("urlname:API_ANNOUNCEMENT")
    @GET("common/clgm_nap-cn/announcement/api/getAlertAnn")
    fun getAlertAnnouncement(
        @Query("game") game: String,
        @Query("game_biz") gameBiz: String,
        @Query("region") region: String,
        @Query("platform") platform: String,
        @Query("bundle_id") packageId: String,
        @Query("lang") lang: String,
        @Query("uid") uid: String,
        @Query("level") level: Int,
        @Query("country") country: String?,
        @Query("lrsag") lrsag: Int?,
    ): Observable<BaseBean<RedDotResp>>
}
