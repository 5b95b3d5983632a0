/*
 * Declares two Retrofit endpoints for patch data, each returning an RxJava Observable that wraps
 * the response body in BaseBean. getPatch sends app id, channel and version as query parameters,
 * and reportPatchStrategyData posts a ReportPatchStrategyData object as the request body.
 */
package app.patch2

import com.landaren.zennorio.cn.patch.bean.PatchData
import com.landaren.zennorio.cn.patch.bean.ReportPatchStrategyData
import com.landaren.zennorio.interfaces.router.BaseBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PatchApi {

    /**
     * The static "urlname" header is sent with the request as is; Retrofit itself does nothing
     * else with it.
     */
    @GET("ptolemaios_api/api/getPatch")
    @Headers("urlname:API_UPGRADE")
    fun getPatch(
        @Query("app_id") appId : Int,
        @Query("channel") channel : String,
        @Query("app_version") appVersion : String
    ): Observable<BaseBean<PatchData>>

    /**
     * The result type is BaseBean<Any?>, so callers get no typed payload, only what BaseBean
     * itself carries.
     */
    @Headers("urlname:API_UPGRADE")
    @POST("ptolemaios_api/api/reportPatchStrategyData")
    fun reportPatchStrategyData(@Body data: ReportPatchStrategyData):
            Observable<BaseBean<Any?>>
}
