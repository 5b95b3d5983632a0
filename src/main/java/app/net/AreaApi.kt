/*
 * Retrofit declaration of a POST that lists areas, tagged with the urlname header API_CLOUD and
 * returning a BaseBean-wrapped Observable.
 */
package app.net

import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.main.area.ListAreaRequestBody
import com.landaren.zennorio.main.area.ListAreaRsp
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

internal interface AreaApi {
    @Headers("urlname:API_CLOUD")
    @POST("/dispatcher/api/listArea")
    fun listArea(
        @Body request: ListAreaRequestBody
    ): Observable<BaseBean<ListAreaRsp>>
}
