/*
 * Retrofit service with one GET call that returns the global maintenance status, wrapped in
 * BaseEntity, as an Rx Observable.
 */
package maintenance

import com.landaren.zennorio.commonlib.bean.AppMaintenanceBean
import com.landaren.zennorio.commonlib.http.entity.BaseEntity

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Headers

interface AppMaintenanceApi {

    @Headers("urlname:API_CLOUD")
    @GET("/gamer/api/getGlobalApplicationMaintenance")
    fun fetchMaintenance(): Observable<BaseEntity<AppMaintenanceBean>>
}
